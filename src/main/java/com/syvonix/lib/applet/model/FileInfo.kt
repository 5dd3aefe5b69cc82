/*
 * Holds a mutable pair of a nullable Uri and a nullable path string.
 */
package com.syvonix.lib.applet.model

import android.net.Uri

data class FileInfo(
    var uri: Uri?,
    var path: String?
)
