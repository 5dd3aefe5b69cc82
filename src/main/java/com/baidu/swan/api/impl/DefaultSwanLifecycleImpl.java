package com.baidu.swan.api.impl;

import com.baidu.swan.api.callbacks.SwanLifecycleCallback;
import com.baidu.swan.api.interfaces.ISwanAppLifecycle;
import com.baidu.swan.api.models.SwanAppLifecycleEvent;

/**
 * Swan App 生命周期空实现
 */
public class DefaultSwanLifecycleImpl implements ISwanAppLifecycle {
    /**
     * 注册生命周期回调
     *
     * @param key      调用者
     * @param callback lifecycle callback
     */
    @Override
    public void registerLifecycleCallback(String key, SwanLifecycleCallback callback) {

    }

    /**
     * 取消注册生命周期回调
     *
     * @param key      调用者
     * @param callback lifecycle callback
     */
    @Override
    public void unregisterLifecycleCallback(String key, SwanLifecycleCallback callback) {

    }

    /**
     * 分发生命周期事件
     *
     * @param event lifecycle event
     */
    @Override
    public void dispatchEvent(SwanAppLifecycleEvent event) {

    }

    /**
     * 是否有swan进程处于前台
     *
     * @return 返回false
     */
    @Override
    public boolean hasSwanProcessForeground() {
        // No process is reported as foreground, which fits register and dispatch keeping no
        // callbacks and sending no events.
        return false;
    }
}
