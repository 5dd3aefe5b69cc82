/*
 * Carries out the actions behind the applet's more menu: favorites, desktop shortcuts, cache
 * clearing, feedback, about and settings pages, debug switching, restart, sharing and menu
 * queries. Most public @JvmStatic methods cast a plain Context to FinAppHomeActivity and delegate
 * to internal overloads that work on its appHost. The safe casts do nothing for other contexts,
 * while the hard casts throw. Menu queries and share events reach the JS service through
 * appHost.sendToServiceJSBridge as JSON built from the app info and the current page. Favorite
 * changes go through AppletFavoriteManager, and sharing loads an IShareAppletHandler by
 * reflection.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import android.webkit.ValueCallback
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.features.debug.AppletDebugHelper
import com.syvonix.lib.applet.features.favorite.AppletFavoriteManager
import com.syvonix.lib.applet.features.report.event.ShareEventReporter
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.openAboutApplet
import com.syvonix.lib.applet.main.openFeedBackApplet
import com.syvonix.lib.applet.main.startAppletScopeSetting
import com.syvonix.lib.applet.model.MenuShareContent
import com.syvonix.lib.applet.modules.common.androidSystemVersion
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.DimensionUtils2
import com.syvonix.lib.applet.modules.ext.ToastUtils
import com.syvonix.lib.applet.modules.ext.ViewUtils
import com.syvonix.lib.applet.modules.shortcut.CustomShortcutInfo
import com.syvonix.lib.applet.modules.shortcut.ShortcutHelper
import com.syvonix.lib.applet.sdk.api.CapsuleHandler
import com.syvonix.lib.applet.sdk.api.IShareAppletHandler
import com.syvonix.lib.applet.utils.AppInfoUtils
import com.syvonix.lib.applet.utils.LocaleHelper
import com.syvonix.lib.applet.utils.MainThreadUtils
import com.syvonix.lib.applet.widget.AppletDialog
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

object MoreMenuHelper {
    private const val TAG = "MoreMenuHelper"
    /**
     * This is the key under which a registered menu-data callback id is put into the
     * onMenuButtonList event.
     */
    const val KET_MINI_PROGRAM_TYPE_MENU_DATA_CALLBACK_ID =
        "miniProgramTypeMenuDataCallbackId"

    /**
     * SDK处理
     */
    @JvmStatic
    @JvmOverloads
    fun addToDesktop(context: Context, shortcutInfo: CustomShortcutInfo? = null) {
        (context as? FinAppHomeActivity)?.let { addToDesktop(it, null, shortcutInfo) }
    }

    /**
     * JS交互
     */
    @JvmStatic
    fun checkMenus(context: Context, menuIds: List<String>, callback: (JSONArray) -> Unit) {
        (context as FinAppHomeActivity).let { checkMenus(it, null, menuIds, callback) }
    }

    /**
     * This does nothing unless the context is a FinAppHomeActivity. In that case it shows the
     * confirm dialog built by the internal overload.
     */
    @JvmStatic
    fun clearAppletCache(context: Context) {
        (context as? FinAppHomeActivity)?.appHost?.let { clearAppletCache(it) }
    }

    /**
     * JS交互
     */
    @JvmStatic
    fun getMiniProgramTypeMenuData(
        context: Context,
        menuId: String?,
        callback: (String?, String?, String?, String?, Bitmap?) -> Unit
    ) {
        // The lambda's hash code is used as the key, so a second request with the same lambda
        // instance replaces the stored entry.
        val callbackId = callback.hashCode().toString()
        miniProgramTypeMenuDataCallbacks[callbackId] = callback
        //获取JS绑定的小程序信息
        (context as FinAppHomeActivity).let {
            // No page path, web view id or URL is given, so the current page supplies them. The
            // callback id travels inside the event.
            miniProgramTypeMenuItemClick(
                it,
                menuId,
                null,
                null,
                null,
                "menu",
                callbackId
            )
        }
    }

    @JvmStatic
    fun goToAboutPage(context: Context, appId: String) {
        openAboutApplet(context, appId)
    }

    @JvmStatic
    fun goToFeedbackPage(context: Context) {
        // No block is passed, so the built-in feedback applet is always opened. Any other kind of
        // context is ignored.
        if (context is FinAppHomeActivity) {
            goToFeedbackPage(context.appHost, null)
        }
    }

    @JvmStatic
    fun goToSettingPage(context: Context, appId: String, appTitle: String) {
        startAppletScopeSetting(context, appId, appTitle)
    }

    /**
     * JS交互
     */
    @JvmStatic
    fun invokeForwardMenuAction(context: Context) {
        (context as FinAppHomeActivity).let {
            // No overrides are passed, so the path and the web view id come from the current page.
            invokeForwardMenuAction(it.appHost, null, null, null, "menu")
        }
    }

    /**
     * SDK处理
     */
    @JvmStatic
    fun isAppletFavorite(context: Context): Boolean? {
        // This is a hard cast, so any other Context throws ClassCastException. The result is null
        // when the favorite state is not known.
        return isAppletFavorite(context as FinAppHomeActivity)
    }

    /**
     * SDK处理
     */
    @JvmStatic
    fun isEnableAppletDebug(context: Context): Boolean {
        return isEnableAppletDebug(context as FinAppHomeActivity)
    }

    /**
     * The restart goes through appHost only when the context is a FinAppHomeActivity.
     */
    @JvmStatic
    fun restartApplet(context: Context) {
        (context as? FinAppHomeActivity)?.appHost?.let { it.restart() }
    }

    /**
     * SDK处理
     */
    @JvmStatic
    fun setEnableAppletDebug(context: Context, enableAppletDebug: Boolean) {
        (context as FinAppHomeActivity).let { setEnableAppletDebug(it, enableAppletDebug) }
    }

    /**
     * SDK处理
     */
    @JvmStatic
    fun updateAppletFavoriteState(context: Context, favorite: Boolean, callback: FinCallback<Any>) {
        // Unlike changeAppletFavoriteState, the caller chooses the target state and gets the
        // result through its own callback. This method adds no toast.
        AppletFavoriteManager.instance.apply {
            (context as FinAppHomeActivity).let {
                if (favorite) {
                    addFavorite(it.appHost, callback)
                } else {
                    removeFavorite(it.appHost, callback)
                }
            }
        }
    }

    /**
     * SDK处理
     */
    @JvmStatic
    fun changeMoreMenuVisibility(context: Context) {
        (context as? FinAppHomeActivity)?.let {
            // A new MoreButtonClickHandler is built for the app host on each call.
            CapsuleHandler.MoreButtonClickHandler(it.appHost).changeDefaultMoreMenuVisibility()
        }
    }

    /**
     * Adds a desktop shortcut for the applet. A null pagePath falls back to the current page's
     * path through AppletStringUtils.nonNull, and shortcutInfo is passed to ShortcutHelper
     * unchanged.
     */
    internal fun addToDesktop(
        activity: FinAppHomeActivity,
        pagePath: String? = null,
        shortcutInfo: CustomShortcutInfo? = null
    ) {
        activity.appHost.let { appHost ->
            val appInfo = appHost.finAppInfo
            val page = pagePath ?: AppletStringUtils.nonNull(appHost.currentPage?.path)
            ShortcutHelper.addShortcut(activity, appInfo, page, shortcutInfo)
        }
    }

    /**
     * Flips the stored favorite state: a favorite applet is removed and a non-favorite one is
     * added. Each call gets a callback that toasts the outcome.
     */
    internal fun changeAppletFavoriteState(activity: FinAppHomeActivity) {
        AppletFavoriteManager.instance.apply {
            activity.appHost.let {
                // When isFavorite returns null, the method returns before any add or remove.
                val favorite = isFavorite(it.finAppConfig.userId, it.appId) ?: return
                if (favorite) {
                    // 取消收藏
                    removeFavorite(it, CancelFavoriteCallback(activity))
                } else {
                    // 添加收藏
                    addFavorite(it, FavoriteCallback(activity))
                }
            }
        }
    }

    /**
     * Sends menuIds to the JS service as the onMenuButtonList event, so ["a","b"] becomes
     * {"menuIds":["a","b"]}. MenuListCallback parses and adjusts the reply before it reaches
     * callback.
     */
    internal fun checkMenus(
        activity: FinAppHomeActivity,
        pageWebViewId: Int?,
        menuIds: List<String>,
        callback: (JSONArray) -> Unit
    ) {
        val params = JSONObject().put("menuIds", JSONArray(menuIds)).toString()
        // An explicit pageWebViewId takes precedence. Otherwise the current page's id goes through
        // DimensionUtils2.toWebViewId, which receives null when there is no page.
        val webViewId = pageWebViewId ?: DimensionUtils2.toWebViewId(activity.appHost.currentPage?.webViewId)
        activity.appHost.sendToServiceJSBridge(
            "onMenuButtonList",
            params,
            webViewId,
            MenuListCallback(callback, activity)
        )
    }

    internal fun clearAppletCache(host: Host) {
        val context = host.activity
        // Back presses and outside touches cannot dismiss the dialog, so the user must choose
        // clear or cancel. Clear runs RemoveUsedAppletListener, and cancel has no listener.
        val dialog = AppletDialog(context).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setTitle(context.getString(R.string.fin_applet_cache_size))
            setPositiveButton(context.getString(R.string.fin_applet_clear), RemoveUsedAppletListener(host))
            setNegativeButton(context.getString(R.string.fin_applet_cancel), null)
        }
        dialog.show()
    }

    /**
     * Takes the activity and the app info from the host and defers to the Activity overload below.
     */
    internal fun goToFeedbackPage(
        host: Host,
        block: ((Bundle) -> Boolean)? = null
    ) {
        val homeActivity = host.activity
        val appInfo = host.finAppInfo
        goToFeedbackPage(homeActivity, appInfo, block)
    }

    /**
     * Fires onShareAppMessage at the JS service with a null callback, so no reply is handled here.
     */
    internal fun invokeForwardMenuAction(
        host: Host,
        pagePath: String? = null,
        pageWebViewId: Int? = null,
        htmlWebViewUrl: String? = null,
        from: String = "menu"
    ) {
        val appInfo = host.finAppInfo
        val page = host.currentPage
        val path = pagePath ?: AppletStringUtils.nonNull(page?.path)
        val webViewId = pageWebViewId ?: DimensionUtils2.toWebViewId(page?.webViewId)
        val eventValue = JSONObject().apply {
            put("title", appInfo.appTitle ?: "")
            put("desc", appInfo.appDescription ?: "")
            put("imageUrl", appInfo.appThumbnail ?: "")
            // replace removes every ".html", so "pages/index.html" becomes "pages/index". A path
            // without ".html" is sent unchanged.
            put("path", path.replace(".html", ""))
            put("from", from)
            val htmlWebLayout = page?.pageCore?.htmlWebLayout
            // A given htmlWebViewUrl takes precedence. Otherwise the URL of the page's embedded
            // web layout is used, but only while that view is available.
            val webViewUrl = htmlWebViewUrl
                ?: if (htmlWebLayout != null && ViewUtils.isViewAvailable(htmlWebLayout)) htmlWebLayout.url else null
            // isNetworkUrl is false for null and for non-http(s) URLs, and in those cases
            // webViewUrl is left out of the event.
            if (URLUtil.isNetworkUrl(webViewUrl)) {
                put("webViewUrl", webViewUrl)
            }
        }.toString()
        val callback: ValueCallback<String>? = null
        host.sendToServiceJSBridge("onShareAppMessage", eventValue, webViewId, callback)
    }

    /**
     * A fresh AppletDebugHelper reads the debug flag for this app id on each call.
     */
    internal fun isEnableAppletDebug(activity: FinAppHomeActivity): Boolean {
        val appId = activity.appHost.appId
        return AppletDebugHelper(activity, appId).isDebugEnabled()
    }

    /**
     * Sends a menu-item click to the JS service as onMenuButtonList, with the menu id, the app
     * info, the page path and the origin. No reply callback is attached. When a callback id is
     * given, it names the entry that getMiniProgramTypeMenuData stored.
     */
    internal fun miniProgramTypeMenuItemClick(
        activity: FinAppHomeActivity,
        menuId: String? = null,
        pagePath: String? = null,
        pageWebViewId: Int? = null,
        htmlWebViewUrl: String? = null,
        from: String = "menu",
        getMiniProgramTypeMenuDataCallbackId: String? = null
    ) {
        val appInfo = activity.appHost.finAppInfo
        //有些需要当前页面来处理
        val path = pagePath ?: AppletStringUtils.nonNull(activity.appHost.currentPage?.path)
        val webViewId = pageWebViewId ?: DimensionUtils2.toWebViewId(activity.appHost.currentPage?.webViewId)
        val eventValue = JSONObject().apply {
            //菜单项
            put("menuId", menuId ?: "")
            //小程序数据
            put("title", appInfo.appTitle ?: "")
            put("desc", appInfo.appDescription ?: "")
            put("imageUrl", appInfo.appThumbnail ?: "")
            val lastDotIndex = path.lastIndexOf('.')
            // The path is cut at its last dot, so "pages/a.b.html" gives "pages/a.b", while
            // "pages/home" has no dot and is kept whole. This differs from
            // invokeForwardMenuAction, which strips only ".html".
            val pagePathStr = path.substring(0, if (lastDotIndex < 0) path.length else lastDotIndex)
            put("path", pagePathStr)
            //标记从哪个地方点击
            put("from", from)
            val htmlWebLayout = activity.appHost.currentPage?.pageCore?.htmlWebLayout
            val webViewUrl = htmlWebViewUrl
                ?: if (htmlWebLayout != null && ViewUtils.isViewAvailable(htmlWebLayout)) htmlWebLayout.url else null
            if (URLUtil.isNetworkUrl(webViewUrl)) {
                put("webViewUrl", webViewUrl)
            }
            // The key is present only when a callback id was given.
            if (getMiniProgramTypeMenuDataCallbackId != null) {
                put(KET_MINI_PROGRAM_TYPE_MENU_DATA_CALLBACK_ID, getMiniProgramTypeMenuDataCallbackId)
            }
        }.toString()
        val callback: ValueCallback<String>? = null
        activity.appHost.sendToServiceJSBridge(
            "onMenuButtonList",
            eventValue,
            webViewId,
            callback
        )
    }

    internal fun restartApplet(activity: FinAppHomeActivity) {
        activity.appHost.restart()
    }

    /**
     * The flag changes only when the configured appletDebugMode is neither appletDebugModeEnable
     * nor appletDebugModeForbidden. In those two modes nothing happens, not even a toast or
     * finish.
     */
    internal fun setEnableAppletDebug(activity: FinAppHomeActivity, enableAppletDebug: Boolean) {
        activity.appHost.let { host ->
            if (host.finAppConfig.appletDebugMode !=
                FinAppConfig.AppletDebugMode.appletDebugModeEnable &&
                host.finAppConfig.appletDebugMode !=
                FinAppConfig.AppletDebugMode.appletDebugModeForbidden
            ) {
                AppletDebugHelper(activity, AppletStringUtils.nonNull(host.finAppInfo.appId)).apply {
                    setDebugEnabled(enableAppletDebug)
                    // The message uses the value read back after setDebugEnabled, so it reports
                    // the stored state.
                    val message = if (isDebugEnabled()) {
                        activity.getString(
                            R.string.fin_applet_debug_set_result,
                            activity.getString(R.string.fin_applet_enable)
                        )
                    } else {
                        activity.getString(
                            R.string.fin_applet_debug_set_result,
                            activity.getString(R.string.fin_applet_disable)
                        )
                    }
                    ToastUtils.showToast(activity, message)
                }
                // The activity is finished 1500 ms later through the main handler, after the toast
                // has been shown.
                MainThreadUtils.mainHandler.postDelayed(FinishActivityTask(activity), 1500L)
            }
        }
    }

    /**
     * Any failure is logged, but the user gets no dialog and no message. Examples are a class
     * that cannot be found, a wrong type, a missing constructor, or an error from the handler.
     */
    internal fun showShareAppletDialog(activity: FinAppHomeActivity, appletPagePath: String) {
        try {
            val host = activity.appHost
            val appInfo = host.finAppInfo
            val className = FinAppEnv.finAppConfig.shareAppletHandlerClass
            val param = Host::class.java
            // A configured class is built with its no-argument constructor. Otherwise the default
            // handler class is built with a constructor that takes Host.
            val handler = if (!className.isNullOrEmpty()) {
                Class.forName(className).newInstance()
            } else {
                val clazz = "com.syvonix.mop.share.ShareAppletHandler"
                Class.forName(clazz).run {
                    getConstructor(param).newInstance(host)
                }
            } as IShareAppletHandler
            // The share is recorded once a handler exists but before onShareApplet runs, so a
            // handler that fails afterwards still counts as a share.
            recordAppletShareEvent(activity, appInfo)
            val apiServer = appInfo.finStoreConfig.apiServer
            val appletId = appInfo.appId
            val appletTitle = appInfo.appTitle
            val appletDesc = appInfo.appDescription
            val appletAvatar = appInfo.appAvatar
            // The query is URL-encoded as UTF-8, and the path without its query goes through
            // encodeForUrl, so both can sit inside the link's own query string.
            val encodeQuery = URLEncoder.encode(AppletStringUtils.getQueryString(appletPagePath), "UTF-8")
            val encodePath = AppletStringUtils.encodeForUrl(AppletStringUtils.pathWithoutQuery(appletPagePath))
            val scheme = activity.getString(R.string.fin_applet_router_url_scheme)
            // Each share is one level deeper than the launch: a launch with shareDepth 2 yields 3,
            // and a launch with no start params or no depth yields 1.
            val shareDepth = (appInfo.startParams?.shareDepth ?: 0) + 1
            val path = "${scheme}://applet/appid/${AppletStringUtils.nonNull(appletId)}" +
                    "?path=$encodePath&query=$encodeQuery&scene=1007&shareDepth=$shareDepth"

            val shareContent = MenuShareContent(
                apiServer,
                appletId,
                appletTitle,
                appletDesc,
                appletAvatar,
                encodePath,
                encodeQuery,
                path
            )
            handler.onShareApplet(activity, appInfo, shareContent)
        } catch (ignore: Exception) {
            Log.e(TAG, "showShareAppletDialog failed", ignore)
        }
    }

    /**
     * Passes through isFavorite's nullable result for the configured user id and the app id.
     */
    private fun isAppletFavorite(activity: FinAppHomeActivity): Boolean? {
        AppletFavoriteManager.instance.apply {
            activity.appHost.let {
                return isFavorite(it.finAppConfig.userId, it.appId)
            }
        }
    }

    /**
     * Records one share event with the app's version details, group, API server, launch source and
     * the current time in milliseconds.
     */
    private fun recordAppletShareEvent(activity: FinAppHomeActivity, appInfo: FinAppInfo) {
        ShareEventReporter.recordShare(
            eventRecorder,
            AppletStringUtils.nonNull(appInfo.appId),
            appInfo.appVersion,
            appInfo.sequence,
            appInfo.isGrayVersion,
            appInfo.frameworkVersion,
            appInfo.groupId,
            activity.appHost.finStoreConfig.apiServer,
            System.currentTimeMillis(),
            appInfo.from
        )
    }

    /**
     * Gathers app, device and locale details into a Bundle for block. If block returns true, it
     * has handled the request and the built-in feedback applet is not opened. Without a block, or
     * when block returns false, openFeedBackApplet runs.
     */
    internal fun goToFeedbackPage(
        activity: Activity,
        appInfo: FinAppInfo,
        block: ((Bundle) -> Boolean)? = null
    ) {
        val appName = AppInfoUtils.getAppName(activity)
        val appVersion = appInfo.appVersion
        val sysType = androidSystemVersion
        val deviceBrand = Build.BRAND
        val deviceModel = Build.MODEL
        // Only the text after the last slash is kept, so "a/b/logo.png" gives "logo.png". A value
        // with no slash is kept whole, and a null avatar gives null.
        val appLogo = appInfo.appAvatar?.substringAfterLast("/")
        val lang = LocaleHelper.getAppLocale().language
        if (block != null) {
            val data = Bundle().apply {
                putString("appName", appName)
                putString("appVersion", appVersion)
                putString("sdkVersion", "2.50.7")
                putString("sysType", sysType)
                putString("deviceBrand", deviceBrand)
                putString("deviceModel", deviceModel)
                putString("appLogo", appLogo)
                putString("lang", lang)
            }
            if (block(data)) {
                return
            }
        }
        openFeedBackApplet(activity, AppletStringUtils.nonNull(appInfo.appId))
    }
}
