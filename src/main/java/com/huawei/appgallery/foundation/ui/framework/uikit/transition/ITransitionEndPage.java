/*
 * Lets a destination page report whether it supports a transition.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.transition;

public interface ITransitionEndPage {
    /**
     * 是否支持转场动画
     * @return 是否支持转场
     */
    boolean isSupportTransition();
}
