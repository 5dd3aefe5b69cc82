/*
 * Registers a lambda as an OnBackPressedCallback, bound to lifecycleOwner when one is given and
 * otherwise added directly, and returns it. The lambda runs with the callback as receiver, so it
 * can disable or remove itself.
 */
package com.huawei.fastapp

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/**
 * 扩展函数：通用的注册回调方法
 * @param lifecycleOwner 生命周期持有者,可空参数,不填lifecycleOwner时，需要手动remove
 * @param onBackPressed 返回键拦截后的回调逻辑
 *
 * @return 生成的BackPressedCallback
 */
fun OnBackPressedDispatcher.addBackPressedCallback(
    lifecycleOwner: LifecycleOwner? = null,
    enabled: Boolean = true,
    onBackPressed: (OnBackPressedCallback.() -> Unit)
): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() = onBackPressed()
    }
    lifecycleOwner?.let {
        addCallback(it, callback)
    } ?: addCallback(callback)
    return callback
}
