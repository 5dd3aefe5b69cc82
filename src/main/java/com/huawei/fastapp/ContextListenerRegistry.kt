/*
 * Holds the current context and notifies registered callbacks when one is attached. A callback
 * added after attachment is notified at once, before it is stored.
 */
package com.huawei.fastapp

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * context可用回调维护容器
 */
class ContextListenerRegistry {
    @Volatile
    private var context: Context? = null
    /**
     * The copy-on-write set lets attachContext iterate while listeners are added or removed, and
     * it ignores duplicate registrations.
     */
    private val listeners: MutableSet<ContextCallback> = CopyOnWriteArraySet()

    /**
     * 注册方添加context callback
     *
     * @param listener
     */
    fun addListener(listener: ContextCallback) {
        val context = context
        if (context != null) {
            listener.onContextReady(context)
        }
        listeners.add(listener)
    }

    fun clearContext() {
        // Clearing notifies no one. Listeners added afterwards skip the immediate callback.
        context = null
    }

    /**
     * 接收回调方，上下文准备完成后，调用该方法传递context
     *
     * @param context
     */
    fun attachContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextReady(context)
        }
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * 注册方移除回调
     *
     * @param listener
     */
    fun removeListener(listener: ContextCallback) {
        listeners.remove(listener)
    }
}
