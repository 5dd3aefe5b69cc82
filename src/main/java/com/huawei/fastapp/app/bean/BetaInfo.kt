package com.huawei.fastapp.app.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Beta info bean.
 */
@Parcelize
data class BetaInfo(
        val packageName: String,
        val uri: String,
        val hash: String?,
        val versionCode: String?,
        val appId: String?,
        val source: String?) : Parcelable
