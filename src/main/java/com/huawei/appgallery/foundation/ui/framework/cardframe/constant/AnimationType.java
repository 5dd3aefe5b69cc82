/*
 * Integer codes for page transition animations, compared as plain ints; values other than these
 * three have no meaning here.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.constant;

public class AnimationType {

    /**
     * 默认动画
     */
    public static final int ANIMATION_DEFAULT = 0;

    /**
     * 详情页面跳到详情页面
     */
    public static final int ANIMATION_APP_DETAIL = 1;

    /**
     * 列表页面跳到详情页面
     */
    public static final int ANIMATION_LIST_DETAIL = 2;

}
