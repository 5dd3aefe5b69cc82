/*
 * Entry points for runtime permissions: each builds a request object and attaches it to a headless
 * PermissionsFragment on the activity, which forwards lifecycle and result events to it.
 * isPermissionGranted checks that every listed permission is held. checkPermissions combines that
 * check, a configuration switch that can block requests, and the request chain, all run on the UI
 * thread.
 */
package com.syvonix.lib.applet.modules.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.request.EachPermissionRequest
import com.syvonix.lib.applet.modules.permission.request.GroupPermissionRequest

/**
 * The request is attached before it is returned; callers then register callbacks and start it with
 * go(), as checkPermissions does.
 */
fun Activity.askForPermissions(vararg permissions: String): GroupPermissionRequest = GroupPermissionRequest(arrayOf(*permissions)).also {
    PermissionsFragment.obtain(this, it)
}

/** The same request, with the activity handed as the first argument (the plugins' call form). */
@JvmName("askForPermissionsOf")
fun askForPermissions(activity: Activity, vararg permissions: String): GroupPermissionRequest =
    activity.askForPermissions(*permissions)

/**
 * Same as askForPermissions, but builds an EachPermissionRequest.
 */
internal fun Activity.askForPermissionsForEach(vararg permissions: String): EachPermissionRequest =
    EachPermissionRequest(arrayOf(*permissions)).also {
        PermissionsFragment.obtain(this, it)
    }

/**
 * With no permissions passed this returns true, since all on an empty array is true.
 */
fun Context.isPermissionGranted(vararg permission: String): Boolean = permission.all {
    ContextCompat.checkSelfPermission(
        this,
        it
    ) == PackageManager.PERMISSION_GRANTED
}


/**
 * Do not use this method, especially in ext sdk
 * this may cause "NoSuchMethodError"
 * use [askForPermissions] or [askForPermissionsForEach] instead.
 */
@Deprecated(
    message = "Do not use this method, especially in ext sdk, this may cause \"NoSuchMethodError\". Use askForPermissions or askForPermissionsForEach instead."
)
@JvmOverloads
fun Activity.checkPermissions(
    vararg permissions: String,
    granted: (() -> Unit)? = null,
    showRationale: ((activity: Activity, permission: Array<out String>, proceed: () -> Unit) -> Unit)? = null,
    denied: ((Array<out String>) -> Unit)? = null,
    disableRequestPermissions: (() -> Unit)? = null
) {
    // Every callback below is invoked from this UI-thread block or from the request it starts.
    runOnUiThread {
        // An empty list counts as granted without asking.
        if (permissions.isEmpty()) {
            granted?.invoke()
            return@runOnUiThread
        }
        if (isPermissionGranted(*permissions)) {
            granted?.invoke()
            return@runOnUiThread
        }

        // The applet process reads FinAppEnv's config; other processes read FinAppClient's, and a
        // null config allows requests.
        val isAppProcess = FinAppProcess.isFinAppProcess(this)
        val isDisableRequestPermissions = if (isAppProcess) {
            FinAppEnv.finAppConfig.isDisableRequestPermissions
        } else {
            FinAppClient.finAppConfig?.isDisableRequestPermissions ?: false
        }
        if (isDisableRequestPermissions) {
            disableRequestPermissions?.invoke()
            return@runOnUiThread
        }

        askForPermissions(*permissions).onShowRationale { permissionStr, handler ->
            FLog.d("PermissionKt", "checkPermissions-onShowRationale ${permissionStr.joinToString()}")
            if (showRationale != null) {
                // The request continues only when the caller's rationale callback invokes proceed;
                // without such a callback it continues at once.
                showRationale(this, permissionStr.toTypedArray()) { handler.proceed() }
            } else {
                handler.proceed()
            }
        }.onGranted(granted).onDenied(denied).go()
    }
}
