package com.syvonix.lib.applet.netdisk

/** The net disk's answer to an upload: the path under which the uploaded file now lies. */
data class NetDiskUploadResponse(
    val path: String
)
