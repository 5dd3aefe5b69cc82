/*
 * Holds the descriptive fields for one package: names, icon, version, ids, URLs, an ad slot and
 * tag ids. It is a Parcelable data class, so it can travel between Android components in an Intent
 * or Bundle. Integer flags default to 0 and the other fields default to null.
 */
package com.huawei.fastapp.distribute.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QueryInfo(
    var packageName: String? = null,
    var appName: String? = null,
    var icon: String? = null,
    var versionCode: Int? = null,
    var versionName: String? = null,
    var appId: String? = null,
    var state: Int = 0,
    var nonAdapter: Int = 0,
    var isGame: Int = 0,
    var detailUrl: String? = null, // 详情页地址
    var detailType: Int = 0,
    var exemptionType: Int = 0,
    var hash: String? = null,
    var leagueAppId: String? = null,
    var splashAdSlotId: String? = null,  // 闪屏广告ID
    val downloadURI: String? = null,   // 下载地址
    var tagIdL2: String? = null,
    var tagIdL3: String? = null,
) : Parcelable {
    /**
     * The printed form covers packageName through isGame plus hash; appId, the URLs, the ad slot,
     * the tag ids and the detail and exemption types are left out.
     */
    override fun toString(): String {
        return "QueryInfo(packageName=$packageName, appName=$appName, icon=$icon, versionCode=$versionCode, versionName=$versionName, state=$state, nonAdapter=$nonAdapter, isGame=$isGame, hash=$hash)"
    }
}
