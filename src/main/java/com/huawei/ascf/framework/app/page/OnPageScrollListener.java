package com.huawei.ascf.framework.app.page;

/**
 * 自服务页面滚动监听器
 *
 */
public interface OnPageScrollListener {
    /**
     * 可滚动视图中的子视图滚动位置变化回调(与系统回调一致)
     *
     * @param scrollX    横坐标
     * @param scrollY    纵坐标
     * @param oldScrollX 横坐标（上一次）
     * @param oldScrollY 纵坐标（上一次）
     */
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
