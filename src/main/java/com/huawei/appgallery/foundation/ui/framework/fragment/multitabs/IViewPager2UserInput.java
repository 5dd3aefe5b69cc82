package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs;

/**
 * IViewPager2UserInput
 *
 */
public interface IViewPager2UserInput {
    /**
     * whether it can DragToLeftOrRight.
     *
     * @param enable whether user input is enabled.
     */
    void setUserInputEnabled(boolean enable);
}
