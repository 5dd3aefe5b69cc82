/*
 * Fits the onError parameter of File.copyRecursively but never returns an OnErrorAction: after
 * cleanup and notification the original IOException always propagates, aborting the operation.
 */
package com.huawei.fastapp

import java.io.File
import java.io.IOException
import kotlin.io.OnErrorAction

/**
 * Deletes both directories, reports [message] and rethrows the error.
 */
class FileDeleteErrorHandler(val directory1: File, val directory2: File, val notifier: ErrorNotifier, val message: String) : (File, IOException) -> OnErrorAction{
    override fun invoke(file: File, exception: IOException): OnErrorAction {
        UnzipUtils.deleteRecursively(directory1)
        UnzipUtils.deleteRecursively(directory2)
        notifier.notifyError(message)
        throw exception
    }
}
