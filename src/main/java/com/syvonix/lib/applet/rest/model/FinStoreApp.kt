/*
 * Holds a mini app's store record as read from JSON by Gson and turns it into a `FinApplet`
 * entity. `toFinApplet` prefixes relative URLs of the first source file and the logo with
 * `baseUrl`. It reads any stored applet of the same id and type through `FinAppletDao` to carry
 * over local fields. It also stores a JSON copy of this record in the entity's extras.
 */
package com.syvonix.lib.applet.rest.model

import android.webkit.URLUtil
import com.syvonix.lib.applet.data.dao.FinAppletDao
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.DimensionUtils2
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Data class for mini app detail info
 */
data class FinStoreApp(
        @SerializedName("appId")
        val appId: String?,
        @SerializedName("codeId")
        val codeId: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("sequence")
        val sequence: Int?,
        @SerializedName("developerId")
        val developerId: String?,
        @SerializedName("developerStatus")
        val developerStatus: Int,
        @SerializedName("created")
        val created: Long?,
        @SerializedName("createdBy")
        val createdBy: String?,
        @SerializedName("customData")
        val customData: CustomData?,
        @SerializedName("version")
        val version: String?,
        @SerializedName("coreDescription")
        val coreDescription: String?,
        @SerializedName("logo")
        val logo: String?,
        @SerializedName("groupId")
        val groupId: String?,
        @SerializedName("groupName")
        val groupName: String?,
        @SerializedName("inGrayRelease")
        val inGrayRelease: Boolean?,
        @SerializedName("isTemp")
        val isTemp: Boolean?,
        @SerializedName("needCrt")
        val needCrt: Boolean?,
        @SerializedName("wechatLoginInfo")
        val wechatLoginInfo: WechatLoginInfo?,
        @SerializedName("appTag")
        val appTag: List<String>?,
        @SerializedName("privacySettingType")
        val privacySettingType: Int?,
        @SerializedName("extInfo")
        val extInfo: JsonElement?,
        @SerializedName("projectType")
        val projectType: Int?,
        @SerializedName("preFetchUrl")
        val preFetchUrl: String?,
        @SerializedName("backgroundFetchUrl")
        val backgroundFetchUrl: String?) {

    companion object {
        const val STATUS_NORMAL = 1 // 小程序通过
        const val STATUS_BLOCK = 2 // 小程序屏蔽
        const val STATUS_DELAY = 3 // 小程序延期下架
    }

    fun toFinApplet(
        storeId: String?,
        frameworkInfo: FrameworkInfo?,
        finAppletDao: FinAppletDao,
        type: String,
        baseUrl: String,
        host: Map<String, Any>?,
        appHashcode: String? = null
    ): FinApplet {
        val appId = AppletStringUtils.toNonNull(this.appId)
        var url = customData?.sourceFile?.getOrNull(0)?.url
        // Relative paths are resolved against the base url
        if (!url.isNullOrBlank() && !URLUtil.isNetworkUrl(url)) {
            url = baseUrl + url
        }
        var bundleUrl = customData?.sourceFile?.getOrNull(0)?.ftpkgUrl
        if (!bundleUrl.isNullOrBlank() && !URLUtil.isNetworkUrl(bundleUrl)) {
            bundleUrl = baseUrl + bundleUrl
        }

        // Unlike `url` and `bundleUrl`, which stay local, package URLs are rewritten in place on
        // the shared package objects. Those objects are then handed to the entity and also appear
        // in the JSON built below.
        customData?.sourceFile?.getOrNull(0)?.packages?.forEach { pkg ->
            if (!pkg?.fileUrl.isNullOrBlank() && !URLUtil.isNetworkUrl(pkg?.fileUrl)) {
                pkg?.fileUrl = baseUrl + pkg?.fileUrl
            }
            if (!pkg?.ftpkgUrl.isNullOrBlank() && !URLUtil.isNetworkUrl(pkg?.ftpkgUrl)) {
                pkg?.ftpkgUrl = baseUrl + pkg?.ftpkgUrl
            }
        }

        // The stored record, if any, supplies the local path, last-used time, use count and a
        // fallback hashcode. When it is missing, those fields go through the `toNonNull`/`orZero`
        // helpers, and the hashcode stays null unless `appHashcode` is given.
        val applet = finAppletDao.getApplet(appId, if (type.isEmpty()) FinAppletType.RELEASE else FinAppletType.parse(type))
        val extra = HashMap<String, Any>()
        // This runs after the package rewrite, so the stored JSON has resolved package URLs while
        // `sourceFile` `url` and `ftpkgUrl` keep their raw values.
        extra["finStoreApp"] = gSon.toJson(this)

        // The logo follows the same relative-URL rule inline. A null `inGrayRelease` or `needCrt`
        // becomes false, and a null `privacySettingType` or `projectType` becomes 0.
        return FinApplet(
                storeId,
                appId,
                codeId,
                name,
                type,
                if (logo.isNullOrBlank() || URLUtil.isNetworkUrl(logo)) logo else baseUrl + logo,
                customData?.detailDescription,
                coreDescription,
                url,
                developerId,
                developerStatus,
                groupId,
                groupName,
                AppletStringUtils.toNonNull(applet?.path),
                version,
                AppletStringUtils.toNonNull(customData?.versionDescription),
                DimensionUtils2.orZero(sequence),
                inGrayRelease == true,
                customData?.sourceFile?.getOrNull(0)?.fileMd5,
                baseUrl,
                frameworkInfo?.version,
                frameworkInfo,
                customData?.sourceFile?.getOrNull(0)?.packages,
                extra,
                DimensionUtils2.orZero(applet?.timeLastUsed),
                DimensionUtils2.orZero(applet?.numberUsed),
                appHashcode ?: applet?.hashcode,
                needCrt == true,
                createdBy,
                DimensionUtils2.orZero(this.created),
                wechatLoginInfo,
                this.appTag,
                privacySettingType ?: 0,
                projectType ?: 0,
                customData?.sourceFile?.getOrNull(0)?.packageConfig,
                host,
                bundleUrl,
                customData?.sourceFile?.getOrNull(0)?.ftpkgSha256,
                preFetchUrl,
                backgroundFetchUrl
        )
    }
}
