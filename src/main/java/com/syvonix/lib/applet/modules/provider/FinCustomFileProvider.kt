/*
 * Turns a local file into a content URI served by this FileProvider subclass.
 */
package com.syvonix.lib.applet.modules.provider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class FinCustomFileProvider : FileProvider() {

    companion object {
        fun getFileUri(context: Context, file: File): Uri {
            // The authority is the package name plus ".applet.provider", so it must match the
            // provider's declared authority, or getUriForFile throws.
            return FileProvider.getUriForFile(context, context.packageName + ".applet.provider", file)
        }
    }

}
