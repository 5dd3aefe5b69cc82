/*
 * Records millisecond marks for the stages of a remote distribution task (query, download, file
 * write, install) and two network flags. logProfile turns those marks into per-stage durations for
 * the log. Only remoteTaskStart is required, and every other mark defaults to 0. A stage whose
 * marks are never set therefore reports 0ms, and a stage with only its start set reports a
 * negative value.
 */
package com.huawei.fastapp.distribute.bean

import android.os.Parcelable
import com.huawei.fastapp.utils.FastLogUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class RemoteDistributeProfile(
    var remoteTaskStart: Long,
    var queryStart: Long = 0,
    var queryEnd: Long = 0,
    var downloadStart: Long = 0,
    var downloadEnd: Long = 0,
    var writeFileStart: Long = 0,
    var writeFileEnd: Long = 0,
    var installStart: Long = 0,
    var installEnd: Long = 0,
    var remoteTaskEnd: Long = 0,
    var isIPv6Request: Boolean = false,
    var isIpDirectRequest: Boolean = false
) : Parcelable {

    /**
     * Builds one multi-line message: a package line with an optional subpackage suffix, then each
     * duration as end minus start, then both flags.
     */
    fun logProfile(pkgName: String?, subAppId: String?) {
        val sb = StringBuilder()
        sb.append("\npackage:$pkgName")
        // A null or empty subAppId adds nothing, so the package line stands alone.
        if (!subAppId.isNullOrEmpty()) {
            sb.append("-subpackage:$subAppId")
        }
        // Each duration is a plain difference printed as-is; for example, queryStart=1000 and
        // queryEnd=1250 print queryInfo:250ms.
        sb.append("\nAll takes:${remoteTaskEnd - remoteTaskStart}ms\n")
            .append("queryInfo:${queryEnd - queryStart}ms\n")
            .append("download:${downloadEnd - downloadStart}ms\n")
            .append("writeFile:${writeFileEnd - writeFileStart}ms\n")
            .append("install:${installEnd - installStart}ms\n")
            .append("isIpv6Request:$isIPv6Request\n")
            .append("isIpDirectRequest:$isIpDirectRequest\n")
        // The whole message goes out in a single call, tagged RemoteDistributeProfile, so its
        // lines stay together.
        FastLogUtils.iF("RemoteDistributeProfile", sb.toString())
    }

    override fun toString(): String {
        // Unlike logProfile, this prints the raw timestamps rather than durations.
        return "RemoteDistributeProfile(" +
                "remoteTaskStart=$remoteTaskStart, " +
                "queryStart=$queryStart, " +
                "queryEnd=$queryEnd, " +
                "downloadStart=$downloadStart, " +
                "downloadEnd=$downloadEnd, " +
                "writeFileStart=$writeFileStart, " +
                "writeFileEnd=$writeFileEnd, " +
                "installStart=$installStart, " +
                "installEnd=$installEnd, " +
                "remoteTaskEnd=$remoteTaskEnd, " +
                "isIPv6Request=$isIPv6Request, " +
                "isIpDirectRequest=$isIpDirectRequest)"
    }
}
