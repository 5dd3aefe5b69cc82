/*
 * Adds a factory-made watermark view when appConfig enables it and a factory class name is set;
 * otherwise it does nothing. The class is loaded by name and built with its no-argument
 * constructor, and its view is attached later by a posted WatermarkAttacher.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import android.view.ViewGroup
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.IFinWatermarkFactory
import com.syvonix.lib.applet.main.host.Host

object WatermarkUtils {
    fun addWatermark(
        host: Host?,
        activity: Activity,
        finAppInfo: FinAppInfo,
        finAppConfig: FinAppConfig,
        appConfig: AppConfig
    ) {
        if (appConfig.enableWatermark) {
            try {
                val className = finAppConfig.watermarkFactoryClass ?: return
                val clazz = Class.forName(className)
                val impl = clazz.newInstance() as IFinWatermarkFactory
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val view =
                    impl.createWatermarkView(
                        activity,
                        layoutParams,
                        finAppInfo,
                        appConfig.watermarkExtra
                    )

                val isComponent = host?.isComponent ?: false
                // host!! holds because isComponent is true only with a non-null host; otherwise
                // the activity's content view is used.
                val group = if (isComponent) host!!.getContainerView() else
                    activity.findViewById<ViewGroup>(android.R.id.content)
                group.post(WatermarkAttacher(group, view, layoutParams, isComponent))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
