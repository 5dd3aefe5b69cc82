/*
 * Callback that cards use to ask their parent list to refresh or reset.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

/**
 * 刷新父控件接口
 *
 */
public interface IRefreshListener {
    /** 刷新所有卡片 */
    void onRefreshCards();

    boolean onRefreshNoExposure(boolean foreBindData);

    void onRefreshNoExposure();

    /**
     * Reset card's adapter operation .
     */
    void onReset();
}
