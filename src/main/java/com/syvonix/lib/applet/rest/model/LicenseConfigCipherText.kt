/*
 * Gson model wrapping the license config ciphertext under key configCiphertext.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.annotations.SerializedName

data class LicenseConfigCipherText(
    @SerializedName("configCiphertext") val configCipherText: String = ""
)
