/*
 * Holds license configuration flags parsed by Gson, with derived accessors that apply fallbacks to
 * the private raw fields. Generated data-class equality compares arrays by reference, so equals
 * and hashCode are overridden to compare clients by content. Both ignore appStoreNum and
 * isApiCover, while toString prints every field.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class LicenseConfigInfo(
    val openCommonAPM: Boolean,
    val commonAPMUrl: String,
    val domain: String?,
    val deviceAllowed: Boolean,
    val clients: Array<String>,
    @SerializedName("sliceSize")
    val netDiskUploadSliceSize: Int = 1024 * 1024,
    private val appStoreNum: Int,
    private val isApiCover: Boolean?
) {
    companion object {
        const val APP_STORE_NUM_DEFAULT = 9999
    }

    /**
     * Treats an absent value as enabled: null or true give true, and only an explicit false gives
     * false.
     */
    val apiOverride: Boolean
        get() = isApiCover == null || isApiCover


    /**
     * Non-positive counts fall back to the default, so 0 or -3 give 9999 while 5 stays 5.
     */
    val appStoreNumLimit: Int
        get() {
            return if (appStoreNum <= 0) {
                APP_STORE_NUM_DEFAULT
            } else {
                appStoreNum
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LicenseConfigInfo

        if (openCommonAPM != other.openCommonAPM) return false
        if (commonAPMUrl != other.commonAPMUrl) return false
        if (domain != other.domain) return false
        if (deviceAllowed != other.deviceAllowed) return false
        // Content comparison is needed because two parsed arrays with the same entries are
        // distinct objects.
        if (!clients.contentEquals(other.clients)) return false
        if (netDiskUploadSliceSize != other.netDiskUploadSliceSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = openCommonAPM.hashCode()
        result = 31 * result + commonAPMUrl.hashCode()
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + deviceAllowed.hashCode()
        result = 31 * result + clients.contentHashCode()
        result = 31 * result + netDiskUploadSliceSize.hashCode()
        return result
    }

    /**
     * Scans clients for the literal isAndroid ignoring case, so ISANDROID also matches; an empty
     * array gives false.
     */
    fun isAndroidEnabled(): Boolean {
        var enable = false
        for (client in clients) {
            if (client.equals("isAndroid", true)) {
                enable = true
                break
            }
        }
        return enable
    }

    override fun toString(): String {
        return "LicenseConfigInfo(openCommonAPM=$openCommonAPM, commonAPMUrl=$commonAPMUrl, domain=$domain, deviceAllowed=$deviceAllowed, clients=${clients.contentToString()}, netDiskUploadSliceSize=$netDiskUploadSliceSize, appStoreNum=$appStoreNum, isApiCover=$isApiCover)"
    }
}
