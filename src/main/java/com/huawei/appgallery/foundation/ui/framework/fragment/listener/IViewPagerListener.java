package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import com.huawei.appgallery.foundation.ui.framework.widget.BounceViewPager;

/**
 * Set the viewpager.
 *
 * 
 */
public interface IViewPagerListener {
    /**
     * Set the viewpager.
     *
     * @param bounceViewPager. the viewpager.
     */
    void setViewPager(BounceViewPager bounceViewPager);
}
