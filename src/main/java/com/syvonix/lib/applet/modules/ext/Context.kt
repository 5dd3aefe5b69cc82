package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/** A string of this app's resources, with format arguments when given. */
fun Context.getLocalResString(@StringRes resId: Int, vararg formatArgs: Any?): String =
    if (formatArgs.isEmpty()) getString(resId) else getString(resId, *formatArgs)

fun Context.dp2px(dp: Number): Int = (dp.toFloat() * resources.displayMetrics.density + 0.5f).toInt()

fun View.dp2px(dp: Number): Int = context.dp2px(dp)

fun Context.dpToPx(dp: Number): Int = dp2px(dp)

fun View.dpToPx(dp: Number): Int = context.dp2px(dp)

fun View.toPixels(dp: Number): Int = context.dp2px(dp)

fun Context.dp2pixels(dp: Number): Int = dp2px(dp)

fun Number.dpToPx(context: Context): Int = context.dp2px(this)

/** Pixels as density-independent pixels. */
fun Context.pxToDp(px: Number): Float = px.toFloat() / resources.displayMetrics.density

fun Context.isTablet(): Boolean =
    (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

@JvmName("isTabletContext")
fun isTablet(context: Context): Boolean = context.isTablet()

/** Whether this app's manifest asks for [permission]. */
fun Context.isPermissionDeclared(permission: String): Boolean = try {
    val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
    info.requestedPermissions?.contains(permission) == true
} catch (e: Exception) {
    false
}

/** Registers a receiver that only this app can reach (not exported where the system asks for the flag). */
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver?,
    filter: IntentFilter,
    broadcastPermission: String?,
    scheduler: Handler?
): Intent? = if (Build.VERSION.SDK_INT >= 33) {
    registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED)
} else {
    registerReceiver(receiver, filter, broadcastPermission, scheduler)
}

/** Runs [block] on the main thread the next time its queue has nothing else to do. */
fun Context.runWhenIdle(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post {
        Looper.myQueue().addIdleHandler {
            block()
            false
        }
    }
}

fun Context.runOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}

fun Activity.toastOnUiThread(@StringRes resId: Int) = toastOnUiThread(getString(resId))

fun Activity.toastOnUiThread(message: CharSequence?) {
    runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
}

/** The same registration for callers that pass the context first. */
@JvmName("registerReceiverCompatFor")
fun registerReceiverCompat(
    context: Context,
    receiver: BroadcastReceiver?,
    filter: IntentFilter,
    broadcastPermission: String?,
    scheduler: Handler?
): Intent? = context.registerReceiverCompat(receiver, filter, broadcastPermission, scheduler)

/** The width of the window's display area, in pixels. */
fun Context.windowWidth(): Int = resources.displayMetrics.widthPixels

/** The height of the window's display area, in pixels. */
fun Context.windowHeight(): Int = resources.displayMetrics.heightPixels
