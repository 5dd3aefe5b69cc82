/*
 * Holds one page's display settings and turns them into usable values: getters replace missing or
 * invalid colors with "#FFFFFF", map the navigation bar text style to a black or white hex color,
 * default the orientation to "portrait_default" and read unset Boolean flags as false. Most flags
 * are boxed so that an unset value can be told apart from false. merge overlays another PageConfig
 * onto this one by reflection, field by field, and returns this same object. needsWindowAdaptation
 * combines the foldable flag and the resolved orientation into one decision.
 */
package com.huawei.ascf.framework.pkg.config;

import android.text.TextUtils;

import com.huawei.ascf.common.constant.CommonConstant;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 用户页面配置
 */
public class PageConfig {
    private static final String TAG = "PageConfig";

    private String backgroundColor;

    private String backgroundTextStyle;

    /**
     * Boxed so that null means not set; merge skips a null value, and getDisableNavigationBack
     * reads null as false.
     */
    private Boolean disableNavigationBack;

    /**
     * Primitive, so it is never null; merge therefore always copies the other config's value, even
     * false.
     */
    private boolean disableScroll;

    /**
     * Null means not set; merge skips it and the getter reads it as false.
     */
    private Boolean enablePullDownRefresh;

    /**
     * Set through either setFoldable overload; null marks it unset, and getFoldable reads that as
     * false.
     */
    private Boolean isFoldable;

    private String navigationBarBackgroundColor;

    private String navigationBarTextStyle;

    private String navigationBarTitleText;

    private String navigationStyle;

    /**
     * Null means not set; the getter then returns CommonConstant.FIFTY instead.
     */
    private Number onReachBottomDistance;

    private String pageOrientation;

    public String getBackgroundColor() {
        // An empty value and one that ColorUtil.isHexColor rejects both fall back to white;
        // setBackgroundColor filters input, but merge writes the field directly, so the check is
        // repeated here.
        if (TextUtils.isEmpty(backgroundColor) || !ColorUtil.isHexColor(backgroundColor)) {
            return "#FFFFFF";
        }
        return backgroundColor;
    }

    public String getBackgroundTextStyle() {
        return backgroundTextStyle;
    }

    public boolean getDisableNavigationBack() {
        return disableNavigationBack != null && disableNavigationBack;
    }

    public boolean getDisableScroll() {
        return disableScroll;
    }

    public boolean getEnablePullDownRefresh() {
        return enablePullDownRefresh != null && enablePullDownRefresh;
    }

    public boolean getFoldable() {
        return isFoldable != null && isFoldable;
    }

    public String getNavigationBarBackgroundColor() {
        // setNavigationBarBackgroundColor stores any value, so invalid colors are replaced with
        // "#FFFFFF" only at read time, here.
        if (TextUtils.isEmpty(navigationBarBackgroundColor) || !ColorUtil.isHexColor(navigationBarBackgroundColor)) {
            return "#FFFFFF";
        }
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextStyle() {
        // Converts the style name into a text color: "white" gives "#FFFFFF"; "black", null, empty
        // or any other value gives "#000000".
        if ("white".equals(navigationBarTextStyle)) {
            return "#FFFFFF";
        }
        return "#000000";
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    public Number getOnReachBottomDistance() {
        return onReachBottomDistance == null ? CommonConstant.FIFTY : onReachBottomDistance;
    }

    public String getPageOrientation() {
        // Null or empty becomes "portrait_default", which needsWindowAdaptation treats as the
        // orientation that is adapted.
        if (TextUtils.isEmpty(pageOrientation)) {
            return "portrait_default";
        }
        return pageOrientation;
    }

    /**
     * 是否自定义标题
     *
     * @return 自定义标题为true，默认标题为false
     */
    public boolean isCustomNavigation() {
        // Exact, case-sensitive match; null or any other style means the default title bar.
        return "custom".equals(navigationStyle);
    }

    /**
     * 合并Page配置
     *
     * @param info Page配置
     * @return 合并后的Page配置
     */
    public PageConfig merge(final PageConfig info) {
        if (info == null) {
            return this;
        }

        // getDeclaredFields includes the static TAG as well as the instance fields, and any field
        // added to this class joins the merge without further code.
        Field[] fields = PageConfig.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Needed because the fields are private.
                field.setAccessible(true);
                Object value = field.get(info);
                // For strings, any non-null value from info wins, including an empty one, which
                // clears the value here so its getter falls back to the default.
                if (field.getType() == String.class) {
                    if (value != null) {
                        String tmp = value.toString();
                        if (tmp.isEmpty()) {
                            tmp = "";
                        }
                        field.set(this, tmp);
                    }
                } else if (value != null) {
                    // Other types are copied when non-null and their toString is non-empty; every
                    // non-null Boolean passes, since it prints "true" or "false".
                    if (!value.toString().isEmpty()) {
                        field.set(this, value);
                    }
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read or written is logged and skipped, and the loop goes
                // on with the next field.
                AscfTrace.e(TAG, "Failed to merge field: " + field.getName(), e);
            }
        }

        // Returns this instance, changed in place; info is only read, never written.
        return this;
    }

    /**
     * 检查当前页面是否需要窗口适配
     * 不需要进行适配的两种情况: 1.可折叠屏 2.非"portrait_default"横竖屏方向的页面
     *
     * @return 是否需要适配
     */
    public boolean needsWindowAdaptation() {
        // 可折叠屏或非portrait_default横竖屏方向的页面不进行适配
        boolean isFoldable = getFoldable();
        // Uses the getters, so an unset foldable flag counts as not foldable and an unset
        // orientation as "portrait_default". Example: foldable null and orientation "" gives true;
        // orientation "landscape" gives false; foldable true gives false.
        String pageOrientation = getPageOrientation();
        return !isFoldable && Objects.equals(pageOrientation, "portrait_default");
    }

    public void setBackgroundColor(String backgroundColor) {
        // A non-empty value that ColorUtil.isHexColor rejects is ignored and the previous value
        // stays; null or empty is stored and later read back as "#FFFFFF".
        if (backgroundColor == null
                || backgroundColor.isEmpty()
                || ColorUtil.isHexColor(backgroundColor)) {
            this.backgroundColor = backgroundColor;
        }
    }

    public void setBackgroundTextStyle(String backgroundTextStyle) {
        this.backgroundTextStyle = backgroundTextStyle;
    }

    public void setDisableNavigationBack(Boolean disableNavigationBack) {
        this.disableNavigationBack = disableNavigationBack;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    public void setEnablePullDownRefresh(Boolean enablePullDownRefresh) {
        this.enablePullDownRefresh = enablePullDownRefresh;
    }

    /**
     * Chosen for primitive boolean arguments; the Boolean overload below also takes null.
     */
    public void setFoldable(boolean foldable) {
        isFoldable = foldable;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        // Only null, empty, "black" or "white" are stored; any other value is dropped and the
        // previous style stays.
        if (navigationBarTextStyle == null || navigationBarTextStyle.isEmpty()
                || "black".equals(navigationBarTextStyle) || "white".equals(navigationBarTextStyle)) {
            this.navigationBarTextStyle = navigationBarTextStyle;
        }
    }

    public void setNavigationBarTitleText(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    public void setOnReachBottomDistance(Number onReachBottomDistance) {
        this.onReachBottomDistance = onReachBottomDistance;
    }

    public void setPageOrientation(String pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    /**
     * Passing null resets the flag to unset, which getFoldable reads as false.
     */
    public void setFoldable(Boolean foldable) {
        isFoldable = foldable;
    }
}
