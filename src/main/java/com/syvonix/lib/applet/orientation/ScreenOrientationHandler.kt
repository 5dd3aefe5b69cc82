/*
 * Maps orientation strings from an applet API call onto the host activity's requested orientation,
 * and sets full user rotation when the component is created on a finishing activity.
 */
package com.syvonix.lib.applet.orientation

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.callback.ApiCallback
import com.syvonix.lib.applet.component.HostComponent
import com.syvonix.lib.applet.main.host.AppHost

class ScreenOrientationHandler(host: AppHost) : HostComponent(host) {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun setOrientation(screenOrientation: String?, callback: ApiCallback) {
        // Once the activity is finishing, no orientation is requested, so a closing screen is left
        // as is.
        if (isFinishing) return
        when (screenOrientation) {
            "landscape" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }
            "auto" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }
            else -> {
                // Any other value, null included, locks to fixed portrait.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (isFinishing) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
    }

}
