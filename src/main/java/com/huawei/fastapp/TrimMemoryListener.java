package com.huawei.fastapp;

/**
 * 内存监听接口
 */
public interface TrimMemoryListener {
    /**
     * 内存状态变更
     *
     * @param level int
     */
    void onTrimMemory(int level);
}
