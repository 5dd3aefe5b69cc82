/*
 * Page fragment callbacks: selection changes keyed by uri, load completion with tab id and
 * response, attachment with a restart flag, and gray-mode toggling, plus a boolean query for a
 * return from another page.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;

public interface IPageStatusListener {
    /**
     * pageFragment选中事件
     */
    void onPageSelected(String uri);

    /**
     * pageFragment未选中事件
     */
    void onPageUnSelected(String uri);

    /**
     * 判断当前fragment是否从其他页面返回
     */
    boolean isFromRestart();

    /**
     * pageFragment加载成功
     * @param tabId
     * @param response
     */
    void onPageCompleted(String tabId, DetailResponse<?> response);

    void onAttached(String uri, boolean isFromRestart);

    /**
     * 灰度事件
     * @param isSetGray 是否触发灰度行为
     */
    void onPageSetGray(boolean isSetGray);
}
