package com.huawei.appgallery.ui.dialog.api;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import java.util.Map;

/**
 * Dialog样式配置
 *
 */
public abstract class IDialogConfig {
    /**
     * theme resource id
     *
     * @return theme id
     */
    @StyleRes
    public int getThemeId() {
        // Zero means no theme override.
        return 0;
    }

    /**
     * 按钮背景drawable res id
     *
     * @return 背景res id
     */
    @DrawableRes
    public int getBtnBackgroundResource() {
        // Zero means no custom button background.
        return 0;
    }

    /**
     * 按钮文字颜色id
     *
     * @return id
     */
    @ColorRes
    public int getBtnTextColorResId(){
        // Zero means no custom button text color.
        return 0;
    }

    /**
     * 个别按钮的特殊文字配置
     *
     * @return <按钮类型,配置值>
     */
    public Map<Integer, Integer> getBtnSpecialTextMap(){
        // Null, not an empty map, signals no special texts, so callers must handle null.
        return null;
    }
}
