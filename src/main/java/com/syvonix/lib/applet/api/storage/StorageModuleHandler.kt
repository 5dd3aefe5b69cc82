/*
 * Stores string key-value pairs for one applet and user in an Android SharedPreferences file, and
 * answers each storage call either through an ICallback or as a JSON result string for the
 * synchronous variants. Each entry point first resolves the preference name from the host's app id
 * and user id, validates its JSON params, and then reads or writes that file. Writes and removals
 * refresh currentSize, a running count of key and value characters. The set methods compare that
 * count against a 10 MB total cap and check each entry against a 1 MB cap before writing. The
 * constructor migrates legacy preference data before taking the first count, so the starting total
 * already includes migrated entries.
 */
package com.syvonix.lib.applet.api.storage

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.ext.toSafeString
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.SharedPrefDelegate

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps one Host and SyncApi for its lifetime: the synchronous methods build their JSON strings
 * with syncApi.getFailureRes and getSuccessRes, and the callback methods report through ICallback,
 * mostly with apiOk and apiFail payloads.
 */
class StorageModuleHandler(private val host: Host, private val syncApi: SyncApi) {

    /**
     * If set, this file is deleted by both clear methods alongside the preference data.
     */
    private var cacheFile: File? = null
    private val activity: FragmentActivity = host.activity
    /**
     * Cached total of key length plus value string length over all stored entries, counted in
     * characters rather than bytes; the set methods read it for their cap checks instead of
     * rescanning the file, so every write, removal and clear must refresh it.
     */
    private var currentSize = 0
    /**
     * Computed anew on every call, so all methods use the current app id and user id; every public
     * method except the two clear methods fails early when this name is blank.
     */
    private fun getPreferenceName() = AppletScopeManager.getLocalMD5PreferenceName(
        host.appId,
        host.finAppConfig.userId.toSafeString()
    )

    init {
        // Migration has to run before getCurrentSize, otherwise the first total would miss entries
        // still held under the legacy name.
        initPreferences()
        currentSize = getCurrentSize()
    }

    private fun initPreferences() {
        // Entries move from the file named by getLocalPreferenceName to the one named by
        // getPreferenceName, both derived from the same app id and user id.
        val legacyName = AppletScopeManager.getLocalPreferenceName(
            host.appId,
            host.finAppConfig.userId.toSafeString()
        )
        val name = getPreferenceName()
        SharedPrefDelegate.migratePrefsData(activity, legacyName, name)
    }

    /**
     * Writes every {key, data} object in params.data and returns a JSON result string. A blank key
     * anywhere rejects the whole batch before anything is written, but later failures (empty data,
     * oversize entry, cap reached) return after the earlier items are already stored. Array items
     * that are not JSON objects are skipped in both passes.
     */
    fun batchSetStorageSync(
        event: String,
        params: JSONObject
    ): String? {
        FLog.d(TAG, "batchSetStorageSync event=$event params=$params")

        if (getPreferenceName().isBlank()) {
            return syncApi.getFailureRes(
                event, "PreferenceName is ${getPreferenceName()}"
            )
        }

        // Total storage limit: 10 MB
        if (currentSize >= 10485760) {
            return syncApi.getFailureRes(
                event, activity.getString(1897006003)
            )
        }

        // A missing or non-array "data" gives null here, and an empty array is refused just the
        // same.
        val dataArray = params.optJSONArray("data")
        if (dataArray == null || dataArray.length() == 0) {
            return syncApi.getFailureRes(
                event, "data is null or empty"
            )
        }

        // Validation-only pass: it checks keys up front so that a bad key cannot leave the batch
        // half written.
        for (i in 0 until dataArray.length()) {
            val item = dataArray.optJSONObject(i)
            if (item != null) {
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    return syncApi.getFailureRes(
                        event, "internal error set DB data fail"
                    )
                }
            }
        }

        val preValue =
            activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
        for (i in 0 until dataArray.length()) {
            val item = dataArray.optJSONObject(i)
            if (item != null) {
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    return syncApi.getFailureRes(
                        event, "internal error set DB data fail"
                    )
                } else {
                    // optString yields "" both when "data" is absent and when it is empty, so both
                    // cases fail; a non-string value is stored as its string form.
                    val data = item.optString("data")
                    if (data.isEmpty()) {
                        return syncApi.getFailureRes(
                            event, "value is null"
                        )
                    } else if ((key.length + data.length) > 1048576) {
                        // Single entry limit: 1 MB
                        return syncApi.getFailureRes(
                            event, activity.getString(1897006376)
                        )
                    }
                    // The check uses the total from before this write: with currentSize 10485000
                    // and a 2000-character entry the write still goes through (10485000 <
                    // 10485760), the total becomes 10487000, and the next item is refused.
                    if (currentSize >= 10485760) {
                        return syncApi.getFailureRes(
                            event, activity.getString(1897006003)
                        )
                    }
                    // apply updates the in-memory preferences at once, which is why the recount
                    // that follows already includes this entry.
                    preValue.edit().putString(key, data).apply()
                    // The total is recounted after every item and the cap is checked again before
                    // each write, so a batch stops once the store reaches 10 MB.
                    currentSize = getCurrentSize()
                }
            }
        }

        // Success is returned only after every item has been written.
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Callback form of a single write. Failures are reported in three shapes: a bare onFail for a
     * blank name or empty data, an errMsg of the form "event:fail message" for the two size
     * limits, and callback.fail for a blank key.
     */
    fun setStorage(event: String, params: JSONObject, callback: ICallback) {
        if (getPreferenceName().isBlank()) {
            callback.onFail()
            return
        }

        if (currentSize >= 10485760) {
            callback.onFail(
                JSONObject().put(
                    "errMsg",
                    "${event}:fail ${activity.getString(1897006003)}"
                )
            )
            return
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }

        val data = params.optString("data")
        if (data.isEmpty()) {
            callback.onFail()
            return
        }

        // The limit test is strictly greater-than: key "user" (4) plus 1048572 data characters
        // totals 1048576 and is accepted, while one more character fails.
        val dataSize = key.length + data.length
        FLog.d(TAG, "setStorage dataSize : $dataSize")
        if (dataSize > 1048576) {
            callback.onFail(
                JSONObject().put(
                    "errMsg",
                    "${event}:fail ${activity.getString(1897006376)}"
                )
            )
            return
        }

        activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).edit().putString(
            key,
            data
        ).apply()
        // Recounted after the write so that the next call's cap check sees this entry.
        currentSize = getCurrentSize()
        FLog.d(TAG, "setStorage mCurSize : $currentSize")
        callback.onSuccess(null)
    }

    /**
     * Runs the same checks in the same order as setStorage, but returns a JSON result string
     * instead of calling back.
     */
    fun setStorageSync(event: String, params: JSONObject): String? {
        if (getPreferenceName().isBlank()) {
            return syncApi.getFailureRes(
                event, "PreferenceName is ${getPreferenceName()}"
            )
        }

        if (currentSize >= 10485760) {
            return syncApi.getFailureRes(
                event, activity.getString(1897006003)
            )
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(
                event, "key is empty"
            )
        }

        val data = params.optString("data")
        if (data.isEmpty()) {
            return syncApi.getFailureRes(
                event, "data is $data"
            )
        }

        if ((key.length + data.length) > 1048576) {
            return syncApi.getFailureRes(
                event, activity.getString(1897006376)
            )
        }

        activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).edit().putString(
            key,
            data
        ).apply()
        currentSize = getCurrentSize()
        FLog.d(TAG, "setStorageSync mCurSize : $currentSize")

        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Reads the keys from params.data as strings and returns their values in a "data" array in the
     * same order, so index i of the result always matches key i. An absent key yields a null slot,
     * and one blank key fails the whole read.
     */
    fun batchGetStorageSync(
        event: String,
        params: JSONObject
    ): String? {
        FLog.d(TAG, "batchGetStorageSync event=$event params=$params")
        if (getPreferenceName().isBlank()) {
            return syncApi.getFailureRes(
                event, "PreferenceName is ${getPreferenceName()}"
            )
        }
        try {
            val shared =
                activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            // An array that is present but empty skips the loop and succeeds with an empty "data"
            // array.
            val dataArray = params.optJSONArray("data") ?: return syncApi.getFailureRes(
                event, "empty keys"
            )
            val resultArray = JSONArray()
            for (i in 0 until dataArray.length()) {
                val key = dataArray.optString(i)
                if (key.isNullOrBlank()) {
                    return syncApi.getFailureRes(
                        event, "key is empty"
                    )
                }
                // contains separates an absent key, which gives a null slot, from a stored value;
                // the "" default is therefore never the reported result.
                if (shared.contains(key)) {
                    resultArray.put(shared.getString(key, ""))
                } else {
                    resultArray.put(null)
                }
            }
            return syncApi.getSuccessRes(event).put("data", resultArray).toString()
        } catch (e: Throwable) {
            e.printStackTrace()
            return syncApi.getFailureRes(
                event, e.localizedMessage
            )
        }
    }

    /**
     * Answers a single read with the value and a fixed dataType of "String"; an absent key fails
     * with the errMsg "event:fail data not found".
     */
    fun getStorage(event: String, params: JSONObject, callback: ICallback) {

        if (getPreferenceName().isBlank()) {
            callback.onFail()
            return
        }

        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }
        try {
            val shared = activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            if (shared.contains(key)) {
                val value = shared.getString(key, "")
                callback.onSuccess(JSONObject().put("data", value).put("dataType", "String"))
            } else {
                callback.onFail(JSONObject().put("errMsg", "${event}:fail data not found"))
            }
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorage assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * Callback form of the batch read. It takes keys from params.keyList instead of data and
     * returns them under "dataList", with the same rules: same order as the keys, null for absent
     * keys, and failure on any blank key.
     */
    fun batchGetStorage(
        event: String,
        params: JSONObject,
        callback: ICallback
    ) {
        FLog.d(TAG, "batchGetStorageSync event=$event params=$params")
        if (getPreferenceName().isBlank()) {
            callback.onFail(
                apiFail(
                    "PreferenceName is ${getPreferenceName()}"
                )
            )
            return
        }
        try {
            val shared =
                activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            val keyArray = params.optJSONArray("keyList")
            if (keyArray == null) {
                callback.onFail(
                    apiFail(
                        event, "empty keys"
                    )
                )
                return
            }
            val resultArray = JSONArray()
            for (i in 0 until keyArray.length()) {
                val key = keyArray.optString(i)
                if (key.isNullOrBlank()) {
                    callback.onFail(
                        apiFail(
                            event, "key is empty"
                        )
                    )
                    return
                }
                if (shared.contains(key)) {
                    resultArray.put(shared.getString(key, ""))
                } else {
                    resultArray.put(null)
                }
            }
            callback.onSuccess(apiOk(event).put("dataList", resultArray))
        } catch (e: Throwable) {
            e.printStackTrace()
            callback.onFail(
                apiFail(
                    event, e.localizedMessage ?: ""
                )
            )
        }
    }

    /**
     * Synchronous single read; it returns the same data and dataType fields as getStorage, with
     * "data not found" for an absent key.
     */
    fun getStorageSync(event: String, params: JSONObject): String? {
        if (getPreferenceName().isBlank()) {
            return syncApi.getFailureRes(
                event, "PreferenceName is ${getPreferenceName()}"
            )
        }
        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(
                event, "key is empty"
            )
        }
        try {
            val shared =
                activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            if (shared.contains(key)) {
                val value = shared.getString(key, "")
                return syncApi.getSuccessRes(event).put("data", value).put("dataType", "String")
                    .toString()
            } else {
                return syncApi.getFailureRes(
                    event, "data not found"
                )
            }
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorage assemble result exception!")
            return syncApi.getFailureRes(
                event, e.localizedMessage
            )
        }
    }

    /**
     * Removes one key and returns its previous value as data. A key that was not stored still
     * succeeds, with data "".
     */
    fun removeStorageSync(event: String, params: JSONObject): String? {
        if (getPreferenceName().isBlank()) {
            return syncApi.getFailureRes(
                event, "PreferenceName is ${getPreferenceName()}"
            )
        }
        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(
                event, "key is empty"
            )
        }
        try {
            val shared =
                activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            // The value is read before the removal so that it can be returned afterwards.
            val prevData = shared.getString(key, "")
            shared.edit().remove(key).apply()
            // Recounting frees the removed entry's characters from the cap.
            currentSize = getCurrentSize()
            FLog.d(TAG, "removeStorageSync mCurSize : $currentSize")
            return syncApi.getSuccessRes(event).put("data", prevData).toString()
        } catch (e: JSONException) {
            FLog.e(TAG, "removeStorage assemble result exception!")
            // The recount is repeated on failure because the removal may already have been applied
            // before the exception.
            currentSize = getCurrentSize()
            FLog.d(TAG, "removeStorageSync mCurSize : $currentSize")
            return syncApi.getFailureRes(
                event, e.localizedMessage
            )
        }
    }

    /**
     * Callback form of batchSetStorageSync with the same two passes. An early return leaves
     * earlier items written, and onSuccess(null) is sent only after the whole array has been
     * processed.
     */
    fun batchSetStorage(event: String, params: JSONObject, callback: ICallback) {
        FLog.d(TAG, "batchSetStorage event=$event params=$params")
        if (getPreferenceName().isBlank()) {
            callback.onFail(apiFail(event, "PreferenceName is ${getPreferenceName()}"))
            return
        }

        if (currentSize >= 10485760) {
            callback.onFail(
                apiFail(
                    event, activity.getString(1897006003)
                )
            )
            return
        }

        val dataArray = params.optJSONArray("data")
        if (dataArray == null || dataArray.length() == 0) {
            callback.onFail(
                apiFail(
                    event, "data is null or empty"
                )
            )
            return
        }

        for (i in 0 until dataArray.length()) {
            val item = dataArray.optJSONObject(i)
            if (item != null) {
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    callback.onFail(
                        apiFail(
                            event, "internal error set DB data fail"
                        )
                    )
                    return
                }
            }
        }

        val preValue =
            activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
        for (i in 0 until dataArray.length()) {
            val item = dataArray.optJSONObject(i)
            if (item != null) {
                val key = item.optString("key")
                if (key.isNullOrBlank()) {
                    callback.onFail(
                        apiFail(
                            event, "internal error set DB data fail"
                        )
                    )
                    return
                } else {
                    val data = item.optString("data")
                    if (data.isEmpty()) {
                        callback.onFail(
                            apiFail(
                                event, "value is null"
                            )
                        )
                        return
                    } else if ((key.length + data.length) > 1048576) {
                        callback.onFail(
                            apiFail(
                                event, activity.getString(1897006376)
                            )
                        )
                        return
                    }
                    if (currentSize >= 10485760) {
                        callback.onFail(
                            apiFail(
                                event, activity.getString(1897006003)
                            )
                        )
                        return
                    }
                    preValue.edit().putString(key, data).apply()
                    currentSize = getCurrentSize()
                }
            }
        }

        callback.onSuccess(null)
        return
    }

    /**
     * Removes one key and reports its previous value, "" if it was absent. On a JSON assembly
     * error control falls through to the recount and a bare onFail below.
     */
    fun removeStorage(params: JSONObject, callback: ICallback) {
        if (getPreferenceName().isBlank()) {
            callback.onFail()
            return
        }
        val key = params.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }
        try {
            val shared = activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            val prevData = shared.getString(key, "")
            shared.edit().remove(key).apply()

            currentSize = getCurrentSize()
            callback.onSuccess(JSONObject().put("data", prevData))
            return
        } catch (e: JSONException) {
            FLog.e(TAG, "removeStorage assemble result exception!")
        }
        currentSize = getCurrentSize()
        callback.onFail()
    }

    /**
     * Empties the whole preference file for the current name and resets the total directly to 0
     * instead of rescanning, since no entries remain.
     */
    fun clearStorage(callback: ICallback) {
        activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).edit().clear().apply()
        cacheFile?.delete()

        currentSize = 0
        callback.onSuccess(null)
    }

    /**
     * Synchronous form of clearStorage with the same effects, returning a success string.
     */
    fun clearStorageSync(event: String): String {
        activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).edit().clear().apply()
        cacheFile?.delete()

        currentSize = 0
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Reports all stored keys together with the used and maximum size. The total is recounted here
     * rather than taken from the cache.
     */
    fun getStorageInfo(callback: ICallback) {
        if (getPreferenceName().isBlank()) {
            callback.onFail()
            return
        }
        try {
            val shared =
                activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            val keys = JSONArray(shared.all?.keys)
            val result = JSONObject()
            currentSize = getCurrentSize()
            // Sizes are reported in KB
            result.put("keys", keys).put("currentSize", currentSize / 1024).put(
                "limitSize",
                10240
            )
            callback.onSuccess(result)
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorageInfo assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * Synchronous form of getStorageInfo with the same fields and the same KB conversion.
     */
    fun getStorageInfoSync(event: String): String {
        if (getPreferenceName().isBlank()) {
            return syncApi.getFailureRes(
                event, "PreferenceName is ${getPreferenceName()}"
            )
        }
        try {
            val shared =
                activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
            val keys = JSONArray(shared.all?.keys)
            currentSize = getCurrentSize()
            return syncApi.getSuccessRes(event).put("keys", keys)
                .put("currentSize", currentSize / 1024).put(
                    "limitSize",
                    10240
                ).toString()
        } catch (e: JSONException) {
            FLog.e(TAG, "getStorageInfo assemble result exception!")
            return syncApi.getFailureRes(
                event, e.localizedMessage
            )
        }
    }

    /**
     * Scans every stored entry and adds key length plus the value's string length; for example,
     * key "name" with value "Ann" adds 7. The cost grows with the number of entries, and it runs
     * after every write and removal.
     */
    private fun getCurrentSize(): Int {
        var size = 0
        val shared =
            activity.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE)
        if (shared.all == null) {
            return 0
        }
        for (data in shared.all) {
            size += data.key.length + data.value.toString().length
        }
        return size
    }

    companion object {
        private const val TAG = "StorageModuleHandler"
    }
}
