/*
 * Declares one interface for everything the host does to applets from the main process. It covers
 * starting, closing and finishing applets, reading their info and on-disk paths, keeping cookies
 * and used-applet records, and running server lookups such as search, bound and favorite lists, QR
 * parsing and privacy info. It also covers calls into a running applet's process or web view.
 * Answers that arrive later come through FinCallback or FinSimpleCallback, and lookups that may
 * find nothing return nullable values. Host hooks are installed through the set methods, which
 * take this package's handler interfaces. Many operations come as overloads whose shorter form
 * leaves out an applet type, a server or a flag.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.anim.Anim
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.model.PrivacyInfo
import com.syvonix.lib.applet.modules.applet_scope.config.AppletScopeManagerConfig
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.component.ComponentCallback
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchBindAppletResponse
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest

/**
 * The host's API to the applets: start, close and query applets, their files, cookies and scopes,
 * and calls into a running applet's process. AppletApiManagerImpl implements it; FinAppClient.appletApiManager
 * serves it.
 */
interface IAppletApiManager {

    /** The host's handler of calls from an applet process (set through setAppletProcessCallHandler). */
    interface AppletProcessCallHandler

    /** The host's listener of applet sessions (set through setAppletSessionCallback). */
    interface AppletSessionCallback

    /**
     * params may be null, and the answer comes back as a String through callback, which may itself
     * be null when no answer is wanted.
     */
    fun callInAppletProcess(appId: String, name: String, params: String?, callback: FinCallback<String>?)
    /**
     * funcName and funcParams may be null, and webViewId names which web view the function is run
     * in.
     */
    fun callJS(appId: String, funcName: String?, funcParams: String?, webViewId: Int, callback: FinCallback<String>)
    fun captureAppletPicture(appId: String, callback: FinCallback<Bitmap>)
    /**
     * Same as the overload above, plus snapShotWholePage, which asks for the whole page instead of
     * only what is on screen.
     */
    fun captureAppletPicture(appId: String, snapShotWholePage: Boolean, callback: FinCallback<Bitmap>)
    fun changMoreMenuRedDotVisibility(appId: String?, visible: Boolean)
    fun clearApplets()
    /**
     * completion is a plain function rather than a FinCallback, so it gets no result and no error.
     */
    fun clearUserCache(userId: String?, completion: () -> Unit)
    fun closeApplet(appId: String)
    fun closeApplets()
    fun downloadApplets(context: Context, apiServer: String, appIds: List<String>, callback: FinSimpleCallback<List<AppletDownLoadInfo>>)
    /**
     * Differs from the overload above only by isBatchDownloadApplets, which is placed before the
     * callback.
     */
    fun downloadApplets(context: Context, apiServer: String, appIds: List<String>, isBatchDownloadApplets:Boolean, callback: FinSimpleCallback<List<AppletDownLoadInfo>>)
    fun finishAllRunningApplets()
    fun finishRunningApplet(appId: String)
    /**
     * pathType chooses which of the FinFilePathType forms the result takes, and the result is null
     * when no path can be produced.
     */
    fun generateFinFilePath(filePath: String, pathType: FinFilePathType): String?
    fun generateTokenWithOriginText(originText: String): String
    fun getAppletActivityName(appId: String): String?
    fun getAppletInfo(appId: String): FinAppInfo?
    fun getAppletInfo(appId: String, appType: FinAppletType): FinAppInfo?
    fun getAppletInfoFromRunning(appId: String): FinAppInfo?
    fun getAppletSourcePath(context: Context, appId: String): String?
    fun getAppletTempPath(context: Context, appId: String, appletType: FinAppletType): String?
    fun getAppletTempPath(context: Context, appId: String): String?
    fun getAppletUserDataPath(context: Context, appId: String): String?
    fun getAppletUserDataPath(context: Context, appId: String, appletType: FinAppletType): String?
    fun getBindApplets(fetchBindAppletRequest: FetchBindAppletRequest, callback: FinCallback<FetchBindAppletResponse>)
    /**
     * Nullable, so callers must handle the case where no applet is current.
     */
    fun getCurrentAppletId(): String?
    fun getCurrentPagePath(callback: FinSimpleCallback<String>)
    fun getCurrentWebViewURL(callback: FinCallback<String>)
    fun getCurrentWebViewUserAgent(callback: FinCallback<String>)
    fun getFavoriteApplets(favoriteAppletListRequest: FavoriteAppletListRequest, callback: FinCallback<FavoriteAppletListResp>)
    /**
     * The result is nullable and is an Int, so callers must handle an applet that has no process
     * id to report.
     */
    fun getFinAppProcessId(appId: String): Int?
    fun getFinFileAbsolutePath(context: Context, appId: String, filePath: String): String?
    fun getFinFileAbsolutePath(context: Context, appId: String, filePath: String, finAppletType: FinAppletType): String?
    fun getFinFileAbsolutePathCanNoExist(context: Context, appId: String, filePath: String): String?
    fun getPrivacyInfo(context: Context, apiServer: String, appId: String, callback: FinSimpleCallback<PrivacyInfo>)
    fun getUsedApplet(appId: String): FinApplet?
    fun getUsedApplets(): List<FinApplet>
    /**
     * callback may be null; when it is given, onInitFinished reports true on success and false on
     * failure.
     */
    fun initEmbeddedPlugin(context: Context, callback: IEmbeddedPluginInitCallback?)
    fun isUsedApplet(appId: String): Boolean
    fun moveTaskToFront(appId: String)
    fun openPrivacyManage(context: Context)
    fun openPrivacyManage(context: Context, config: AppletScopeManagerConfig)
    /**
     * Pairs with generateTokenWithOriginText but goes the other way, from a token back to its
     * text.
     */
    fun originTextWithToken(token: String): String
    fun parseAppletInfoFromWXQrCode(qrCode: String, apiServer: String, callback: FinSimpleCallback<ParsedAppletInfo>)
    /**
     * The result type is Any?, so a caller should rely on the callback firing, not on its value.
     */
    fun reloadCurrentWebView(callback: FinCallback<Any?>)
    fun removeAllCookies(context: Context, appId: String)
    fun removeAllUsedApplets()
    fun removeCookie(context: Context, appId: String, url: String)
    fun removeUsedApplet(appId: String)
    fun searchApplet(searchAppletRequest: SearchAppletRequest, callback: FinCallback<SearchAppletResponse>)
    fun sendCustomEvent(appId: String, params: String)
    /**
     * Takes a Context in place of an appId, so no applet is named by the caller.
     */
    fun sendCustomEvent(context: Context, params: String)
    fun setActivityTransitionAnim(anim: Anim)
    fun setAppletHandler(appletHandler: IAppletHandler)
    fun setAppletLifecycleCallback(appletLifecycleCallback: IAppletLifecycleCallback)
    fun setAppletLifecycleObserver(appletLifecycleObserver: IAppletLifecycleObserver)
    fun setAppletOpenTypeHandler(appletOpenTypeHandler: IAppletOpenTypeHandler)
    /**
     * Takes the nested AppletProcessCallHandler, and the next setter takes the nested
     * AppletSessionCallback; both types are declared at the top of this interface.
     */
    fun setAppletProcessCallHandler(appletProcessCallHandler: AppletProcessCallHandler)
    fun setAppletSessionCallback(appletSessionCallback: AppletSessionCallback)
    fun setCookie(context: Context, appId: String, url: String, cookie: String)
    fun setCurrentPageCapsuleCloseBtnHidden(hidden: Boolean)
    fun setCurrentPageCapsuleMoreMenuBtnHidden(hidden: Boolean)
    fun setUserInfoHandler(userInfoHandler: IUserInfoHandler)
    fun startApplet(context: Context, appId: String, callback: FinCallback<*>?)
    fun startApplet(context: Context, appId: String, startParams: Map<String, String>, callback: FinCallback<*>?)
    fun startApplet(context: Context, appId: String, sequence: Int?, startParams: FinAppInfo.StartParams?, callback: FinCallback<*>?)
    fun startApplet(context: Context, apiServer: String, appId: String, sequence: Int?, startParams: FinAppInfo.StartParams?, callback: FinCallback<*>?)
    /**
     * The only overload taking an IFinAppletRequest, and unlike the others its callback is typed
     * to String.
     */
    fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?)
    /**
     * Both offline paths are non-null strings, passed after startParams and before the callback.
     */
    fun startApplet(context: Context, apiServer: String, appId: String, startParams: FinAppInfo.StartParams?, offlineLibraryPath:String, offlineAppletPath:String, callback: FinCallback<*>?)
    fun startApplet(context: Context, startAppletDecryptRequest: StartAppletDecryptRequest, callback: FinCallback<*>?)
    fun startAppletByQrcode(context: Context, qrCode: String, callback: FinCallback<String>?)
    /**
     * Takes a whole FinAppInfo in place of an appId, along with the caller's choice of single-task
     * and single-process start.
     */
    fun startAppletInAssets(context: Context, appInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean, callback: FinCallback<*>?)
    /**
     * Needs a FragmentActivity rather than a Context, and reports through ComponentCallback, whose
     * onError carries an Int code.
     */
    fun startComponent(activity: FragmentActivity, request: IFinAppletRequest, callback: ComponentCallback)
    fun startLocalApplet(context: Context, appId: String, appVersion: String?, appTitle: String?, appAvatar: String?, appRuntimeDomain: AppRuntimeDomain?, packages: List<com.syvonix.lib.applet.rest.model.Package>?, startParams: FinAppInfo.StartParams?, frameworkPath: String, frameworkUseCache: Boolean, avatarBitmap: Bitmap?, appApiWhiteList: List<String>?, callback: FinCallback<*>?)
    /**
     * Same parameters as the overload above in the same order, with appletPath, appletPassword and
     * appletUseCache inserted after frameworkUseCache.
     */
    fun startLocalApplet(context: Context, appId: String, appVersion: String?, appTitle: String?, appAvatar: String?, appRuntimeDomain: AppRuntimeDomain?, packages: List<com.syvonix.lib.applet.rest.model.Package>?, startParams: FinAppInfo.StartParams?, frameworkPath: String, frameworkUseCache: Boolean, appletPath: String, appletPassword: String, appletUseCache: Boolean, avatarBitmap: Bitmap?, appApiWhiteList: List<String>?, callback: FinCallback<*>?)
}
