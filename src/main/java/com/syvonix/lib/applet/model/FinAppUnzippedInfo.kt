package com.syvonix.lib.applet.model

/**
 * What was unzipped for an applet, kept as finAppUnZippedInfo.json in its directory (StorageUtil
 * reads and writes it): the whole-package form of FinAppStreamLoadUnzippedInfo.
 */
data class FinAppUnzippedInfo(
    val appId: String,
    val appType: String,
    val appVersion: String,
    val appMd5: String,
)
