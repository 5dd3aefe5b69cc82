/*
 * When WebView cross-origin access is enabled in the config, font and image requests are fetched
 * here over a URL connection and returned as a WebResourceResponse carrying permissive CORS
 * headers. Any other request, any failure, or the disabled setting yields null, so the WebView
 * handles the request itself.
 */
package com.syvonix.lib.applet.utils

import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log.FLog
import java.net.URL
import java.util.regex.Pattern

object CORSUtils {

    @JvmStatic
    fun interceptRequestForCORS(config: FinAppConfig, url: String): WebResourceResponse? {
        if (!config.isAllowWebViewCrossOrigin) return null
        // Font and image requests are loaded here and answered with CORS headers
        try {
            val urlObj = URL(url)
            if (urlObj.host?.contains("_") == true) return null // hosts containing "_" are not intercepted
            val path = urlObj.path
            // The MIME type is taken from the URL path alone, so a font with an unrecognised
            // extension can still match through isFontFile.
            val mimeType = FileCopier.getMimeType(path)
            if (isFontFile(path) || isImageOrFontMime(mimeType)) {
                val urlConnection = urlObj.openConnection()
                val inputStream = RefererUtils.RefererInputStream(urlConnection, null)
                val response = WebResourceResponse(mimeType, null, inputStream)
                val responseHeader: MutableMap<String, String> =
                    response.responseHeaders ?: linkedMapOf()
                responseHeader.put("Access-Control-Allow-Origin", "*")
                responseHeader.put("Access-Control-Allow-Headers", "Content-Type")

                response.responseHeaders = responseHeader
                return response
            } else {
                return null
            }
        } catch (e: Exception) {
            FLog.e("CORSUtils", "interceptRequestForCORS error! url:$url", e)
            return null
        }
    }

    private fun isImageOrFontMime(mime: String?): Boolean {
        mime ?: return false
        // Example: image/png, font/woff2 and application/x-font-ttf match, while text/css does
        // not.
        return Pattern.compile("^(image/.*$|font/.*|application/.*font.*)").matcher(mime).matches()
    }

    private fun isFontFile(path: String): Boolean {
        return path.endsWith(".ttf", true) ||
                path.endsWith(".otf", true) ||
                path.endsWith("woff", true) ||
                path.endsWith("woff2", true)
    }
}
