package com.huawei.fastapp

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode

/** Converts [PorterDuff.Mode] to a [PorterDuffColorFilter]. */
inline fun PorterDuff.Mode.toColorFilter(color: Int): PorterDuffColorFilter =
    PorterDuffColorFilter(color, this)

/** Converts [PorterDuff.Mode] to a [PorterDuffXfermode]. */
inline fun PorterDuff.Mode.toXfermode(): PorterDuffXfermode = PorterDuffXfermode(this)
