package com.syvonix.lib.applet.modules.ext

import android.Manifest
import android.app.Activity
import android.os.Build
import com.syvonix.lib.applet.modules.permission.checkPermissions

/** True once the activity is finishing or already destroyed: no UI may be shown over it. */
fun Activity.isFinishingOrDestroyed(): Boolean = isFinishing || isDestroyed

/**
 * Asks for the storage permission that saving into the shared media store needs: WRITE_EXTERNAL_STORAGE
 * below Android 10, nothing from then on (scoped storage), so [granted] runs at once there.
 * [denied] gets the refused permissions; [disableRequestPermissions] runs instead when the config
 * forbids permission requests.
 */
@Suppress("DEPRECATION")
fun Activity.requestNecessaryPermission(
    granted: () -> Unit,
    denied: (Array<String>) -> Unit,
    disableRequestPermissions: () -> Unit
) {
    val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    } else {
        emptyArray()
    }
    checkPermissions(
        *permissions,
        granted = granted,
        denied = { refused -> denied(arrayOf(*refused)) },
        disableRequestPermissions = disableRequestPermissions
    )
}
