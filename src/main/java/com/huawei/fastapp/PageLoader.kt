/*
 * Resolves a uri to a page of the active app through AppPageRouter and reports the outcome to a
 * PageLifecycleCallback. A uri with no scheme is looked up as a path when it starts with "/" and
 * as a page name otherwise. A uri with a scheme goes to getPageByUri. loadPage rejects an empty
 * uri or a missing active app, uses an error page when nothing matches, and checks that a normal
 * page's JS file exists. Only then does it mark the app and call onLoadSuccess and onPageReady.
 */
package com.huawei.fastapp

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.huawei.fastapp.utils.FastLogUtils
import java.io.File

internal object PageLoader {

    /**
     * For example, "/pages/a" goes to getPageByPath and "a" goes to getPageByName. A text such as
     * "x:y" parses with the scheme "x" and goes to getPageByUri.
     */
    fun findPageByUri(uri: String): PageInfo? {
        if (Uri.parse(uri).scheme == null) {
            return if (uri.startsWith("/")) {
                AppPageRouter.instance.getPageByPath(uri)
            } else {
                AppPageRouter.instance.getPageByName(uri)
            }
        } else {
            return AppPageRouter
                .instance
                .getPageByUri(uri)
        }
    }

    @JvmStatic
    fun loadPage(
        context: Context?, loaderInfo: LoaderInfo?, uri: String?, callback: PageLifecycleCallback) {
        FastLogUtils.iF(TAG,"load page: $uri")
        // Codes 32, 31 and 33 go to onLoadFailure. Each failure returns at once, so no success
        // callback follows.
        if (uri == null || uri.isEmpty()) {
            FastLogUtils.eF(TAG,"load page uri isEmpty")
            callback.onLoadFailure(32, null, "load page uri isEmpty")
            return
        }

        val activeApp = AppPageRouter.instance.appInfo

        if (activeApp == null) {
            FastLogUtils.eF(TAG,"getActiveApp null")
            callback.onLoadFailure(31, null, "getActiveApp null")
            return
        }
        // find page by uri
        var page = findPageByUri(uri)
        if (page == null) {
            // Records the requested uri on loaderInfo, when one is given, before the lookup result
            // is replaced by an error page.
            loaderInfo?.originalUri = uri
            page = getErrorPage(context, activeApp)
            if (page == null) {
                FastLogUtils.eF(TAG,"load page, get error page failed.")
                callback.onLoadFailure(
                    33, activeApp, "load page,get error page failed.")
                return
            }
        }

        // check page file if it is a normal page
        if ("*error_page" != page.name && checkPageFile(callback, activeApp, page)) {
            return
        }
        // setHave(true) runs before both callbacks. onPageReady gets the display config
        // PageResolver builds for the page name.
        activeApp.setHave(true)
        callback.onLoadSuccess(page, activeApp)
        callback.onPageReady(
            PageResolver.getDisplayConfig(context, page.name,
                activeApp),
            activeApp.appType)
    }

    /**
     * Returns true only when it has reported a failure. The path is appPath/name/component.js, so
     * appPath "/a", name "home" and component "index" give "/a/home/index.js". A canonical path
     * that still contains "../" returns false, and loading goes on without the existence check.
     * Any IOException from canonicalPath is not caught here.
     */
    fun checkPageFile(
        callback: PageLifecycleCallback, appInfo: AppInfo2, page: PageInfo): Boolean {
        var shouldInterrupt = false

        // check page file
        val pagePath = appInfo.appPath + File.separator + page.name + File.separator +
            page.component + ".js"
        val canonicalPath = File(pagePath).canonicalPath
        // a path that still holds a parent reference is not checked
        if (canonicalPath.contains("../")) {
            return false
        }
        if (!File(canonicalPath).exists()) {
            callback.onLoadFailure(
                33, appInfo, "check load error, error page not exist")
            shouldInterrupt = true
        }
        return shouldInterrupt
    }

    /**
     * The bundled error page is used only when DeviceInfoUtil3.isHostAvailable(context) is true
     * and minPlatformVersion is below 1060. Otherwise the page comes from
     * PageInfoFactory.getDefaultPage. A null result makes loadPage report code 33.
     */
    fun getErrorPage(context: Context?, appInfo: AppInfo2): PageInfo? {
        FastLogUtils.eF(TAG,"load page null")
        val isSupportErrorPage = (DeviceInfoUtil3.isHostAvailable(context)) &&
            appInfo.minPlatformVersion < 1060
        return if (isSupportErrorPage) {
            createErrorPageInfo()
        } else PageInfoFactory.getDefaultPage(appInfo)
    }

    /**
     * The bundled error page: its name and path are "*error_page", which the loader renders from
     * error_page.js with the error detail filled in.
     */
    private fun createErrorPageInfo(): PageInfo {
        val errorPage = PageInfo()
        errorPage.name = RpkUtils.ERROR_PAGE
        errorPage.path = RpkUtils.ERROR_PAGE
        return errorPage
    }

    /**
     * Log tag for every message in this object.
     */
    private const val TAG = "RealRpkLoadTask"

    /**
     * Returns true only when an app is active and getPageByUri finds a page. Unlike findPage, it
     * never tries a lookup by path or by name.
     */
    @JvmStatic
    fun matchPageFilter(uri: String?): Boolean {
        val appInfo = AppPageRouter.instance.appInfo
        if (appInfo == null) {
            FastLogUtils.eF(TAG,"match page filter failed, appInfo is null")
            return false
        }
        if (AppPageRouter.instance.getPageByUri(uri) == null) {
            FastLogUtils.eF(TAG,"match page filter failed, filter is not defined in manifest file")
            return false
        }
        FastLogUtils.iF(TAG,"match page filter successfully, jump inner page")
        return true
    }

    /**
     * Same lookup as findPageByUri, but a null or empty uri returns null without querying the
     * router.
     */
    @JvmStatic
    fun findPage(uri: String?): PageInfo? {
        val result: PageInfo?
        if (TextUtils.isEmpty(uri)) {
            FastLogUtils.eF(TAG,"the uri is still empty, page on found")
            return null
        }
        if (Uri.parse(uri).scheme == null) {
            result =
                if (uri!!.startsWith("/")) {
                    AppPageRouter.instance.getPageByPath(uri)
                } else {
                    AppPageRouter.instance.getPageByName(uri)
                }
        } else {
            result = AppPageRouter.instance.getPageByUri(uri)
        }
        return result
    }

    /**
     * Builds the same path as checkPageFile and returns its canonical form. It returns "" when
     * either argument is null or the canonical path still contains "../", so it never returns
     * null.
     */
    @JvmStatic
    fun getPageFilePath(appInfo: AppInfo2?, pageInfo: PageInfo?): String? {
        if (appInfo != null && pageInfo != null) {
            val pagePath = appInfo.appPath + File.separator+ pageInfo.name + File.separator +  pageInfo.component +
                ".js"
            val canonicalPath = File(pagePath).canonicalPath
            return if (!canonicalPath.contains("../")) {
                canonicalPath
            } else {
                ""
            }
        }
        return ""
    }

}
