/*
 * Lifecycle contract for a component that is initialized, shown, hidden and destroyed.
 */
package com.huawei.fastapp;

public interface Overlay2 {
    /**
     * 完成组件初始化操作
     *
     */
    void initialize();

    /**
     * 显示组件
     *
     */
    void show();

    /**
     * 隐藏组件
     *
     */
    void hide();

    /**
     * 组件销毁事件
     *
     */
    void destroy();
}
