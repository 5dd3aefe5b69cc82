package com.huawei.quickapp.framework.ui.component;

/**
 * 提供给列表容器集合的元素是否显示
 *
 * is list container element is InView, or not.
 */
public interface IRecyclerView {
    /**
     * 是否显示当前元素
     *
     * if the mainElement is being showen...
     *
     * @return true 显示， false 未显示
     */
    boolean isItemBeShown(int position);
}
