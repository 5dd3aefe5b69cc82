package com.baidu.swan.apps.network.update.node

import com.baidu.swan.apps.network.update.SwanAppUpdateManager
import com.baidu.swan.apps.runtime.SwanApp
import org.json.JSONArray
import org.json.JSONObject

const val PAY_CHECK_NODE_NAME = "payinfo"

const val NODE_DATA_PAY_CHECK_LIST = "note_data_pay_check_list"

/**
 * Check whether the payKey exists
 * @param payKey payKey
 * @param callback true: payKey exists or no pay check list is configured, false: not exists
 */
fun checkPayKey(payKey: String?, callback: ((Boolean) -> Unit)?) {
    SwanAppUpdateManager.getInstance().tryUpdate {
        val checkList = getPayKeyData()
        // A missing or empty list allows every key.
        if (checkList == null || checkList.length() == 0) {
            callback?.invoke(true)
            return@tryUpdate
        }
        val length = checkList.length()
        for (index in 0 until length) {
            // Elements are compared by equals, so only string entries with the same text match; a
            // numeric entry never matches.
            if (payKey == checkList[index]) {
                callback?.invoke(true)
                return@tryUpdate
            }
        }
        callback?.invoke(false)
    }
}

/**
 * Obtain the pay check data
 *
 * @return pay check data
 */
private fun getPayKeyData(): JSONArray? {
    // Without a running app there is no list, so every key is allowed.
    val swanApp = SwanApp.getOrNull() ?: return null
    val data = swanApp.setting.getString(NODE_DATA_PAY_CHECK_LIST, "")
    if (data.isNullOrBlank()) {
        return null
    } else {
        val jsonObject = JSONObject(data)
        return jsonObject.optJSONArray("pay_keys")
    }
}
