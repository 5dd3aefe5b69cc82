/*
 * Callbacks with no arguments that tell an implementer only which list edge was reached.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

public interface IPageScrollListener {

    /**
     * 当页面中列表到达顶部时触发
     */
    void onReachTop();

    /**
     * 当页面中列表到达底部时触发
     */
    void onReachBottom();

}
