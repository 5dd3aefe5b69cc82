/*
 * Connects this app to the WeChat open SDK and handles the two callbacks it cares about.
 * handleWeChatIntent builds an API object with the app id from resources, registers it and passes
 * the intent to handleIntent with this object as handler. It stores the context first, because
 * onReq and onResp read it back from contextRef. A show-message request carrying an applet id
 * starts that applet. A send-message response brings the current applet's task to the front.
 */
package com.syvonix.mop.share

import android.content.Context
import android.content.Intent
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import org.json.JSONObject

object FinShareWXEntry : IWXAPIEventHandler {
    /**
     * Weak, so this singleton does not keep a context alive; it is null until the first
     * handleWeChatIntent call.
     */
    private var contextRef: WeakReference<Context>? = null

    fun handleWeChatIntent(context: Context, intent: Intent?) {
        intent ?: return
        val api =
            WXAPIFactory.createWXAPI(
                context,
                context.resources.getString(R.string.fin_share_wechat_app_id),
                true
            )
        // Set before handleIntent so the callbacks it triggers can find the context.
        contextRef = WeakReference(context)
        api.registerApp(context.resources.getString(R.string.fin_share_wechat_app_id))
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        req ?: return
        try {
            // Only messages opened from WeChat are handled; every other request type is ignored.
            if (req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req is ShowMessageFromWX.Req) {
                val messageExt = req.message.messageExt
                // A missing or malformed messageExt throws here, and the catch below only prints
                // it, so no applet starts.
                val jsonObj = JSONObject(messageExt)
                val appId = jsonObj.optString("appId")
                // optString returns an empty string for a missing key, so a payload without appId
                // stops here.
                if (appId.isNullOrEmpty()) {
                    return
                }
                val path = jsonObj.optString("path")
                val query = jsonObj.optString("query")
                val scene = jsonObj.optString("scene")
                val shareDepth = jsonObj.optString("shareDepth")
                // Absent keys become empty strings; for example, {"appId":"a","path":"p"} gives
                // empty query, scene and shareDepth.
                val params = mapOf(
                    "path" to path,
                    "query" to query,
                    "scene" to scene,
                    "shareDepth" to shareDepth
                )
                val request =
                    IFinAppletRequest.fromAppId(appId)
                request.setStartParams(params)
                // If the context has been collected, the request is dropped silently.
                contextRef?.get()?.let {
                    FinAppClient.appletApiManager.startApplet(it, request, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResp(resp: BaseResp?) {
        resp ?: return
        // Reacts to any send-to-WeChat response, whatever its error code.
        if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp is SendMessageToWX.Resp) {
            // The context must still be alive, though only the applet manager is used afterwards.
            contextRef?.get() ?: return
            FinAppClient.appletApiManager.getCurrentAppletId()?.let {
                FinAppClient.appletApiManager.moveTaskToFront(it)
            }
        }
    }
}
