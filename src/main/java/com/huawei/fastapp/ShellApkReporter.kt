/*
 * Sends a shell APK creation event to the BI reporter, with cost time, package names, result code
 * and description as string fields. Nothing is sent when the package name is empty or when
 * ProtocolStorage reports that the user has not agreed. The async variant runs the same report on
 * the shared executor.
 */
package com.huawei.fastapp

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.app.bi.BiHelper
import com.huawei.quickapp.framework.QAEnvironment
import com.tencent.mmkv.MMKV
import java.util.LinkedHashMap

object ShellApkReporter {
    private const val MODULE_NAME = "DFXShellApk"

    private const val EVENT_NAME = "ShellApkCreate"

    private const val UNKNOWN_RESULT_CODE = -1

    fun reportShellApkCreate(
        packageName: String?,
        time: Long,
        resultCode: Int,
        description: String?
    ) {
        if (TextUtils.isEmpty(packageName)) {
            return
        }
        if (!ProtocolStorage.isAgreed()) {
            return
        }
        // LinkedHashMap keeps the fields in the order they are inserted.
        val map: LinkedHashMap<String, String?> = LinkedHashMap()
        map["costTime"] = "" + time
        map["appPackageName"] = packageName
        map["shellAppPackage"] = AppUtils.getShellApkPackageName(packageName)
        map["resultCode"] = resultCode.toString() + ""
        map["description"] = description

        // Optionally adds shellApkVersion, read from a JSON object in a multi-process MMKV store
        // keyed by package name. A missing key, missing content or any exception leaves the field
        // out and does not stop the report.
        try {
            val mmkvResult =
                MMKV.mmkvWithID(
                    "ShellAPKVersion",
                    MMKV.MULTI_PROCESS_MODE
                )
            val transitionApkContent: String? =
                mmkvResult.getString("key_shell_apk_template_version_list", "")
            val jsonResult: JSONObject? = JSON.parseObject(transitionApkContent)
            if (jsonResult != null && jsonResult.containsKey(packageName)) {
                map["shellApkVersion"] = "" + jsonResult.getIntValue(packageName)
            }
        } catch (exception: Exception) {
        }

        BiReporter2.onEventWithUserExp(
            QAEnvironment.getApplication(),
            BiHelper.getBiConfig(),
            EVENT_NAME,
            map
        )
    }

    /**
     * resultCode comes before time here, which is the reverse of reportShellApkCreate. The
     * runnable puts them back in the synchronous order.
     */
    fun reportShellApkCreateAsync(
        packageName: String?,
        resultCode: Int,
        time: Long,
        description: String?
    ) {
        val r = Runnable {
            reportShellApkCreate(
                packageName,
                time,
                resultCode,
                description
            )
        }
        ExecutorHolder.getExecutor().execute(r)
    }
}
