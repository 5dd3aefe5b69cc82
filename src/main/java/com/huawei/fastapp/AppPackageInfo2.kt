/*
 * Holds a package's name, version, paths, URLs, times, size and a mandatory flag as mutable
 * properties with empty defaults.
 */
package com.huawei.fastapp

class AppPackageInfo2() {
    var packageName: String? = null
    var versionName: String? = null
    var iconPath: String? = null
    var filePath: String? = null
    var downloadTime: Long = 0
    var fileSize: Long = 0
    var pageUri: String? = null
    var rpkUrl: String? = null
    var cacheTime: Long = 0
    var lastModified: Long = 0
    var mandatory: Boolean = false
}
