/*
 * Resolves an applet link into decrypted launch info. A link that already carries an "info" query
 * parameter is used directly. Otherwise startRequest signs a request to the matching store's API
 * server on a background task, reads a redirect URL from the JSON reply and takes "info" from that
 * URL. decryptAppletInfo then passes the info through the SDK core's AES decode and parses the
 * JSON into StartAppletDecryptInfo, mapping each failure to an error code and a localized message.
 * The futures of pending background tasks live in requests, which startRequest, the callbacks that
 * remove them and cancelAll all share.
 */
package com.syvonix.lib.applet.main

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.ContextHelper
import com.syvonix.lib.applet.modules.ext.HttpClientConfigs
import com.syvonix.lib.applet.modules.ext.emptyIfNull
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.replaceAppletText
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest
import com.syvonix.lib.applet.utils.ApiServerUtils
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import org.json.JSONObject
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class AppletInfoDecryptor(finAppConfig: FinAppConfig) {

    /**
     * Either info is set and both codes are null, or info is null, resCode holds a string resource
     * id and errCode the error code; decryptAppletInfo relies on this when it forces resCode
     * non-null.
     */
    class DecryptResult(val info: StartAppletDecryptInfo?, val resCode: Int?, val errCode: Int?) {
        fun hasInfo() = info != null
    }

    /**
     * Built on first use with 100-second connect, read and write timeouts. It is then wrapped by
     * the debug config, passed the app config's debug flag, and by the default config; its
     * dispatcher is what cancelAll clears.
     */
    private val client: OkHttpClient by lazy {
        HttpClientConfigs.applyDefaultConfig(HttpClientConfigs.applyDebugConfig(OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS), finAppConfig.isDebugMode)).build()
    }
    /**
     * Futures of background tasks started by startRequest; entries leave when their result is
     * delivered or all at once in cancelAll.
     */
    private val requests: MutableList<Future<Unit>> by lazy { ArrayList<Future<Unit>>() }

    // Escapes the first '#' and every '+' so they survive URI parsing
    private fun encodeUrl(url: String): String = url.replaceFirst("#", "%23").replace("+", "%2B")

    private fun isApiServerHost(apiServer: String, host: String): Boolean {
        val serverHost = Uri.parse(apiServer.trim()).host
        if (serverHost.isNullOrBlank()) {
            return false
        }
        return serverHost.equals(host, ignoreCase = true)
    }

    /**
     * Reports 10007 when the link is not an http(s) URL or lacks "/runtime/applet/"; past those
     * checks, the codes come from startRequest or the info check below.
     */
    fun requestAppletInfo(
        context: Context,
        uuid: String,
        storeConfigs: List<FinStoreConfig>?,
        callback: FinCallback<StartAppletDecryptRequest>
    ) {
        if (!uuid.contains("/runtime/applet/")) {
            callback.onError(10007, context.getLocalResString(R.string.fin_applet_wrong_applet_id))
            return
        }

        if (!URLUtil.isNetworkUrl(uuid)) {
            callback.onError(10007, context.getLocalResString(R.string.fin_applet_wrong_applet_id))
            return
        }

        // Escaping before parsing keeps a '#' inside the link from being read as a fragment, and a
        // '+' from being decoded as a space when the query parameter is read.
        val urlUri = Uri.parse(encodeUrl(uuid))
        val appletInfo = urlUri.getQueryParameter("info")
        // Fast path: no network call is made when the link itself already carries the info.
        if (!appletInfo.isNullOrBlank()) {
            callback.onSuccess(StartAppletDecryptRequest(appletInfo))
            return
        }

        // Declared before the call so the callbacks can capture it and remove their own future
        // from requests once they finish.
        var future: Future<Unit>? = null
        future = startRequest(context, urlUri, storeConfigs, object : FinSimpleCallback<Uri>() {
            override fun onSuccess(data: Uri) {
                val info = data.getQueryParameter("info")
                if (info.isNullOrBlank()) {
                    callback.onError(
                        11003,
                        context.getLocalResString(R.string.fin_applet_wrong_information)
                    )
                } else {
                    callback.onSuccess(StartAppletDecryptRequest(info))
                }
                requests.remove(future)
            }

            override fun onError(code: Int, msg: String?) {
                callback.onError(code, msg)
                requests.remove(future)
            }
        })
    }

    /**
     * On a decrypt failure, the error text is the localized resource named by the result.
     * Applet-specific wording is substituted when a config is given, and a missing error code
     * falls back to 9000.
     */
    fun decryptAppletInfo(
        context: Context,
        finAppConfig: FinAppConfig?,
        uuid: String,
        callback: FinCallback<StartAppletDecryptInfo>
    ) {
        requestAppletInfo(context, uuid, finAppConfig?.finStoreConfigs, object : FinSimpleCallback<StartAppletDecryptRequest>() {
            override fun onSuccess(data: StartAppletDecryptRequest) {
                val decryptResult = decryptStartAppletDecryptInfo(data)

                if (decryptResult.hasInfo()) {
                    callback.onSuccess(decryptResult.info!!)
                } else {
                    val text = context.getLocalResString(decryptResult.resCode!!)
                    val applicationText =
                        if (finAppConfig == null) {
                            text
                        } else {
                            text.replaceAppletText(finAppConfig.appletText)
                        }
                    val errCode = decryptResult.errCode ?: 9000
                    callback.onError(errCode, applicationText)
                }
            }

            override fun onError(code: Int, msg: String?) {
                callback.onError(code, msg)
            }
        })
    }

    /**
     * Runs synchronously on the caller's thread and has three failure steps, each with its own
     * code. Empty info gives 11003, a null or blank AES decode result gives 11004, and JSON that
     * throws or parses to null gives 11005.
     */
    fun decryptStartAppletDecryptInfo(startAppletDecryptRequest: StartAppletDecryptRequest): DecryptResult {
        val bankCardInfo = startAppletDecryptRequest.info
        FLog.d(TAG, "decryptStartAppletDecryptInfo requestInfo:$bankCardInfo")
        if (bankCardInfo.isEmpty()) {
            return DecryptResult(null, R.string.fin_applet_wrong_information, 11003)
        }
        val infoPlainContent = SdkCoreManagerHolder.getSdkCoreManager().decodeContentByAES(bankCardInfo)
        FLog.d(TAG, "decryptStartAppletDecryptInfo decodedInfo:$infoPlainContent")
        return if (infoPlainContent.isNullOrBlank()) {
            DecryptResult(null, R.string.fin_applet_authority_failed, 11004)
        } else {
            // Any parse exception is swallowed and handled the same as a null result.
            val info = try {
                gSon.fromJson(infoPlainContent, StartAppletDecryptInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (info == null) {
                DecryptResult(null, R.string.fin_applet_transaction_info_not_support, 11005)
            } else {
                DecryptResult(info, null, null)
            }
        }
    }

    /**
     * Every check and the signed request run inside doAsync, and each outcome is posted back to
     * the UI thread. The future is added to requests before it is returned.
     */
    private fun startRequest(
        context: Context,
        uri: Uri,
        storeConfigs: List<FinStoreConfig>?,
        callback: FinCallback<Uri>
    ): Future<Unit> {
        return ContextHelper.doAsync(this) {

            val host = uri.host.orEmpty()
            if (host.isBlank()) {
                ContextHelper.runOnUiThread(context) {
                    callback.onError(10007, context.getLocalResString(R.string.fin_applet_wrong_applet_id))
                }
                return@doAsync
            }

            // The info id is the last path segment, so "/runtime/applet/abc" gives "abc"; a
            // trailing slash leaves an empty last segment, which is rejected.
            val infoId = uri.path?.split("/")?.lastOrNull()
            if (infoId.isNullOrBlank()) {
                ContextHelper.runOnUiThread(context) {
                    callback.onError(10007, context.getLocalResString(R.string.fin_applet_wrong_applet_id))
                }
                return@doAsync
            }
            // The first store whose apiServer host equals the link's host is used; no match, or
            // null configs, gives 10008.
            val storeConfig = storeConfigs?.find { h -> isApiServerHost(h.apiServer, host) }
            if (storeConfig == null) {
                ContextHelper.runOnUiThread(context) {
                    callback.onError(10008, context.getLocalResString(R.string.fin_applet_apihost_not_config))
                }
                return@doAsync
            }

            val sdkSecret = storeConfig.sdkSecret
            val sdkKey = storeConfig.sdkKey
            val fingerprint = storeConfig.fingerprint
            val cryptType = storeConfig.cryptType
            val uuid = UUID.randomUUID().toString()
            val timestamp = System.currentTimeMillis()
            // The signed string keeps this field order and ends with the store secret, e.g.
            // "infoid=abc&timestamp=1700000000000&uuid=<uuid>&secret=<secret>". The same uuid and
            // timestamp are sent in the query so the two sides match.
            val sdkSign = "infoid=$infoId&timestamp=$timestamp&uuid=$uuid&secret=$sdkSecret"
            // "SM" stores sign with the SM digest, every other crypt type with the default digest
            val sign = when (cryptType) {
                "SM" -> SdkCoreManagerHolder.getSdkCoreManager().messageDigestBySM(sdkSign)
                else -> ApiServerUtils.digest(sdkSign)
            }?.uppercase(Locale.getDefault())
            // Appends with '&' when the link already has a query and with '?' otherwise, so the
            // signing values never replace existing parameters.
            val url = URL("$uri${if (uri.encodedQuery.isNullOrEmpty()) "?" else "&"}uuid=$uuid&timestamp=$timestamp&sign=$sign")

            // The store's key, fingerprint and crypt type go to applySdkInfo along with the
            // builder, before the signed URL is set.
            val request = HttpClientConfigs.applySdkInfo(Request.Builder(), sdkKey, fingerprint, cryptType)
                .url(url)
                .build()

            client.newCall(request).enqueue(object : Callback {
                // Any transport failure of a call that was not cancelled is reported as 12000,
                // whatever the IOException was.
                override fun onFailure(call: Call, e: IOException) {
                    if (call.isCanceled()) return
                    ContextHelper.runOnUiThread(context) {
                        callback.onError(12000, context.getLocalResString(R.string.fin_applet_get_transaction_info_error))
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // A cancelled call closes the response so its resources are released, and no
                    // callback fires.
                    if (call.isCanceled()) {
                        response.close()
                        return
                    }
                    if (response.isSuccessful) {
                        val returnData = response.body?.string()
                        val responseBody = returnData.emptyIfNull()
                        val jb = try {
                            JSONObject(responseBody)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // Reads data.url from the body. An unparseable body, a missing key or an
                        // empty string all end in 12002.
                        val urlStr = jb?.optJSONObject("data")?.optString("url")?.let { encodeUrl(it) }.emptyIfNull()
                        if (urlStr.isEmpty()) {
                            ContextHelper.runOnUiThread(context) {
                                callback.onError(12002, context.getLocalResString(1897006149))
                            }
                        } else {
                            var redirect = Uri.parse(urlStr)
                            val fragment = redirect.fragment
                            if (!fragment.isNullOrBlank()) {
                                redirect = Uri.parse(fragment)
                            }
                            if (redirect == null) {
                                ContextHelper.runOnUiThread(context) {
                                    callback.onError(12002, context.getLocalResString(1897006149))
                                }
                            } else {
                                val data = redirect
                                ContextHelper.runOnUiThread(context) {
                                    callback.onSuccess(data)
                                }
                            }
                        }
                    } else {
                        // Non-2xx responses are converted by ApiError into the reported error code
                        // and message.
                        val errorInfo = ApiError.convert(response)
                        ContextHelper.runOnUiThread(context) {
                            callback.onError(
                                errorInfo.getErrorLocalCode(context),
                                errorInfo.getErrorMsg(context)
                            )
                        }
                    }
                }
            })
        }.apply {
            requests.add(this)
        }
    }

    /**
     * Cancels every tracked task with interruption, forgets them, and cancels every queued or
     * running call on the client. Cancelled calls then deliver nothing, because both OkHttp
     * callbacks return early for them.
     */
    fun cancelAll() {
        requests.forEach { it.cancel(true) }
        requests.clear()
        client.dispatcher.cancelAll()
    }

    companion object {
        private const val TAG = "FinAppletInfoDecryptor"
    }

}
