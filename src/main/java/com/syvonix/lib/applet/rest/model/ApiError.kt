/*
 * Holds an error from the REST layer in one of two forms: a server error, marked by a non-empty
 * errcode string, or a local error with an empty errcode and a numeric localCode. The companion's
 * convert overloads read a Retrofit or OkHttp error body, parse it as JSON when it mentions
 * "errcode", and then attach the HTTP status and the raw body. For a server error, each call to
 * the code, title or message getters goes through getError, which builds localized strings and
 * records them in a shared map that getTitleError reads back. translateSpecificError swaps a
 * catch-all server error for a local one while keeping its status and body.
 */
package com.syvonix.lib.applet.rest.model

import android.content.Context
import android.util.ArrayMap

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.getLocalResString

/**
 * Only the constructor parameters take part in the generated equals, hashCode and copy, so copy()
 * resets statusCode to 0 and bodyError to "", and two errors that differ only in those fields
 * compare equal; localCode is read only when errcode is empty.
 */
data class ApiError(
    val errcode: String,
    val error: String,
    private var localCode: Int = 9000
) {
    /**
     * Stays 0 until setHttpStatusCode runs, which convert and translateSpecificError both do; it
     * is read through errorCode.
     */
    private var statusCode: Int = 0
    /**
     * Raw response body text, filled by convert and carried over to the replacement error by
     * translateSpecificError.
     */
    var bodyError: String = ""
    val errorCode
        get() = statusCode

    /**
     * Raw error text with no localization, unlike getErrorMsg, which gives the mapped message for
     * server errors.
     */
    val errorMsg: String
        get() = AppletStringUtils.safeString(error)

    /**
     * An empty errcode means the error was built by withError; convert uses "UnKnow" for bodies it
     * cannot parse, so those count as server errors and resolve to the catch-all code 29999.
     */
    private val isLocalError
        get() = errcode.isEmpty()

    private fun isTranslateCode(context: Context, translateCode: Int): Boolean {
        // Compares the resolved code, so for a server error this goes through getError and
        // refreshes its cache entry.
        return getErrorLocalCode(context) == translateCode
    }

    fun getErrorLocalCode(context: Context): Int {
        // Server errors are re-resolved on every call rather than stored, so the result follows
        // the current config text.
        return if (isLocalError) localCode else getError(context, errcode).errCode
    }

    fun getErrorTitle(context: Context): String {
        // Local errors have no title and give "".
        return AppletStringUtils.safeString(if (isLocalError) "" else getError(context, errcode).title)
    }

    fun setHttpStatusCode(statusCode: Int) {
        this.statusCode = statusCode
    }

    /**
     * 特殊处理相关ApiError
     */
    fun translateSpecificError(
        localCode: Int,
        errorMsg: String,
        context: Context,
        needTranslateCode: Int = 29999): ApiError {
        // Example: convert given a non-JSON body yields errcode "UnKnow"; getError maps that to
        // 29999, which equals the default needTranslateCode, so a new local error carrying the
        // given message and localCode is returned.
        if (isTranslateCode(context, needTranslateCode)) {
            return withError(errorMsg, localCode).apply {
                // withError starts with an empty body and a status of 0, so both are copied from
                // the original to keep the response details.
                bodyError = this@ApiError.bodyError
                setHttpStatusCode(this@ApiError.statusCode)
            }
        }
        // No match returns this same instance, not a copy.
        return this
    }

    fun getErrorMsg(context: Context): String {
        // Local errors show their raw text; server errors show the localized message from
        // getError.
        return AppletStringUtils.safeString(if (isLocalError) errorMsg else getError(context, errcode).message)
    }

    companion object {

        /**
         * Keyed by numeric code and written only by getError, so getTitleError returns null for a
         * code until some lookup has produced it; each lookup replaces the entry.
         */
        private val ERROR_TITLE_MAP = ArrayMap<Int, Error>()

        private val TAG: String = ApiError::class.java.simpleName
        /**
         * A subset of the numeric codes produced by getError; the catch-all 29999 is not in it.
         */
        private val NEED_ALERT_CODES = arrayOf(
            20000,
            20001,
            20002,
            20003,
            20004,
            20005,
            20006,
            20007,
            20008,
            20009,
            20024,
            20025,
            20010
        )

        fun getTitleError(localCode: Int): Error? {
            // Returns null if getError has not yet run for this code in the process.
            return ERROR_TITLE_MAP[localCode]
        }

        fun isNeedAlert(errorLocalCode: Int): Boolean {
            // Linear membership test on the array; for example, 20004 gives true and 29999 gives
            // false.
            return errorLocalCode in NEED_ALERT_CODES
        }

        fun withError(error: String, localCode: Int = 9000): ApiError {
            // The empty errcode is what makes the result a local error.
            return ApiError("", error, localCode)
        }

        fun convert(restResponse: retrofit2.Response<*>): ApiError {
            // Reading string() consumes the OkHttp body, so it cannot be read again afterwards; a
            // missing error body becomes "".
            val sBody = restResponse.errorBody()?.string()
            return convert(AppletStringUtils.nullToEmpty(sBody), restResponse.code())
        }

        fun convert(response: okhttp3.Response): ApiError {
            // Same as the Retrofit overload: the body is consumed here, and a null body turns into
            // "".
            val sBody = response.body?.string()
            return convert(AppletStringUtils.nullToEmpty(sBody), response.code)
        }

        fun convert(bodyError: String, responseCode: Int): ApiError {
            // The placeholder errcode keeps the error on the server-error path, so getError later
            // gives it code 29999.
            var apiError = ApiError("UnKnow", bodyError)
            // A plain substring test: only text that mentions "errcode" is parsed, and if parsing
            // gives null the placeholder stays.
            if (bodyError.contains("errcode")) {
                val tempError = AppletStringUtils.fromJson(bodyError, ApiError::class.java)
                if (tempError != null) {
                    apiError = tempError
                }
            }
            // Set after parsing so that the final error always carries the real HTTP status and
            // body, whichever object was chosen.
            apiError.setHttpStatusCode(responseCode)
            apiError.bodyError = AppletStringUtils.nullToEmpty(bodyError)
            return apiError
        }

        /**
         * Maps a server error code to a local code with a localized title and message,
         * and caches the result by local code for [getTitleError].
         */
        fun getError(context: Context, errcode: String): Error {
            // Outside the applet process the client config is required; the !! throws a
            // NullPointerException if it is null there.
            val finAppConfig: FinAppConfig = if (FinAppEnv.isAppletProcess) {
                FinAppEnv.finAppConfig
            } else
                FinAppClient.finAppConfig!!
            val title: String
            val msg: String
            val errCode: Int
            // Each known server errcode maps to a fixed numeric code plus title and message
            // resources; several errcodes share the same title or message resources.
            when (errcode) {
                "FS_APP_ID_NOT_FOUND" -> {
                    errCode = 20000
                    title = context.getLocalResString(1897006011)
                    msg = context.getLocalResString(1897006010)
                }
                "FS_SERVICE_UNAVAILABLE" -> {
                    errCode = 20001
                    title = context.getLocalResString(1897006373)
                    msg = context.getLocalResString(1897006372)
                }
                "FS_APP_PAY_EXPIRE" -> {
                    errCode = 20002
                    title = context.getLocalResString(1897006023)
                    msg = context.getLocalResString(1897006022)
                }
                "FS_APP_IS_FORBIDDEN" -> {
                    errCode = 20003
                    title = context.getLocalResString(1897006044)
                    msg = context.getLocalResString(1897006043)
                }
                "FS_COOPERATION_TERMINATED" -> {
                    errCode = 20005
                    title = context.getLocalResString(1897006070)
                    msg = context.getLocalResString(1897006069)
                }
                "FS_APP_NOT_ASS_BIND" -> {
                    errCode = 20006
                    title = context.getLocalResString(1897006014)
                    msg = context.getLocalResString(1897006013)
                }
                "FS_BIND_IS_FORBIDDEN" -> {
                    errCode = 20007
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006035)
                }
                "FS_BIND_PAY_EXPIRE" -> {
                    errCode = 20008
                    title = context.getLocalResString(1897006040)
                    msg = context.getLocalResString(1897006039)
                }
                "FS_DB_ERR" -> {
                    errCode = 20012
                    title = context.getLocalResString(1897006073)
                    msg = context.getLocalResString(1897006072)
                }
                "FS_GET_GROUP_FAILED" -> {
                    errCode = 20013
                    title = context.getLocalResString(1897006229)
                    msg = context.getLocalResString(1897006228)
                }
                "FS_QR_CODE_EXPIRED" -> {
                    errCode = 20018
                    title = context.getLocalResString(1897006322)
                    msg = context.getLocalResString(1897006321)
                }
                "FC_RULE_TRIAL_USERID_NO_MATCH" -> {
                    errCode = 20030
                    title = context.getLocalResString(1897006389)
                    msg = context.getLocalResString(1897006388)
                }
                "FC_TRIAL_USERID_NO_MATCH" -> {
                    errCode = 20029
                    title = context.getLocalResString(1897006389)
                    msg = context.getLocalResString(1897006388)
                }
                "FS_NOT_TRIAL_INFO" -> {
                    errCode = 20031
                    title = context.getLocalResString(1897006288)
                    msg = context.getLocalResString(1897006287)
                }
                "FS_ORGAN_STATUS_INVALID" -> {
                    errCode = 20009
                    title = context.getLocalResString(1897006296)
                    msg = context.getLocalResString(1897006295)
                }
                "FC_DEV_USERID_NO_MATCH" -> {
                    errCode = 20032
                    title = context.getLocalResString(1897006082)
                    msg = context.getLocalResString(1897006081)
                }
                "FS_ADMIN_AUTH_ERR" -> {
                    errCode = 20033
                    title = context.getLocalResString(1897006000)
                    msg = context.getLocalResString(1897005999)
                }
                "FS_SYSTEM_CALL" -> {
                    errCode = 20035
                    title = context.getLocalResString(1897006379)
                    msg = context.getLocalResString(1897006378)
                }
                "FS_SIGNATURE_SDKKEY_INVAILD" -> {
                    errCode = 20034
                    title = context.getLocalResString(1897006361)
                    msg = context.getLocalResString(1897006360)
                }
                "FS_GET_DOMAIN_INFO_ERROR" -> {
                    errCode = 20036
                    title = context.getLocalResString(1897006087)
                    msg = context.getLocalResString(1897006086)
                }
                "FS_LICENSE_INVALID_ERR" -> {
                    errCode = 20010
                    title = context.getLocalResString(1897006245)
                    msg = context.getLocalResString(1897006244)
                }
                "FS_APP_SEQUENCE_NOT_FOUND" -> {
                    errCode = 20011
                    title = context.getLocalResString(1897006363)
                    msg = context.getLocalResString(1897006362)
                }
                "OVER_FRQ_LIMIT" -> {
                    errCode = 20015
                    title = context.getLocalResString(1897006222)
                    msg = context.getLocalResString(1897006221)
                }
                "FS_NOT_FOUND" -> {
                    errCode = 20017
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006366)
                }
                "FS_NOT_REVIEW_BINDING_ERR" -> {
                    errCode = 20043
                    title = context.getLocalResString(1897005863)
                    msg = context.getLocalResString(1897005862)
                }
                "FS_PRIVACY_NOT_FOUND" -> {
                    errCode = 20020
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006366)
                }
                "INVALID_SIGN_ERR" -> {
                    errCode = 20014
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006131)
                }
                "APP_SEARCH_LIMIT" -> {
                    errCode = 20016
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006366)
                }
                "MOP_SDK_FINGERPRINT_CHECK_FAIL" -> {
                    errCode = 20025
                    title = context.getLocalResString(1897006264)
                    msg = context.getLocalResString(1897006263)
                }
                "FS_APP_NO_AUTH_ERR" -> {
                    errCode = 20019
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006366)
                }
                "PARAM_MISS_ERR" -> {
                    errCode = 20021
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006366)
                }
                "SERVER_ERR" -> {
                    errCode = 20023
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006152)
                }
                "BASIC_NOT_EXIST", "FC_BASIC_PACK_BASIC_NOT_EXIST" -> {
                    errCode = 20024
                    title = context.getLocalResString(1897006034)
                    msg = context.getLocalResString(1897006033)
                }
                "FS_BIND_NOT_FOUND" -> {
                    errCode = 20004
                    title = context.getLocalResString(1897006038)
                    msg = context.getLocalResString(1897006037)
                }
                "FC_BASIC_PACK_SDK_VER_FORMAT_ERR" -> {
                    errCode = 20027
                    title = context.getLocalResString(1897006148)
                    msg = context.getLocalResString(1897006151)
                }
                "FC_BASIC_PACK_BIND_PARAM_ERROR" -> {
                    errCode = 20026
                    title = context.getLocalResString(1897006148)
                    msg = context.getLocalResString(1897006101)
                }
                "FC_BASIC_PACK_DB_ERROR" -> {
                    errCode = 20028
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006107)
                }
                "BIND_ERR" -> {
                    errCode = 20022
                    title = context.getLocalResString(1897006148)
                    msg = context.getLocalResString(1897006102)
                }
                "FC_NETDISK_PARAM_ERR" -> {
                    errCode = 20038
                    title = context.getLocalResString(1897006121)
                    msg = context.getLocalResString(1897006120)
                }
                "FC_NETDISK_ACCESS_ERR" -> {
                    errCode = 20041
                    title = context.getLocalResString(1897006115)
                    msg = context.getLocalResString(1897006114)
                }
                "FC_NETDISK_DB_ERR" -> {
                    errCode = 20040
                    title = context.getLocalResString(1897006117)
                    msg = context.getLocalResString(1897006116)
                }
                "FC_NETDISK_GET_RES_ERR" -> {
                    errCode = 20042
                    title = context.getLocalResString(1897006119)
                    msg = context.getLocalResString(1897006118)
                }
                "FC_NETDISK_UPLOAD_ERR" -> {
                    errCode = 20039
                    title = context.getLocalResString(1897006123)
                    msg = context.getLocalResString(1897006122)
                }
                else -> {
                    errCode = 29999
                    title = context.getLocalResString(1897006367)
                    msg = context.getLocalResString(1897006366)
                }
            }
            // Both strings are passed through formatText with the config's appletText before being
            // stored.
            val error = Error(errCode,
                AppletStringUtils.formatText(title, finAppConfig.appletText),
                AppletStringUtils.formatText(msg, finAppConfig.appletText))
            // Written on every call, so the cached entry matches the most recent lookup for that
            // code.
            ERROR_TITLE_MAP[errCode] = error
            return error
        }
    }
}
