/*
 * Forwards each call unchanged to the core manager from SdkCoreManagerHolder.SdkCoreManagerAccess:
 * a SHA digest, SM2 decoding with a base64 private key, and an SM2 key map.
 */
package com.syvonix.lib.applet.utils

object LicenseServiceUtils {

    fun messageDigestSha256(data: String): String {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.getSdkCoreManager().messageDigestBySHA(data)
    }

    fun decodeBySM2(data: String, base64PrivateKey: String): String? {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.getSdkCoreManager().decodeBySM2(data, base64PrivateKey)
    }

    fun getSM2Key(): Map<String, String> {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.getSdkCoreManager().getSM2Key()
    }

}
