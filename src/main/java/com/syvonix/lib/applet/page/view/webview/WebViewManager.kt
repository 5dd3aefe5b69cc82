/*
 * Keeps a pool of at most three PageWebView2 instances for the host activity, so a page can take a
 * web view that is already built instead of making one on demand. preCreateWebView fills the pool
 * during main-thread idle time, and removeFinPageWebView hands out the oldest entry, building one
 * first if the pool is empty. Preloading of the view HTML is gated by the shared
 * canPreLoadViewHtml flag and by the package manager's subpackage state.
 */
package com.syvonix.lib.applet.page.view.webview

import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.createWithConfigurationRestore
import com.syvonix.lib.applet.modules.ext.isTablet
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

class WebViewManager(private val host: Host) {

    private val activity: FragmentActivity = host.activity

    private var canPreLoadViewHtml = false

    private val finPageWebViews: MutableList<PageWebView2> by lazy {
        arrayListOf<PageWebView2>()
    }

    init {
        // Whole-document drawing is turned on only for non-tablets whose host config allows it;
        // any failure is printed and then ignored.
        if (!activity.isTablet() && host.finAppConfig.isAllowEnableWebViewSlowWholeDocumentDraw) {
            try {
                WebView.enableSlowWholeDocumentDraw()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun createFinPageWebView(info: FinAppInfo) =
        activity.createWithConfigurationRestore { PageWebView2(host) }.apply {
            preLoadViewHtml(info)
        }

    private fun getStorageFile(info: FinAppInfo): File {
        return StorageUtil.getMiniAppSourceDir(
            activity,
            info.finStoreConfig.storeName,
            info.frameworkVersion,
            info.appId
        )
    }

    fun removeFinPageWebView(info: FinAppInfo): PageWebView2 {
        // On an empty pool, createWebView adds one view (size 0 < 3), so removeAt(0) always has an
        // element to take.
        if (finPageWebViews.isEmpty()) {
            createWebView(info)
        }
        val pageWebView = finPageWebViews.removeAt(0)
        FLog.d(
            TAG,
            "removeFinPageWebView isViewHtmlPreLoadedWhenSubPackagesLoad : " + pageWebView.isViewHtmlPreLoaded()
        )
        return pageWebView
    }

    fun preCreateWebView(info: FinAppInfo, from: String? = null) {
        FLog.d(TAG, "preCreateWebView from: $from")
        // The handler returns false, so it runs once at the next idle point; nothing is built if
        // the activity is finishing or destroyed, or if the app is offline web.
        Looper.myQueue().addIdleHandler {
            if (!activity.isFinishing &&
                !activity.isDestroyed
            ) {
                if (!info.isOfflineWeb) {
                    createWebView(info, true)
                }
            }
            false
        }
    }

    fun createWebView(info: FinAppInfo, isPreCreate: Boolean = false) {
        val size: Int = finPageWebViews.size
        FLog.d(TAG, "createWebView isPreCreate: $isPreCreate, size: $size")
        // A call made when three views are already pooled adds nothing.
        if (size < 3) {
            finPageWebViews.add(createFinPageWebView(info))
            FLog.d(TAG, "generateFinPageWebView size: " + finPageWebViews.size)
        }
    }

    fun preLoadViewHtmlWhenSubPackagesLoad(info: FinAppInfo) {
        FLog.d(TAG, "preLoadViewHtmlWhenSubPackagesLoad")
        // The flag is set before the loop, so views created later also preload through
        // createFinPageWebView.
        canPreLoadViewHtml = true
        finPageWebViews.forEach {
            it.preLoadViewHtml(info)
        }
    }

    /**
     * This returns early unless the flag is set and the subpackages are loaded; otherwise it
     * preloads from the app's storage directory.
     */
    private fun PageWebView2.preLoadViewHtml(info: FinAppInfo) {
        if (!canPreLoadViewHtml) {
            FLog.d(
                TAG,
                "preLoadViewHtml canPreLoadViewHtmlWhenSubPackagesLoad : $canPreLoadViewHtml"
            )
            return
        }
        val packageManager = appHost.packageManagerOwner().getPackageManager()
        if (!packageManager.isSubpackagesLoad()) {
            FLog.d(TAG, "preLoadViewHtml isSubpackagesLoad:" + packageManager.isSubpackagesLoad())
            return
        }
        val file = getStorageFile(info)
        preLoadViewHtml(file)
    }

    companion object {
        private const val TAG = "WebViewManager"
    }

}
