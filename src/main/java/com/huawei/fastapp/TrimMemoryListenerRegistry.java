package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * onTrimMemory监听器的注册接口
 */
public interface TrimMemoryListenerRegistry {
    /**
     * 添加TrimMemory监听器
     *
     * @param listener 要添加的监听器
     */
    void addOnTrimMemoryListener(@NonNull ValueConsumer<Integer> listener);

    /**
     * 删除TrimMemory监听器
     *
     * @param listener 要删除的监听器
     */
    void removeOnTrimMemoryListener(@NonNull ValueConsumer<Integer> listener);
}
