/*
 * Holds a scope's name, optional descriptions and custom privacy document details.
 */
package com.syvonix.lib.applet.sdk.api

data class ScopeInfo(
    val scopeName: String,
    val scopeDesc: String?,
    val scopeDetailDesc: String?,
    val customPrivacyDocName: String?,

    val customPrivacyDocUrl: String?
)
