package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.os.Build
import com.google.gson.Gson

/** The SDK's shared Gson instance. */
val gSon: Gson = Gson()

@JvmName("gSonInstance")
fun getGSon(): Gson = gSon

/** "Android" and the release of the running system, as the SDK reports it. */
val androidSystemVersion: String
    get() = "Android " + Build.VERSION.RELEASE

/**
 * The permission that the SDK's broadcasts between its processes require: only this app holds it.
 */
fun Context.broadcastPermission(): String = "$packageName.permission.FIN_APPLET_BROADCAST"

@JvmName("broadcastPermissionOf")
fun broadcastPermission(context: Context): String = context.broadcastPermission()

fun getDeviceId(context: Context): String? = DeviceIdManager(context).getDeviceId()

/** The SDK's one event recorder: the record calls of the tool manager and the menus go here. */
val eventRecorder: com.syvonix.lib.applet.report.event.EventRecorder by lazy {
    com.syvonix.lib.applet.report.event.EventRecorder()
}
