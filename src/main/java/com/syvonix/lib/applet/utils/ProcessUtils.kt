/*
 * Finds the current process name once, caches it, and uses it to tell the main process from
 * processes whose name matches finAppProcessPattern. The private resolver uses
 * Application.getProcessName on API 28 and up, otherwise reflection on
 * ActivityThread.currentProcessName, and otherwise the running-process entry whose pid equals
 * Process.myPid(). isPidRunning instead looks up an arbitrary pid in the ActivityManager's running
 * list.
 */
package com.syvonix.lib.applet.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessUtils {

    /**
     * Written only for a non-null result, so a failed resolution is tried again on every later
     * call.
     */
    private var cachedProcessName: String? = null
    /**
     * contains finds the pattern anywhere in the name: "com.example:FinApp3" matches,
     * "com.example:FinApp5" does not.
     */
    private val finAppProcessPattern = Regex(":FinApp[0-4]")

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun getProcessName(context: Context): String? {
        cachedProcessName?.let {
            return@getProcessName it
        }

        val processName = ProcessNameResolver.invoke(context)
        processName?.let {
            cachedProcessName = it
        }
        return processName
    }

    fun isFinAppProcess(context: Context): Boolean {
        return getProcessName(context)?.contains(finAppProcessPattern) == true
    }

    fun isMainProcess(context: Context): Boolean {
        // True only when the resolved name equals the package name; an unresolved name gives
        // false.
        return getProcessName(context) == context.packageName
    }

    /**
     * False when the ActivityManager or its process list is unavailable, as well as when no entry
     * has this pid.
     */
    fun isPidRunning(context: Context, pid: Int): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningAppProcesses = am?.runningAppProcesses
        val find = runningAppProcesses?.find { it.pid == pid }
        return find != null
    }

    private object ProcessNameResolver : (Context) -> String? {
        @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
        override fun invoke(context: Context): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName()
            }

            // Try ActivityThread.currentProcessName() first
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val currentProcessName =
                        activityThread.getDeclaredMethod("currentProcessName").invoke(null)
                // A null or non-String result falls through to the ActivityManager lookup below.
                currentProcessName?.let {
                    if (it is String) {
                        return it
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val other = context.getSystemService(Context.ACTIVITY_SERVICE)
                if (other is ActivityManager) {
                    val processInfo =
                            other.runningAppProcesses?.find { it.pid == Process.myPid() }
                    return processInfo?.processName
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

}
