package com.baidu.swan.api.interfaces;

import com.baidu.swan.api.callbacks.SwanLifecycleCallback;
import com.baidu.swan.api.models.SwanAppLifecycleEvent;

/**
 * 智能小程序Lifecycle control interface.
 */
public interface ISwanAppLifecycle {
    /**
     * 注册生命周期回调
     *
     * @param key      调用者
     * @param callback lifecycle callback
     */
    void registerLifecycleCallback(String key, SwanLifecycleCallback callback);

    /**
     * 取消生命周期回调
     *
     * @param key      调用者
     * @param callback lifecycle callback
     */
    void unregisterLifecycleCallback(String key, SwanLifecycleCallback callback);

    /**
     * 分发生命周期事件
     *
     * @param event lifecycle event
     */
    void dispatchEvent(SwanAppLifecycleEvent event);

    /**
     * 是否有swan进程处于前台
     *
     * @return 返回值
     */
    boolean hasSwanProcessForeground();
}
