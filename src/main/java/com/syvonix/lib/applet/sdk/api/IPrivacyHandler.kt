package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/** A host class, named in FinAppConfig, that supplies an applet's privacy document and may open it itself. */
interface IPrivacyHandler {
    fun getPrivacyInfo(context: Context, appInfo: FinAppInfo, callback: GetPrivacyInfoCallback)

    /** True when the handler has opened the document itself. */
    fun onDocLinkClicked(context: Context, appInfo: FinAppInfo, docName: String?, docUrl: String?): Boolean

    class PrivacyInfo(val docName: String?, val docUrl: String?)

    interface GetPrivacyInfoCallback {
        fun onSuccess(privacyInfo: PrivacyInfo)
    }

    companion object {
        @JvmStatic
        fun getInstance(className: String?): IPrivacyHandler? = newHandlerInstance(className, IPrivacyHandler::class.java)
    }
}
