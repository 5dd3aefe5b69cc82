/*
 * Contract for objects that accept a data-filter listener to notify.
 */
package com.huawei.appmarket.framework.filter;

public interface DataFilterListenerHolder {
    /**
     * 设置过滤数据的监听器
     *
     * @param listener 监听器
     */
    void setDataFilterListener(DataFilterListener listener);
}
