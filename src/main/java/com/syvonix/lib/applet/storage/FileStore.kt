package com.syvonix.lib.applet.storage

import android.content.Context
import java.io.File

/**
 * The files of one applet store (Store.getFileStore): the folder under the app's files that holds
 * what the store downloads, named by the store.
 */
class FileStore(context: Context, val storeName: String) {

    val rootDir: File = File(context.filesDir, "finapplet/$storeName")
}
