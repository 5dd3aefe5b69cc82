/*
 * Switches ViewPager2 pages, animating the scroll only when the caller asks for it and system
 * animations are not disabled.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.fastapp.AnimationService;
import com.huawei.fastapp.FastAppLogger;

public class AgViewUtil {
    private static final String TAG = "AgViewUtil";

    /**
     * 设置ViewPage2 当前Tab,增加 动画宏开关控制
     */
    public static void setCurrentItem(ViewPager2 viewPager, int item, boolean isTabScroll) {
        if (viewPager == null) {
            FastAppLogger.warn(TAG, "viewPager is null");
            return;
        }
        // Both conditions must hold; e.g. isTabScroll true with animations disabled jumps to the
        // page without smooth scrolling.
        boolean isAnimationsEnabled =
                !InterfaceBusManager.callMethod(AnimationService.class).isAnimationDisabled()
                && isTabScroll;
        viewPager.setCurrentItem(item, isAnimationsEnabled);
    }
}
