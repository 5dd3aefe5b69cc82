/*
 * Wraps a Bundle and derives a scheme from it in three lazy steps. The search header string under
 * KEY_SWAN_SEARCH_HEADER_MSG is parsed as JSON, its schema_header field is read, and the info
 * counts as valid when that field is non-blank. Each step runs once on first access, so later
 * changes to the Bundle are not seen.
 */
package com.baidu.swan.host.core

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

/**
 * Info of the host App where the swan runs.
 */
class SwanHostInfo(val info: Bundle = Bundle()) {

    val searchHeaderMsgStr: String by lazy {
        info.getString(KEY_SWAN_SEARCH_HEADER_MSG) ?: ""
    }

    val searchHeaderMsgJo: JSONObject by lazy {
        // Blank text and malformed JSON both yield an empty JSONObject, so scheme becomes empty
        // and valid is false.
        searchHeaderMsgStr.takeIf { it.isNotBlank() }?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                null
            }
        } ?: JSONObject()
    }

    val scheme: String by lazy {
        searchHeaderMsgJo.optString("schema_header") ?: ""
    }

    val valid: Boolean by lazy { scheme.isNotBlank() }

    override fun toString(): String {
        return "$TAG: valid($valid) scheme($scheme) ${super.toString()}"
    }

    companion object {

        /**
         * This is the same key that SwanHostInfoProvider writes when it builds the bundle.
         */
        const val KEY_SWAN_SEARCH_HEADER_MSG = "swan_search_header_msg"
        private const val TAG = "SwanHostInfo"

        /**
         * Create SwanHostInfo from Bundle
         */
        fun with(bundle: Bundle) = SwanHostInfo(bundle)
    }
}
