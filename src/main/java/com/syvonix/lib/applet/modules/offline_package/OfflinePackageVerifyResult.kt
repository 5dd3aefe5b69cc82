/*
 * Result of a package check: validity flag, error code and message, empty by default.
 */
package com.syvonix.lib.applet.modules.offline_package

data class OfflinePackageVerifyResult(val valid: Boolean, val errorCode: Int, val errorMsg: String = "")
