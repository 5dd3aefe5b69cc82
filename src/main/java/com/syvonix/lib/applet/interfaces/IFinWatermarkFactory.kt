package com.syvonix.lib.applet.interfaces

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.syvonix.lib.applet.client.FinAppInfo

/** A host class, named in FinAppConfig, that makes the watermark view laid over an applet. */
interface IFinWatermarkFactory {
    fun createWatermarkView(
        activity: Activity,
        layoutParams: ViewGroup.LayoutParams,
        finAppInfo: FinAppInfo,
        extra: Map<String, Any?>?
    ): View
}
