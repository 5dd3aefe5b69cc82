/*
 * Builds the JSON results that APIs hand back to applets, all carrying an errMsg of the form
 * "<api>:ok", "<api>:fail <reason>" or "<api>:cancel". ICallback extensions wrap such messages and
 * route them to onFail, mostly through fail. callbackDelegate adapts an IPC callback onto an
 * ICallback. unauthorizedMsg turns denied Android permissions into a readable list of localized
 * names.
 */
package com.syvonix.lib.applet.api

import android.Manifest
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.check.domain.DomainCheckResult
import com.syvonix.lib.applet.ipc.AppletApi2.AppletIpcCallback
import com.syvonix.lib.applet.utils.AppInfoUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * For example, apiFail("getLocation") yields {"errMsg":"getLocation:fail"}; the overload below
 * appends a space and the reason.
 */
internal fun apiFail(apiName: String): JSONObject = JSONObject()
    .put("errMsg", "$apiName:fail")

internal fun apiFail(apiName: String, message: String): JSONObject = JSONObject()
    .put("errMsg", "$apiName:fail $message")

internal fun apiMsg(message: String): JSONObject = JSONObject()
    .put("errMsg", message)

internal fun apiOk(apiName: String): JSONObject = JSONObject()
    .put("errMsg", "$apiName:ok")

internal fun apiCancel(apiName: String): JSONObject = JSONObject()
    .put("errMsg", "$apiName:cancel")

/**
 * Falls back to the class name when the throwable has no message, e.g. apiFail("upload",
 * IOException()) gives "upload:fail java.io.IOException".
 */
internal fun apiFail(apiName: String, t: Throwable): JSONObject {
    return apiFail(apiName, t.localizedMessage ?: t.javaClass.name)
}

internal fun apiFailString(apiName: String) = apiFail(apiName).toString()

internal fun apiFailString(apiName: String, fail: String) = apiFail(apiName, fail).toString()

internal fun apiOkString(apiName: String) = apiOk(apiName).toString()

internal fun apiCancelString(apiName: String) = apiCancel(apiName).toString()

/**
 * Same ok message with an extra "errno" field set to 0.
 */
internal fun apiOkWithErrNumber(apiName: String): JSONObject {
    return apiOk(apiName).put("errno", 0)
}

/**
 * Reports cancellation through onFail rather than onCancel, taking the API name from the
 * callback's event, so errMsg reads "<event>:fail cancel".
 */
internal fun ICallback.cancelAsFail() {
    onFail(apiFail(event.name, "cancel"))
}

internal fun ICallback.userDeny(api: String) {
    fail("$api:fail user deny")
}

/**
 * The prefix is always "request", whichever API received the URL.
 */
internal fun ICallback.illegalDomain(url: String) {
    fail("request:fail invalid url \"$url\"")
}

internal fun ICallback.authDeny(api: String) {
    fail("$api:fail auth deny")
}

internal fun ICallback.disabled(api: String) {
    fail("$api:fail disabled")
}

internal fun ICallback.invalidScope(api: String) {
    fail("$api:fail invalid scope")
}

/**
 * Most message helpers here end up in this function; whether or not put throws, onFail is still
 * called, with the possibly empty object.
 */
internal fun ICallback.fail(message: String) {
    val output = JSONObject()
    try {
        output.put("errMsg", message)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    onFail(output)
}

/**
 * Unlike the other helpers, this message carries no API-name prefix.
 */
internal fun ICallback.forceCellularNetworkError() = fail("cellular network is unavailable")

internal fun ICallback.apiUnimplemented(api: String) {
    fail("$api:fail api not implemented")
}

/**
 * Maps IPC results onto the given callback, which may be null, in which case every result is
 * dropped. Failure code and message are discarded, and onFail is called with no arguments.
 */
internal fun callbackDelegate(callback: ICallback?): AppletIpcCallback {
    return object : AppletIpcCallback() {
        override fun onFailure(code: Int, message: String?) {
            callback?.onFail()
        }

        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onSuccess(data: String?) {
            // A null payload counts as failure; otherwise the text must be a JSON object, which is
            // nested under "data".
            if (data == null) {
                callback?.onFail()
            } else {
                callback?.onSuccess(JSONObject().apply {
                    put("data", JSONObject(data))
                })
            }
        }
    }
}

/**
 * Checks run in this order, so a blacklisted URL reports the blacklist even if it also fails the
 * domain or port check; no matching flag gives a bare "<api>:fail".
 */
internal fun illegalDomain(callback: ICallback, apiName: String, result: DomainCheckResult) {
    when {
        result.isInBlacklist() -> callback.fail("$apiName:fail url in blacklist")
        result.isNotInDomainList() -> callback.fail("$apiName:fail url not in domain list")
        result.isPortExceeded() -> callback.fail("$apiName:fail port exceeds limit")
        else -> callback.fail("$apiName:fail")
    }
}

/**
 * For type "request" the message is "request-105:net::ERR_NAME_NOT_RESOLVED", sent with errno
 * 600001 and no API prefix.
 */
internal fun ICallback.unknownHost(type: String) {
    onFail(JSONObject().apply {
        put("errno", 600001)
        put("errMsg", "$type-105:net::ERR_NAME_NOT_RESOLVED")
    })
}

/**
 * JvmOverloads gives Java callers a variant without the permission array, which then yields the
 * short "unauthorized" message.
 */
@JvmOverloads
internal fun ICallback.unauthorized(api: String, deniedPermissions: Array<String>? = null) {
    fail(unauthorizedMsg(api, deniedPermissions))
}

internal fun disableAuthorizedMsg(apiName: String): String {
    return "$apiName:fail unauthorized disableauthorized SDK is prohibited from initiating runtime permission requests"
}

internal fun ICallback.disableAuthorized(api: String) {
    fail(disableAuthorizedMsg(api))
}

/**
 * Works on a copy of the denied permissions, so the caller's array is left untouched; a null array
 * behaves like an empty one.
 */
internal fun unauthorizedMsg(api: String, deniedPermissions: Array<String>? = null): String {
    val notAuthorizedMsg = StringBuilder()
    val permissionList = deniedPermissions?.toMutableList() ?: mutableListOf()

    // Both location permissions share one description, so list it only once
    if (Manifest.permission.ACCESS_FINE_LOCATION in permissionList
                    && Manifest.permission.ACCESS_COARSE_LOCATION in permissionList
    ) {
        permissionList.remove(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    // With no applet context, each label falls back to the English literal beside it.
    val context = AppInfoUtils.getAppletContext()
    // Permissions not matched below contribute nothing, and each matched entry appends its label
    // followed by the "、" separator.
    permissionList.forEach {
        when (it) {
            Manifest.permission.CAMERA -> {
                val tips = context?.getString(R.string.fin_applet_camera) ?: "Camera"
                notAuthorizedMsg.append(tips).append("、")
            }
            Manifest.permission.RECORD_AUDIO -> {
                val tips = context?.getString(R.string.fin_applet_record_audio) ?: "Record audio"
                notAuthorizedMsg.append(tips).append("、")
            }
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                val tips =
                        context?.getString(R.string.fin_applet_get_location_info) ?: "Get location information"
                notAuthorizedMsg.append(tips).append("、")
            }
            // The media-images permission is matched by its string name and shares the
            // storage-read label.
            Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES" -> {
                val tips =
                        context?.getString(R.string.fin_applet_read_external_storage) ?: "Read external storage"
                notAuthorizedMsg.append(tips).append("、")
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                val tips = context?.getString(R.string.fin_applet_read_and_write_external_storage)
                        ?: "Read and write external storage"
                notAuthorizedMsg.append(tips).append("、")
            }
            Manifest.permission.VIBRATE -> {
                val tips = context?.getString(R.string.fin_applet_vibrate) ?: "Vibration"
                notAuthorizedMsg.append(tips).append("、")
            }
        }
    }
    // Drops the trailing separator, e.g. CAMERA and RECORD_AUDIO with no context give
    // "Camera、Record audio".
    if (notAuthorizedMsg.isNotEmpty() && notAuthorizedMsg.last() == '、') {
        notAuthorizedMsg.deleteCharAt(notAuthorizedMsg.lastIndex)
    }
    // For example, ("chooseImage", [CAMERA]) with no context gives "chooseImage:fail unauthorized
    // the user has not granted the permission Camera"; no matched permission gives
    // "chooseImage:fail unauthorized".
    return if (notAuthorizedMsg.isNotEmpty()) {
        "$api:fail unauthorized the user has not granted the permission $notAuthorizedMsg"
    } else {
        "$api:fail unauthorized"
    }
}
