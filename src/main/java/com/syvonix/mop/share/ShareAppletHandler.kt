/*
 * Shares a mini-program from its host screen. It captures a screenshot, saves it as a JPEG in the
 * cache directory and uploads it, then builds a share page URL whose fields are packed into one
 * Base64 query value, shortens that URL and lets the user pick a target in a dialog. Each
 * callback-based step is wrapped in suspendCoroutine, so onShareApplet can run the steps in order
 * inside one coroutine on the main scope. A failing step shows a toast, dismisses the loading
 * dialog and ends the flow. The chosen target either sends a webpage message through the WeChat
 * SDK or copies the short link to the clipboard.
 */
package com.syvonix.mop.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import android.widget.Toast

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.MenuShareContent
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.short_link.ShortLinkManager
import com.syvonix.lib.applet.netdisk.NetDiskManager
import com.syvonix.lib.applet.sdk.api.IShareAppletHandler
import com.syvonix.mop.share.delegate.ShareSDKDelegate
import com.syvonix.mop.share.model.ShareAppletType
import com.syvonix.mop.share.ui.dialog.ShareAppletDialog
import com.syvonix.mop.share.ui.dialog.ShareAppletLoadingDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLEncoder

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The only field is the host, which is used for screenshots and short-link requests; nothing else
 * is kept between share calls.
 */
class ShareAppletHandler(private val host: Host) : IShareAppletHandler {

    companion object {
        /**
         * A fixed name means each share overwrites the same cache file instead of adding new
         * files.
         */
        private const val SHARE_APPLET_SCREENSHOT_FILENAME = "shareAppletScreenshot.jpg"
    }

    /**
     * Returns at once and does the work in a coroutine on MainScope, so the dialogs and toasts
     * below run on the main thread. The loading dialog is cancelled on every exit path before the
     * flow ends or the share dialog opens.
     */
    override fun onShareApplet(
        context: Context,
        appInfo: FinAppInfo,
        shareContent: MenuShareContent
    ) {
        MainScope().launch {
            val shareLoadingDialog = ShareAppletLoadingDialog(context)
            shareLoadingDialog.show()
            // An Activity is needed because createShareUrl and the share dialog receive it.
            // Without one, the flow stops before any screenshot is taken.
            val activity = context as? Activity
            if (activity == null) {
                Toast.makeText(
                    context,
                    context.getString(R.string.fin_share_applet_failed),
                    Toast.LENGTH_SHORT
                ).show()
                shareLoadingDialog.cancel()
                return@launch
            }
            // Suspends until the host's capture callback resumes with a bitmap or null.
            val screenshot = getScreenshot()
            if (screenshot == null) {
                Toast.makeText(
                    context,
                    context.getString(R.string.fin_share_applet_screenshot_failed),
                    Toast.LENGTH_SHORT
                ).show()
                shareLoadingDialog.cancel()
                return@launch
            }
            val screenshotFile = createScreenshotFile(context, screenshot)
            if (screenshotFile == null) {
                Toast.makeText(
                    context,
                    context.getString(R.string.fin_share_applet_screenshot_failed),
                    Toast.LENGTH_SHORT
                ).show()
                shareLoadingDialog.cancel()
                return@launch
            }
            // On failure, second is an error message and an empty message falls back to the
            // generic upload text. On success, second is the uploaded file's path on the API
            // server.
            val uploadScreenshotRet =
                uploadScreenshot(context, screenshotFile, appInfo)
            if (uploadScreenshotRet.first.not()) {
                if (uploadScreenshotRet.second.isNotEmpty()) {
                    Toast.makeText(
                        context,
                        uploadScreenshotRet.second,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.fin_share_applet_screenshot_upload_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                shareLoadingDialog.cancel()
                return@launch
            }
            // Joins apiServer and the path with exactly one added slash only when the path lacks
            // one: path "p/a.jpg" gives apiServer + "/p/a.jpg", while "/p/a.jpg" is appended
            // unchanged.
            val screenshotUrl =
                "${appInfo.finStoreConfig.apiServer}${if (uploadScreenshotRet.second.startsWith("/")) uploadScreenshotRet.second else "/${uploadScreenshotRet.second}"}"
            // createShareUrl returns an empty string when apiServer is empty, and fixUatHost
            // passes empty input straight through, so the check below still sees it.
            val shareUrl = fixUatHost(
                createShareUrl(
                    activity,
                    screenshotUrl,
                    appInfo,
                    shareContent
                )
            )
            if (shareUrl.isEmpty()) {
                shareLoadingDialog.cancel()
                Toast.makeText(
                    activity,
                    context.getString(R.string.fin_share_applet_create_share_url_failed),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            // The loading dialog is closed here because both outcomes end the wait. An empty short
            // link counts as failure.
            val shortLink = fixUatHost(requestShortLink(shareUrl))
            shareLoadingDialog.cancel()
            if (shortLink.isEmpty()) {
                Toast.makeText(
                    activity,
                    context.getString(R.string.fin_share_applet_create_share_url_failed),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            // Suspends until the dialog callback resumes with the chosen type. A null result ends
            // the flow without a message.
            val shareType =
                showShareAppletDialog(activity, screenshot, appInfo, shortLink)
            shareType?.let {
                when (it) {
                    // Both WeChat targets use the same method, which picks the scene from the
                    // type.
                    ShareAppletType.WECHAT_FRIEND -> {
                        shareToWechat(
                            activity,
                            shortLink,
                            appInfo,
                            it
                        )
                    }
                    ShareAppletType.WECHAT_MOMENT -> {
                        shareToWechat(
                            activity,
                            shortLink,
                            appInfo,
                            it
                        )
                    }
                    ShareAppletType.LINK -> {
                        copyLink(activity, shortLink)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The rewrite happens only when the parsed host equals the fixed API host. Because
     * replaceFirst works on the raw string, the first occurrence of that host text is swapped for
     * the web host. Empty input returns early because new URL("") would throw.
     */
    private fun fixUatHost(urlStr: String): String {
        if (urlStr.isEmpty()) {
            return urlStr
        }
        val url = URL(urlStr)
        return if (url.host == "api.finclip.com") {
            urlStr.replaceFirst("api.finclip.com", "www.finclip.com")
        } else {
            urlStr
        }
    }

    private fun shareToWechat(
        context: Context,
        shortLink: String,
        appInfo: FinAppInfo,
        shareAppletType: ShareAppletType
    ) {
        // The same app id resource is used to create the API object and to register it.
        val api: IWXAPI = WXAPIFactory.createWXAPI(
            context,
            context.resources.getString(R.string.fin_wx_app_id),
            true
        )
        api.registerApp(context.resources.getString(R.string.fin_wx_app_id))
        val req = SendMessageToWX.Req()
        // Any other type leaves the scene at the default set by Req.
        if (shareAppletType == ShareAppletType.WECHAT_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (shareAppletType == ShareAppletType.WECHAT_MOMENT) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        // Nothing is sent in this method. The message, request and API object go to the avatar
        // load callback, which receives them once the avatar loads.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shortLink
        val msg = WXMediaMessage(webpage)
        msg.title = appInfo.appTitle
        msg.description = appInfo.appDescription
        val imageLoader = ImageLoader.get(context)
        imageLoader.load(appInfo.appAvatar, ShareToWechatLoadCallback(this, context, msg, req, api))
    }

    /**
     * The base is either the delegate's custom share URL or apiServer plus a fixed hash-route
     * path. All share fields are collected into one query string, Base64-encoded and attached as
     * the single "params" value by addQueryCompat. An empty apiServer returns "" before the
     * delegate is asked.
     */
    suspend fun createShareUrl(
        context: Context,
        screenshotUrl: String,
        appInfo: FinAppInfo,
        shareContent: MenuShareContent
    ): String {
        // URLEncoder applies form encoding, so a space becomes '+'.
        val encodeQuery: (String) -> String = { URLEncoder.encode(it, "UTF-8") }
        val apiServer = appInfo.finStoreConfig.apiServer
        if (apiServer.isEmpty()) {
            return ""
        }
        val customShareUrl = getCustomShareUrl(context, appInfo)
        val urlBuilder: StringBuilder =
            if (customShareUrl.isNullOrEmpty()) {
                StringBuilder(apiServer).append("/mop/scattered-page/#/mini-app-share")
            } else {
                StringBuilder(customShareUrl)
            }
        val params = StringBuilder()
        // 截屏素材的地址
        params.append("screenshotUrl=${encodeQuery(screenshotUrl)}")
        // 小程序的名称
        params.append("&miniAppName=${encodeQuery(appInfo.appTitle)}")
        // 小程序的 logo
        params.append("&miniAppLogo=${encodeQuery(appInfo.appAvatar)}")
        // 小程序的 appId
        params.append("&miniAppId=${encodeQuery(appInfo.appId)}")
        // 小程序的描述
        params.append("&miniAppDesc=${encodeQuery(appInfo.appDescription)}")
        // 小程序的 scheme
        val shareDepth = (appInfo.startParams?.shareDepth ?: 0) + 1
        val path = shareContent.miniAppPath
        val query = shareContent.miniAppQuery
        val scheme = context.getString(R.string.fin_applet_router_url_scheme)
        // shareDepth is the start-params depth plus one, so missing start params give 1. Path and
        // query go into the link unencoded, and the whole link is then encoded once as a single
        // value.
        val miniAppLink =
            "${scheme}://applet/appid/${appInfo.appId}?path=${path}&query=${query}&scene=1007&shareDepth=${shareDepth}"
        params.append("&miniAppLink=${encodeQuery(miniAppLink)}")
        // 微信小程序的 usrname
        params.append("&wechatAppId=${encodeQuery(appInfo.wechatLoginInfo?.wechatOriginId ?: "")}")
        params.append("&miniAppPath=${encodeQuery(path)}")
        params.append("&miniAppQuery=${encodeQuery(query.toString())}")
        // These two values are appended without encoding: one is a constant and the other an
        // integer.
        params.append("&scene=1007")
        params.append("&shareDepth=$shareDepth")
        // The download link is added only when the delegate returns a non-empty value.
        val customAppDownloadLink = getCustomAppDownloadLink(context, appInfo)
        if (!customAppDownloadLink.isNullOrEmpty()) {
            params.append("&appDownloadLink=${encodeQuery(customAppDownloadLink)}")
        }
        // NO_WRAP keeps the Base64 output on one line, so no newline ends up inside the URL.
        return addQueryCompat(
            urlBuilder.toString(),
            "params",
            Base64.encodeToString(params.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        )
    }

    /**
     * Chooses '?' or '&' depending on whether a query already exists in the URL itself or inside
     * its fragment. For the default hash route ".../#/mini-app-share", the fragment resolves to a
     * path with no query, so "?params=..." is appended after the fragment. A fragment "/page?a=1"
     * yields query "a=1", so "&params=..." is used. Any parse failure returns the input unchanged.
     */
    private fun addQueryCompat(url: String, queryKey: String, queryValue: String): String {
        return try {
            // A trailing slash is dropped so the appended separator does not follow a '/'.
            val currentUrl = if (url.endsWith("/")) {
                url.dropLast(1)
            } else {
                url
            }
            val originUrl = URL(currentUrl)
            // The base keeps only protocol, host and path (no port, query or fragment), and the
            // fragment is resolved against it as a relative URL.
            val baseUrl = URL("${originUrl.protocol}://${originUrl.host}${originUrl.path}")
            val refUrl = if (originUrl.ref == null) {
                null
            } else {
                URL(baseUrl, originUrl.ref)
            }
            val query = originUrl.query ?: refUrl?.query
            if (query == null) {
                "${currentUrl}?${queryKey}=${queryValue}"
            } else {
                "${currentUrl}&${queryKey}=${queryValue}"
            }
        } catch (e: Exception) {
            url
        }
    }

    /**
     * With no delegate registered, this resumes with null at once. Otherwise it stays suspended
     * until the delegate's callback resumes it.
     */
    suspend fun getCustomAppDownloadLink(
        context: Context,
        finAppInfo: FinAppInfo
    ): String? = suspendCoroutine {
        val sdkDelegate = ShareSDKDelegate.getInstance()
        if (sdkDelegate == null) {
            it.resume(null)
        } else {
            sdkDelegate.onCustomAppDownloadLink(
                context,
                finAppInfo,
                CustomAppDownloadLinkCallback(it)
            )
        }
    }

    /**
     * Works the same way as getCustomAppDownloadLink, but asks the delegate for a custom share
     * page URL.
     */
    suspend fun getCustomShareUrl(context: Context, finAppInfo: FinAppInfo): String? =
        suspendCoroutine {
            val sdkDelegate = ShareSDKDelegate.getInstance()
            if (sdkDelegate == null) {
                it.resume(null)
            } else {
                sdkDelegate.onCustomShareUrl(
                    context,
                    finAppInfo,
                    CustomShareUrlCallback(it)
                )
            }
        }

    /**
     * Puts the link on the clipboard as plain text under the label "shareApplet", then confirms
     * with a toast.
     */
    private fun copyLink(context: Context, link: String) {
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("shareApplet", link)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, context.getString(R.string.fin_share_applet_copy_link_success), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * The dialog gets a callback wrapping the continuation, so the caller waits until the user's
     * choice resumes it.
     */
    suspend fun showShareAppletDialog(
        activity: Activity,
        screenshotBitmap: Bitmap,
        appInfo: FinAppInfo,
        shareUrl: String
    ): ShareAppletType? = suspendCoroutine {
        val dialog =
            ShareAppletDialog(activity, screenshotBitmap, appInfo, shareUrl, ShareAppletDialogCallback(it))
        dialog.show()
    }

    /**
     * Uploads with the app's store config. The callback resumes with a success flag and either a
     * path or an error message.
     */
    suspend fun uploadScreenshot(
        context: Context,
        screenshotFile: File,
        appInfo: FinAppInfo
    ): Pair<Boolean, String> = suspendCoroutine {
        val netDiskManager = NetDiskManager.getInstance()
        netDiskManager.uploadFile(
            context,
            appInfo.finStoreConfig,
            screenshotFile,
            UploadScreenshotCallback(it)
        )
    }

    /**
     * Any earlier file is deleted first. The bitmap is written as JPEG at quality 100, and null is
     * returned when compress reports failure. `use` closes the stream on both paths.
     */
    private fun createScreenshotFile(context: Context, screenshot: Bitmap): File? {
        val screenshotFile = File(context.cacheDir, SHARE_APPLET_SCREENSHOT_FILENAME)
        if (screenshotFile.exists()) {
            screenshotFile.delete()
        }
        FileOutputStream(screenshotFile).use { out ->
            if (!screenshot.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null
            }
        }
        return screenshotFile
    }

    /**
     * Suspends until the host's capture callback resumes the continuation.
     */
    suspend fun getScreenshot(): Bitmap? = suspendCoroutine {
        host.capturePicture(false, ScreenshotCallback(it))
    }

    /**
     * The success and failure callbacks share one continuation. The failure callback also gets
     * this handler and the original link.
     */
    suspend fun requestShortLink(originLink: String): String = suspendCoroutine {
        ShortLinkManager.getInstance().requestShortLink(
            originLink,
            host,
            ShortLinkCallback(it),
            ShortLinkFailureCallback(it, this, originLink)
        )
    }

    private fun Bitmap.compressToTargetSize(targetSize: Int, scale: Float = 0.75f): Bitmap {
        var realByteCount = this.byteCount
        if (realByteCount <= targetSize) {
            return this
        }
        val realScale = if (scale >= 1 || scale <= 0) {
            0.75f
        } else {
            scale
        }
        val matrix = Matrix()
        matrix.setScale(realScale, realScale)
        var temp = this
        while (realByteCount > targetSize) {
            temp = Bitmap.createBitmap(temp, 0, 0, temp.width, temp.height, matrix, true)
            realByteCount = temp.byteCount
        }
        return temp
    }

}
