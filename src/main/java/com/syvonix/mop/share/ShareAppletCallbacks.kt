package com.syvonix.mop.share

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.netdisk.NetDiskUploadResponse
import com.syvonix.mop.share.model.ShareAppletType
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// The steps of ShareAppletHandler's share: each resumes the step that waits for it.

/** The applet's screen as a bitmap, or null when there is nothing to draw. */
internal class ScreenshotCallback(private val continuation: Continuation<Bitmap?>) : (Bitmap?) -> Unit {
    override fun invoke(screenshot: Bitmap?) = continuation.resume(screenshot)
}

/** The screenshot upload: true and the file's path on the store server, or false and the error. */
internal class UploadScreenshotCallback(
    private val continuation: Continuation<Pair<Boolean, String>>
) : FinCallback<NetDiskUploadResponse> {
    override fun onSuccess(result: NetDiskUploadResponse?) {
        val path = result?.path
        continuation.resume(if (path.isNullOrEmpty()) false to "" else true to path)
    }

    override fun onError(code: Int, error: String?) = continuation.resume(false to error.orEmpty())

    override fun onProgress(status: Int, info: String?) {}
}

/** The host's share page address (ShareSDKDelegate.onCustomShareUrl); null: the store's own share page. */
internal class CustomShareUrlCallback(private val continuation: Continuation<String?>) : FinCallback<String?> {
    override fun onSuccess(result: String?) = continuation.resume(result)

    override fun onError(code: Int, error: String?) = continuation.resume(null)

    override fun onProgress(status: Int, info: String?) {}
}

/** The host's app download link (ShareSDKDelegate.onCustomAppDownloadLink); null: none. */
internal class CustomAppDownloadLinkCallback(private val continuation: Continuation<String?>) : FinCallback<String?> {
    override fun onSuccess(result: String?) = continuation.resume(result)

    override fun onError(code: Int, error: String?) = continuation.resume(null)

    override fun onProgress(status: Int, info: String?) {}
}

/** The share type that the user picks in the share dialog; null when the dialog is cancelled. */
internal class ShareAppletDialogCallback(
    private val continuation: Continuation<ShareAppletType?>
) : (ShareAppletType?) -> Unit {
    override fun invoke(type: ShareAppletType?) = continuation.resume(type)
}

/** The short link that the store server made of the share link. */
internal class ShortLinkCallback(private val continuation: Continuation<String>) : (String) -> Unit {
    override fun invoke(shortLink: String) = continuation.resume(shortLink)
}

/** No short link: the share goes on with the share link itself. */
internal class ShortLinkFailureCallback(
    private val continuation: Continuation<String>,
    private val handler: ShareAppletHandler,
    private val originLink: String
) : (String?) -> Unit {
    override fun invoke(error: String?) = continuation.resume(originLink)
}

/** The applet's avatar for the WeChat message: it becomes the thumbnail, and the message is sent either way. */
internal class ShareToWechatLoadCallback(
    private val handler: ShareAppletHandler,
    private val context: Context,
    private val msg: WXMediaMessage,
    private val req: SendMessageToWX.Req,
    private val api: IWXAPI
) : BitmapCallback {
    override fun onLoadSuccess(r: Bitmap) {
        msg.setThumbImage(r)
        send()
    }

    override fun onLoadFailure() = send()

    private fun send() {
        req.message = msg
        api.sendReq(req)
    }
}
