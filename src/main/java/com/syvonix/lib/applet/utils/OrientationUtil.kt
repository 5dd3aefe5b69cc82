/*
 * Applies a configured screen orientation to a fixed set of applet activities. The value comes
 * from FinAppEnv in the applet process and from FinAppClient elsewhere. It is written to the
 * activity only when it is above -2; otherwise the activity keeps its current orientation.
 */
package com.syvonix.lib.applet.utils

import androidx.annotation.Keep
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.feedback.FeedbackActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.webview.WebViewActivity

object OrientationUtil {

    /**
     * Only these eight activity types take the setting; any other BaseActivity screen keeps its
     * own orientation.
     */
    private fun shouldConfig(activity: BaseActivity): Boolean {
        return activity is AboutAppletActivity
                || activity is AppletScopeLocationSettingActivity
                || activity is AppletScopeManageActivity
                || activity is AppletScopeSettingActivity
                || activity is FeedbackActivity
                || activity is FinAppletTypeInfoActivity
                || activity is MediaViewerActivity
                || activity is WebViewActivity
    }

    @Keep
    @JvmStatic
    fun configOrientation(activity: BaseActivity) {
        val requestedOrientation = if (FinAppEnv.isAppletProcess) {
            FinAppEnv.finAppConfig.uiConfig.commonUISupportOrientation
        } else {
            // A missing client config or uiConfig gives -3, which the check below rejects, so the
            // activity is left unchanged.
            FinAppClient.finAppConfig?.uiConfig?.commonUISupportOrientation ?: -3
        }
        if (requestedOrientation > -2) {
            activity.requestedOrientation = requestedOrientation
        }
    }

    /**
     * This is the filtered entry point, while configOrientation applies the value to any activity
     * passed to it.
     */
    fun applyOrientation(activity: BaseActivity) {
        if (shouldConfig(activity)) {
            configOrientation(activity)
        }
    }

}
