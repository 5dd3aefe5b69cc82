/*
 * Room row in offline_report_info_db that holds one report info string per app, keyed by appId.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay.storage

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_report_info_db")
data class OfflineReportInfoEntity(@PrimaryKey @NonNull @ColumnInfo(name = "appId") val appId: String) {
    @ColumnInfo(name = "report_info")
    var reportInfo: String? = null
}
