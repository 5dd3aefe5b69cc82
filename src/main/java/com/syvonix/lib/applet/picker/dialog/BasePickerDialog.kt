/*
 * Shared lifecycle for the bottom picker dialogs: onCreate inflates the subclass layout and then
 * calls initViews, onStart sizes the window, and orientation changes or regained focus refresh the
 * status bar through updateStatusBar with the current UI config.
 */
package com.syvonix.lib.applet.picker.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.AppletConfig.getUiConfig
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal abstract class BasePickerDialog(context: Context) :
    Dialog(context, R.style.fin_applet_FsNoTitleDialog), 
    OrientationListenLayout.OnOrientationChangedListener {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    private fun inflateContent() {
        setContentView(getLayoutId())
    }

    /**
     * Content is inflated before initViews, so findViewById calls inside a subclass's initViews
     * find the inflated layout; swapping the two calls would leave those lookups with nothing to
     * find.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateContent()
        initViews()
    }

    /**
     * The orientation value is ignored; the status bar settings are reapplied to the window, and
     * nothing happens when the dialog has no window.
     */
    override fun onOrientationChanged(orientation: Int) {
        window?.let {
            it.updateStatusBar(context, getUiConfig(), null, -1, false)
        }
    }

    public override fun onStart() {
        super.onStart()
        // Full-width sheet anchored to the bottom of the screen
        window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only a gain of focus triggers the refresh, so the same status bar update also runs
        // whenever the dialog returns to the front.
        if (hasFocus) {
            onOrientationChanged(context.resources.configuration.orientation)
        }
    }
}
