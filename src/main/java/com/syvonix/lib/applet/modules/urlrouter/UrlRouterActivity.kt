/*
 * Pass-through activity that hands its launch intent's data URI to UrlRouter. It calls finish() at
 * once, then routes right away if FinAppClient is already initialized. Otherwise it registers an
 * init-status observer and posts a 3-second timeout on the main handler. The observer, the timeout
 * runnable and onDestroy all read routerStarted and statusCallback to decide who removes the
 * observer.
 */
package com.syvonix.lib.applet.modules.urlrouter

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.replaceAppletText
import com.syvonix.lib.applet.modules.ext.toastOnUiThread
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainThreadUtils

internal class UrlRouterActivity : BaseActivity() {

    /**
     * Either observer callback sets this, which tells the timeout and onDestroy that the wait is
     * over. Nothing resets it.
     */
    private var routerStarted = false

    private var statusCallback: FinCallback<Any>? = null


    /**
     * Held as a separate lazy so that UrlRouter, and its scheme resource lookup, is only built on
     * the first route.
     */
    private val urlRouterLazy = lazy { UrlRouter(this) }

    private val urlRouter: UrlRouter by urlRouterLazy

    override fun initStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.DEFAULT
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing first does not stop the rest of onCreate, so routing still runs after the
        // activity is marked to close.
        finish()
        try {
            val uri = intent.data
            if (FinAppClient.initSuccess) {
                FLog.i("AppletScheme", "sdk初始化成功，开始解析scheme")
                handleUri(uri)
            } else {
                FLog.d("AppletScheme", "sdk未初始化成功，等待初始化成功回调")
                val callback = object : FinSimpleCallback<Any>() {
                    override fun onError(code: Int, msg: String?) {
                        // An init failure ends the wait without routing, so no timeout toast
                        // follows.
                        routerStarted = true
                    }

                    override fun onSuccess(result: Any?) {
                        routerStarted = true
                        FLog.i("AppletScheme", "sdk初始化成功，等待结束，开始解析scheme")
                        handleUri(uri)
                    }
                }
                statusCallback = callback
                FinAppClient.addInitStatusObserver(callback)

                // Stop waiting for initialization after 3 seconds
                MainThreadUtils.getMainHandler().postDelayed(waitInitRunnable, 3000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val waitRunnableLazy = lazy {
        Runnable {
            // Removes the observer and shows the not-started toast only if neither callback fired
            // within the delay.
            if (routerStarted == false) {
                statusCallback?.let { FinAppClient.removeInitStatusObserver(it) }
                toastOnUiThread(getString(R.string.fin_applet_not_start_router).replaceAppletText(FinAppClient.finAppConfig?.appletText))
            }
        }
    }
    private val waitInitRunnable: Runnable by waitRunnableLazy

    override fun onDestroy() {
        super.onDestroy()
        // While still waiting for initialization, the timeout runnable handles cleanup
        if (statusCallback != null && !routerStarted) return
        // Reached when init was already done or a callback has fired. The observer, if any, is
        // removed and any pending timeout is cancelled.
        statusCallback?.let { FinAppClient.removeInitStatusObserver(it) }
        MainThreadUtils.getMainHandler().removeCallbacks(waitInitRunnable)
    }

    private fun handleUri(uri: Uri?) {
        // A null data URI is routed as an empty string.
        urlRouter.route(uri?.toString() ?: "")
    }
}
