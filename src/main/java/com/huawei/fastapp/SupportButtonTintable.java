package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import androidx.annotation.Nullable;

/**
 * 重新设置 button 的tint 属性
 *
 */
public interface SupportButtonTintable {

    /**
     * 设置 button tint 颜色
     */
    void setSupportButtonTintList(@Nullable ColorStateList tint);

    /**
     * 获取 button tint 颜色
     */
    @Nullable
    public ColorStateList getSupportButtonTintList();

    /**
     * 设置 button 模式
     */
    void setSupportButtonTintMode(@Nullable PorterDuff.Mode tintMode);

    /**
     * 获取 button 模式
     */
    @Nullable
    public PorterDuff.Mode getSupportButtonTintMode();
}
