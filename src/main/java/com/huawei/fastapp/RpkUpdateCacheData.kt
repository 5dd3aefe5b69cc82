/*
 * A mutable per-package record of an update check's outcome, versions, code, message and apply
 * flag.
 */
package com.huawei.fastapp

data class RpkUpdateCacheData(
    var packageName:String,
    var hasCheckUpdate:Boolean = false,
    var updateRet:UpdateResult = UpdateResult.DEFAULT,
    var currentVersion:String? = null,
    var newVersion:String? = null,
    var code:Int = 0,
    var applyUpdate:Boolean = false,
    var message:String? = null
)
