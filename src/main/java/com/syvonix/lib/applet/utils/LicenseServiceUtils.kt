package com.syvonix.lib.applet.utils

object LicenseServiceUtils {

    fun messageDigestSha256(data: String): String {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.sdkCoreManager.messageDigestBySHA(data)
    }

    fun decodeBySM2(data: String, base64PrivateKey: String): String? {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.sdkCoreManager.decodeBySM2(data, base64PrivateKey)
    }

    fun getSM2Key(): Map<String, String> {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.sdkCoreManager.getSM2Key()
    }

}
