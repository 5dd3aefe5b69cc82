package com.syvonix.lib.applet.utils

import android.view.View

/** Whether [view] is laid out right to left. */
fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
