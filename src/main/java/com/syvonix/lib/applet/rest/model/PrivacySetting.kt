/*
 * Holds an app's privacy settings and resolves the display text for a permission type: the
 * matching privacyPermission entry's description comes first, and userMessageType is the fallback.
 */
package com.syvonix.lib.applet.rest.model

import android.content.Context

data class PrivacySetting(
    val appId: String,
    val userMessageType: UserMessageType?,
    val sdkMessage: List<SdkMessage>,
    val contactInfo: ContactInfo,
    val fixedStorageTime: Long,
    val isShortestTime: Boolean,
    val additionalDocName: String,
    val additionalDocNetDiskId: String,
    val isFirstSave: Boolean,
    val effectiveTime: Long,
    val updateTime: Long,
    val customDocName: String,
    val customDocUrl: String,
    val appName: String?,
    val organName: String?,
    val privacyPermission: List<PrivacyPermission>?,
) {
    fun getPrivacyPermissionShowDesc(context: Context, type: String): String? {
        val desc = getPrivacyPermission(type)?.getPrivacyPermissionShowDesc(context)
        // An empty description counts as missing, just like null; the fallback itself returns null
        // when userMessageType is null.
        if (desc.isNullOrEmpty()) {
            return userMessageType?.getPermissionDesc(type)
        }
        return desc
    }

    fun getPrivacyPermission(type: String): PrivacyPermission? {
        // If ids repeat, the first match wins; a null list gives null.
        return privacyPermission?.firstOrNull {
            it.permissionId == type
        }
    }

}
