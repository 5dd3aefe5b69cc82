package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;

/**
 * 点击事件处理类，当Card被点击的时候触发。
 */
public interface OnCardClickListener {
    /**
     * 点击类型1
     */
    int CLICK_KIND_ONE = 1;

    /**
     * 点击类型2
     */
    int CLICK_KIND_TWO = 2;

    /**
     * 点击类型3
     */
    int CLICK_KIND_THREE = 3;

    /**
     * 当Card被点击时被触发。
     *
     * @param clickKind 点击类型
     * @param card       被点击的Card对象
     */
    void onClick(int clickKind, AbsCard card);
}
