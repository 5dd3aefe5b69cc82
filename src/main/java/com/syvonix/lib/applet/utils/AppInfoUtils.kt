/*
 * Reads facts about the running app and device from Android system services. Most lookups query
 * PackageManager for the app's own package, print any exception and return null on failure. The
 * version name can be cached once by initVersionName and read later without a Context.
 */
package com.syvonix.lib.applet.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv

object AppInfoUtils {
/**
 * Holds the version name once initVersionName has succeeded; it stays null before that and after a
 * failed lookup.
 */
private var cachedVersionName: String? = null

fun getPackageName(context: Context): String? {
    val packageManager = context.packageManager
    try {
        val packageInfo = packageManager.getPackageInfo(
            context.packageName,
            0
        )
        return packageInfo.packageName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getCachedVersionName(): String? {
    return cachedVersionName
}

fun getVersionName(context: Context): String? {
    try {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(info)
    return info
}

fun initVersionName(context: Context) {
    // The cache is filled only while it is empty. A failed lookup that left null is retried on the
    // next call, and a found name is never replaced.
    if (cachedVersionName == null) {
        cachedVersionName = getVersionName(context)
    }
}

// Returns true when the app's own process is found and is not in the foreground.
@Deprecated("客户对调用getRunningAppProcesses方法比较敏感，应该用其他方式代替")
fun isAppInForeground(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    val runningProcess = manager.runningAppProcesses
    for (processInfo in runningProcess) {
        if (processInfo.processName == context.packageName) {
            return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
    return false
}

fun getAppName(context: Context): String? {
    val packageName = context.packageName
    return getAppLabel(context, packageName)
}

fun getAppLabel(context: Context, packageName: String): String? {
    try {
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        return packageManager.getApplicationLabel(applicationInfo).toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}


/**
 * Gives the first of the two that is not null, or null when both are.
 */
fun getAppletContext(): Context? = FinAppEnv.appletActivity ?: FinAppClient.application

fun getCpuAbi(): String {
    var abi = ""
    // Process.is64Bit exists only from API 23 (M), so older devices fall back to the first entry
    // of the full ABI list.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        abi = Build.SUPPORTED_ABIS[0]
    } else {
        // Picks the first ABI that matches the process's own bitness, so a 32-bit process on a
        // 64-bit device reports a 32-bit ABI. An empty list gives an empty string.
        abi = if (android.os.Process.is64Bit()) {
            if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) {
                Build.SUPPORTED_64_BIT_ABIS[0]
            } else ""
        } else {
            if (Build.SUPPORTED_32_BIT_ABIS.isNotEmpty()) {
                Build.SUPPORTED_32_BIT_ABIS[0]
            } else ""
        }
    }
    return abi
}
}
