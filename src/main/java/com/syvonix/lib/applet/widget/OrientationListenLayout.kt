/*
 * Remembers the orientation current at construction and compares each configuration change against
 * it. The listener therefore hears only real orientation changes, not other configuration changes.
 */
package com.syvonix.lib.applet.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.RelativeLayout

/** A dialog's root layout that tells its listener when the screen orientation changes. */
class OrientationListenLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface OnOrientationChangedListener {
        /** [orientation] is Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
        fun onOrientationChanged(orientation: Int)
    }

    private var listener: OnOrientationChangedListener? = null
    private var lastOrientation = resources.configuration.orientation

    fun setOnOrientationChangedListener(listener: OnOrientationChangedListener?) {
        this.listener = listener
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is ignored and leaves lastOrientation unchanged.
        val orientation = newConfig?.orientation ?: return
        if (orientation != lastOrientation) {
            // Updated before the listener runs, so one rotation is reported once and the next
            // report needs the other orientation.
            lastOrientation = orientation
            listener?.onOrientationChanged(orientation)
        }
    }
}
