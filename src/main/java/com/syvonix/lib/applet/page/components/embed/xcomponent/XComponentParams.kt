/*
 * Builds XComponentParams from a page JSON string plus caller-supplied app info and page path.
 * Missing string fields become empty strings through optString, and missing data becomes an empty
 * JSONObject. Missing or non-numeric sizes become 0. Any exception is logged and null is returned,
 * so callers must handle null.
 */
package com.syvonix.lib.applet.page.components.embed.xcomponent

import androidx.annotation.Keep
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

@Keep
data class XComponentParams(
        val style: XStyle,
        val xComponentId: String,
        val tag: String,
        val id: String,
        val data: JSONObject,
        val appInfo: FinAppInfo,
        val pagePath: String
) {
    companion object {
        fun fromJson(json: String, appInfo: FinAppInfo, pagePath: String): XComponentParams? {
            try {
                // Throws JSONException on malformed text or a non-object root, which the catch
                // below turns into null.
                val jsonObject = JSONObject(json)
                val xComponentId = jsonObject.optString("xComponentId")
                val tag = jsonObject.optString("tag")
                val id = jsonObject.optString("id")
                val data = jsonObject.optJSONObject("data") ?: JSONObject()
                val styleJsonObject = jsonObject.optJSONObject("style")
                // 0f applies when style is absent. If style exists without the key, optDouble
                // returns the 0.0 fallback.
                val width = styleJsonObject?.optDouble("width", 0.0)?.toFloat() ?: 0f
                // With style {"width": 50}, this yields width 50f and height 0f.
                val height = styleJsonObject?.optDouble("height", 0.0)?.toFloat() ?: 0f
                val style = XStyle(width, height)
                return XComponentParams(
                        style,
                        xComponentId,
                        tag,
                        id,
                        data,
                        appInfo,
                        pagePath
                )
            } catch (e: Exception) {
                FLog.e("fromJson", "json exception", e)
            }
            return null
        }
    }
}
