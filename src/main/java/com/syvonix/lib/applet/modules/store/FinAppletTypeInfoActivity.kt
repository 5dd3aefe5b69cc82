/*
 * Shows an applet's details (icon, name, type, developer, version, upload time and description) or
 * an error panel, and lets the user start the applet as a trial. onCreate picks a UI config, wires
 * window insets and buttons, and builds the error panel from the loading page's failure layout.
 * handleIntent then decides which panel is visible: an "error" extra wins, otherwise the
 * FinAppInfo from the intent is shown. The parsed appInfo is the state shared with onStartClick,
 * which launches only when it is non-null.
 */
package com.syvonix.lib.applet.modules.store

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.getFinAppInfo
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.DimensionUtils
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.externallib.makeramen.roundedimageview.RoundedImageView

class FinAppletTypeInfoActivity : BaseSwipeBackActivity() {
    /**
     * Null until handleIntent parses a FinAppInfo, and it stays null on the error paths, so the
     * start button then does nothing.
     */
    private var appInfo: FinAppInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var uiConfig: FinAppConfig.UIConfig? = null
        // The client's UI config takes priority. Otherwise the environment config is tried, and
        // any exception there leaves uiConfig null, which is still passed on to the loading page
        // factory.
        if (FinAppClient.finAppConfig?.uiConfig != null) {
            FinAppClient.finAppConfig?.uiConfig?.let {
                uiConfig = it
            }
        } else {
            try {
                uiConfig = FinAppEnv.finAppConfig.uiConfig
            } catch (e: Exception) {
            }
        }

        setContentView(R.layout.fin_applet_type_info_activity_layout)

        // The left, right and top system insets become padding on the outer frame. The bottom
        // inset becomes bottom padding on the content area, whose other paddings are kept, and
        // rlAppletInfo also gets the side insets. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.fmt_fl_content_layout)) { v, windowInsets ->
            val paddingLeft = windowInsets.systemWindowInsetLeft
            val paddingRight = windowInsets.systemWindowInsetRight
            val paddingTop = windowInsets.systemWindowInsetTop

            v.setPadding(paddingLeft, paddingTop, paddingRight, v.paddingBottom)
            findViewById<RelativeLayout>(R.id.content).setPadding(
                    findViewById<RelativeLayout>(R.id.content).paddingLeft,
                    findViewById<RelativeLayout>(R.id.content).paddingTop,
                    findViewById<RelativeLayout>(R.id.content).paddingRight,
                    windowInsets.systemWindowInsetBottom
            )
            findViewById<RelativeLayout>(R.id.rlAppletInfo).setPadding(
                    paddingLeft,
                    findViewById<RelativeLayout>(R.id.rlAppletInfo).paddingTop,
                    paddingRight,
                    findViewById<RelativeLayout>(R.id.rlAppletInfo).paddingBottom
            )
            windowInsets
        }

        showLoadingLayout(uiConfig)
        // A configured navigation bar height is in dp and is converted to pixels for the close
        // button's height.
        uiConfig?.navigationBarHeight?.apply {
            findViewById<TextView>(R.id.tvClose).layoutParams.height = DimensionUtils.dp2px(this@FinAppletTypeInfoActivity, toFloat())
        }

        findViewById<TextView>(R.id.tvClose).setOnClickListener({ onBackPressed() })
        findViewById<Button>(R.id.btn_start).setOnClickListener({ onStartClick() })

        // Runs after showLoadingLayout so that showError can find the failure layout's text views
        // inside rlError.
        handleIntent(intent)
    }

    private fun loadAvatar(iconUrl: String) {
        // Shared by every attempt through the closure: the first load plus up to 3 retries, so at
        // most four loads. For example, failures at retry 0, 1 and 2 each trigger another load,
        // and a failure at 3 stops.
        var retry = 0

        fun load() {
            ImageLoader.get(this@FinAppletTypeInfoActivity).load(iconUrl, appInfo, object : BitmapCallback {
                override fun onLoadSuccess(bitmap: Bitmap) {
                    FLog.d("FinAppletTypeInfo", "loadAvatar onLoadSuccess")
                    // runOnUiThread sets the bitmap on the image view from the main thread,
                    // whichever thread delivers the callback.
                    runOnUiThread {
                        findViewById<RoundedImageView>(R.id.iv_icon).setImageBitmap(bitmap)
                    }
                }

                override fun onLoadFailure() {
                    FLog.d("FinAppletTypeInfo", "loadAvatar onLoadFailure $retry")

                    // 失败时最多重试 3 次
                    if (retry < 3) {
                        retry++
                        load()
                    }
                }
            })
        }

        load()
    }

    private fun showLoadingLayout(uiConfig: FinAppConfig.UIConfig?) {
        val loadingPage = IFinAppletLoadingPage.create(uiConfig, this@FinAppletTypeInfoActivity)
        val loadingFailureLayout = View.inflate(this, loadingPage.getFailureLayoutRes(), null)
        findViewById<RelativeLayout>(R.id.rlError).addView(loadingFailureLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only the failure part of the loading page is wanted here, so its loading view is hidden
        // when present.
        loadingFailureLayout.findViewById<View>(R.id.ll_loading)?.visibility = View.GONE
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val error = intent.getParcelableExtra<Error>("error")
        if (error != null) {
            showError(error.errCode, error.title, error.message)
            return
        }

        this.appInfo = (intent.getFinAppInfo())
        FLog.d("FinAppletTypeInfo", "initIntent finAppInfo:${appInfo}")
        appInfo?.let {
            showAppInfo(it)
        } ?: run {
            // With an empty message, the error code line reads "(13025)".
            showError(13025, AppletStringUtils.toDisplayString(getString(R.string.fin_applet_param_error)), "")
        }
    }

    private fun showAppInfo(finAppInfo: FinAppInfo) {
        loadAvatar(finAppInfo.appAvatar)
        findViewById<TextView>(R.id.tvName).text = finAppInfo.appTitle ?: ""
        findViewById<TextView>(R.id.tvType).text = getTypeLabel(finAppInfo.appType ?: "")
        findViewById<TextView>(R.id.tvDeveloper).text = finAppInfo.createdBy ?: ""
        findViewById<TextView>(R.id.tvVersion).text = finAppInfo.appVersion ?: ""
        // Nullable text fields show as empty strings, and the creation time is formatted with a
        // 24-hour pattern.
        findViewById<TextView>(R.id.tvUploadTime).text =
            DateFormat.format("yyyy-MM-dd HH:mm:ss", finAppInfo.createdTime).toString()
        findViewById<TextView>(R.id.tvVersionDescription).text = finAppInfo.appVersionDescription
                ?: ""
        findViewById<RelativeLayout>(R.id.rlAppletInfo).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlError).visibility = View.GONE
    }

    private fun getTypeLabel(appType: String): String {
        return when (appType) {
            FinAppletType.TRIAL.value -> getString(R.string.fin_applet_type_trial)
            // Remote debug and temporary share one label. An unknown or empty type yields an empty
            // label instead of throwing as FinAppletType.parse does.
            FinAppletType.REMOTE_DEBUG.value, FinAppletType.TEMPORARY.value -> getString(
                R.string.fin_applet_type_temporary
            )
            FinAppletType.REVIEW.value -> getString(R.string.fin_applet_type_review)
            FinAppletType.RELEASE.value -> getString(R.string.fin_applet_type_release)
            FinAppletType.DEVELOPMENT.value -> getString(R.string.fin_applet_type_development)
            else -> ""
        }
    }

    private fun showError(errorCode: Int, title: String, message: String) {
        // Safe calls skip missing views, so a failure layout without these ids leaves the text
        // unchanged. The code line is the message followed by the code in parentheses, for example
        // "Timeout(500)".
        findViewById<RelativeLayout>(R.id.rlError).findViewById<TextView>(R.id.tv_loading_error)
            ?.text = AppletStringUtils.toDisplayString(title)
        findViewById<RelativeLayout>(R.id.rlError).findViewById<TextView>(R.id.tv_error_code)
            ?.text = AppletStringUtils.toDisplayString("$message($errorCode)")
        findViewById<RelativeLayout>(R.id.rlError).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlAppletInfo).visibility = View.GONE
    }

    private fun onStartClick() {
        val finAppInfo = appInfo
        if (finAppInfo != null) {
            // Launch flags come from the intent that opened this screen and default to false. The
            // screen finishes right after handing off to the app manager, and the launch call is
            // skipped if finAppManager is null.
            val isSingleTask = intent.getBooleanExtra("isSingleTask", false)
            val isSingleProcess = intent.getBooleanExtra("isSingleProcess", false)
            val enableMultiSameApplet = intent.getBooleanExtra("enableMultiSameApplet", false)
            FinAppClient.finAppManager?.startTrialAppDirectly(this, finAppInfo, isSingleTask, isSingleProcess, enableMultiSameApplet)
            finish()
        }
    }

}
