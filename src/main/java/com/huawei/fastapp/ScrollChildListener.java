package com.huawei.fastapp;

/**
 * 竖向滑动控件监听滑动事件监听器
 */
public interface ScrollChildListener {
    /**
     * 滑动
     *
     * @param vertical 竖向滑动距离
     * @param horizontal 横向滑动距离
     */
    void onScroll(int vertical, int horizontal);

    /**
     * 内容区是否滑动到了顶部
     *
     * @return true表示内容区域滑动到了顶部，false表示未滑动到顶部
     */
    boolean isChildOnTop();
}
