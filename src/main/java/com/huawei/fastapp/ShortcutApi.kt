package com.huawei.fastapp

import android.content.Context
import com.huawei.appgallery.foundation.apikit.method.module.IApi

/**
 * Module API for shortcuts. isFromDeskTop tells addShortcut whether entry came from the desktop.
 */
interface ShortcutApi : IApi {
    /**
     * 添加shortcut
     * @param context 上下文
     * @param isFromDeskTop 是否通过桌面入口进入
     */
    fun addShortcut(context: Context, isFromDeskTop: Boolean)

    /**
     * 刷新shortcut
     * @param context 上下文
     */
    fun refreshShortcut(context: Context)
}
