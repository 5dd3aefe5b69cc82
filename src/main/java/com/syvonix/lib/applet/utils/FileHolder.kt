/*
 * Mutable holder for a nullable File, settable after construction.
 */
package com.syvonix.lib.applet.utils

import java.io.File

internal class FileHolder (
        var file: File? = null
)
