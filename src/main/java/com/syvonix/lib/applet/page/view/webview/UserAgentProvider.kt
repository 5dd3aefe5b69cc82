/*
 * Builds the WebView user agent by appending a provider segment, an app name segment, a fixed
 * runtime SDK version and an optional custom suffix to the incoming agent. The name objects serve
 * as fallbacks when no product identification is configured.
 */
package com.syvonix.lib.applet.page.view.webview

import android.content.Context

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.ext.orDefault

object UserAgentProvider {

    /**
     * Passed to orDefault as the provider fallback; it ignores its argument and always returns the
     * same name.
     */
    object SyvonixNameFunction: (String?) -> String {
        override fun invoke(p1: String?): String {
            return "syvonix"
        }

    }
    /**
     * Passed to orDefault as the app name fallback; its argument is ignored.
     */
    object FinChatNameFunction: (String?) -> String {
        override fun invoke(p1: String?): String {
            return "FinChat"
        }

    }

    fun buildUserAgent(context: Context, userAgent: String?): String {
        val customAgent = getCustomUserAgent(context)
        return with(FinAppEnv) {
            // FinAppEnv config is read only after isInit is true; before that, the literal names
            // are used. Both segments come from the same productIdentification value and differ
            // only in their fallback.
            val agentProvider =
                    if (isInit) finAppConfig.productIdentification.orDefault(SyvonixNameFunction) else "syvonix"
            val agentAppName =
                    if (isInit) finAppConfig.productIdentification.orDefault(FinChatNameFunction) else "FinChat"
            // For example, "UA Provider/syvonix (miniprogram; FinChat; runtimeSdkVersion/2.50.7)
            // " with no custom agent. A trailing space remains, and a null userAgent prints as
            // "null".
            String.format(
                    "%s Provider/$agentProvider (miniprogram; $agentAppName; runtimeSdkVersion/%s) %s",
                    userAgent,
                    "2.50.7",
                    customAgent
            )
        }
    }

    /**
     * Picks the config source by process. The applet process reads FinAppEnv, while any other
     * process reads FinAppClient, whose config may be null. Either missing value becomes an empty
     * string.
     */
    private fun getCustomUserAgent(context: Context): String {
        return if (FinAppProcess.isFinAppProcess(context)) {
            FinAppEnv.finAppConfig.customWebViewUserAgent ?: ""
        } else {
            FinAppClient.finAppConfig?.customWebViewUserAgent ?: ""
        }
    }
}
