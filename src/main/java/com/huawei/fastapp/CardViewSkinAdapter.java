/*
 * Registers a skin-framework handler for the "cardBackgroundColor" attribute, which passes the
 * skin's ColorStateList straight to the CardView's card background.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;

import com.huawei.skinner.annotation.SkinAdapter;

public class CardViewSkinAdapter {
    /**
     * 设置CardView背景颜色使用的是setCardBackgroundColor()方法
     * 该方法要求参数为ColorStateList，所以设置SkinAdapter为该方法的参数类型，即ColorStateList
     * @param targetView 注意targetView的类型
     * @param colorStateList 背景颜色
     */
    @SkinAdapter("cardBackgroundColor")
    public static void applyCardBackgroundColor(CardView targetView, ColorStateList colorStateList) {
        targetView.setCardBackgroundColor(colorStateList);
    }
}
