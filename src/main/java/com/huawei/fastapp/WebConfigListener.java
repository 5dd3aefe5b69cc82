package com.huawei.fastapp;

/**
 * web侧配置变动监听
 *
 */
public interface WebConfigListener {
    /**
     * 添加事件
     *
     * @param pkg 被添加的包名
     */
    void onItemAdded(String pkg);

    /**
     * 删除事件
     *
     * @param pkg 被删除的包名
     */
    void onItemRemoved(String pkg);

    /**
     * 更新事件
     *
     * @param pkg 被更新的包名
     */
    void onItemUpdated(String pkg);
}
