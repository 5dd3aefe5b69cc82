package com.syvonix.lib.applet.modules.ext

import android.content.Context

/** [value] dp in pixels for [context]'s screen (MoreMenuView's margins). */
fun dip(context: Context, value: Number): Int = context.dp2px(value)
