/*
 * Shows a centered dialog whose hint text includes the host app's label, with a cancel button and
 * a feedback button that opens a web page and then closes the dialog. The dialog registers itself
 * as the orientation listener of its root layout. Both orientation changes and regained window
 * focus re-apply the status bar styling to the dialog window.
 */
package com.syvonix.lib.applet.modules.shortcut.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.AppletConfig.getUiConfig
import com.syvonix.lib.applet.main.openWebView
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.widget.OrientationListenLayout

class DesktopErrorDialog constructor(
    context: Context,
    private val appInfo: FinAppInfo
) : Dialog(context, R.style.FinAppletShortcutDialogStyle),
    OrientationListenLayout.OnOrientationChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_shortcut_create_error_dialog_layout)
        initViews()
    }

    override fun onOrientationChanged(orientation: Int) {
        // The orientation argument is not used; the status bar styling is recomputed from the
        // global UI config each time.
        window?.updateStatusBar(context, getUiConfig(), null, -1)
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height fitted
            // to the content. This is set here, after onCreate has set the content view.
            setLayout(-1, -2)
            setGravity(Gravity.CENTER)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the dialog gains focus, the status bar is styled again using the current
        // configuration orientation.
        if (hasFocus) onOrientationChanged(context.resources.configuration.orientation)
    }

    @SuppressLint("StringFormatInvalid")
    private fun initViews() {
        // 适配横竖屏
        findViewById<OrientationListenLayout>(R.id.dialog_desktop_error_root_layout)
            .setOnOrientationChangedListener(this)

        var applicationInfo: ApplicationInfo? = null
        val packageManager = context.packageManager
        try {
            // Looks up the host application itself. If the lookup fails, the exception is
            // swallowed and the label falls back to "App".
            applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        val appName = if (applicationInfo != null) {
            packageManager.getApplicationLabel(applicationInfo)
        } else "App"

        findViewById<TextView>(R.id.tvHintContent).also {
            it.text = context.getString(R.string.fin_applet_shortcut_created_app_error, appName)
        }

        // 取消按钮
        findViewById<TextView>(R.id.dialog_desktop_error_cancel_btn).setOnClickListener { cancel() }

        // 去反馈
        findViewById<TextView>(R.id.dialog_desktop_error_feedback_btn).setOnClickListener {
            // The feedback page address is the store config's API server followed by a fixed path.
            // The dialog is cancelled right after the web view is opened.
            val url =
                "${appInfo.finStoreConfig.apiServer}/mop/scattered-page/#/save-desktop-error"
            context.openWebView(
                appInfo.appId,
                appInfo.isDisableTbs,
                url,
                context.getString(R.string.fin_applet_shortcut_feedback),
                "close"
            )
            cancel()
        }
    }
}
