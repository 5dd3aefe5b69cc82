/*
 * Models one privacy permission, maps its integer effective type to request frequency, and builds
 * the text to display for it.
 */
package com.syvonix.lib.applet.rest.model

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.getLocalResString

data class PrivacyPermission(
    val privacyPermissionMiniAppId: String,
    val privacyPermissionTemplateId: String,
    val permissionId: String,
    val privacyPermissionName: String,
    val privacyPermissionDesc: String?,
    val purposeContent: String?,
    val privacyPermissionAuthType: Int,
    val privacyPermissionEffectiveType: Int,
    val privacyPermissionSource: Int
) {

    /**
     * Effective type 2 makes this true and 1 makes requestOnce true; any other value makes both
     * false.
     */
    fun alwaysRequest(): Boolean {
        return privacyPermissionEffectiveType == 2
    }

    fun requestOnce(): Boolean {
        return privacyPermissionEffectiveType == 1
    }

    private fun isNotConfiguredPermissionDesc() =
        purposeContent.isNullOrEmpty() || privacyPermissionDesc.isNullOrEmpty()

    /**
     * Empty unless both fields are non-empty; purpose "A" and description "B" yield the resource
     * prefix followed by "A，B".
     */
    fun getPrivacyPermissionShowDesc(context: Context): String {
        return if (isNotConfiguredPermissionDesc()) {
            ""
        } else {
            context.getLocalResString(R.string.fin_applet_agreement_str) + purposeContent + "，" + privacyPermissionDesc
        }
    }
}
