package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * Passes list scroll events and store launch requests to the implementer.
 */
public interface StoreCallback {

    /**
     * 通知列表滚动事件
     *
     * @param scrollState 滚动状态
     */
    void onNotifyScroll(int scrollState);

    /**
     * 拉起应用市场
     *
     * @param subUri 路径
     * @param bean   请求参数对象
     */
    void startCallStore(String subUri, BaseRequestBean bean);
}
