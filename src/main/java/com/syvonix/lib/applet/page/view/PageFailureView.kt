/*
 * Shows a failure screen inflated from the host's loading-page layout, with a title and an
 * optional retry action. Tapping the retry view calls callback.onRetry(). The view tracks the
 * screen orientation so that it can reset the retry view's top margin when the orientation
 * changes.
 */
package com.syvonix.lib.applet.page.view

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.Host

@SuppressLint("ViewConstructor")
class PageFailureView(host: Host) : FrameLayout(host.activity) {

    var callback: RetryCallback? = null
    /**
     * Holds the orientation last seen. It is compared in onConfigurationChanged so that the margin
     * is only reset on a real change.
     */
    private var orientation = 0

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.fin_applet_white))
        // Uses host.loadingPage's failure layout when one is available, otherwise the default
        // failure layout.
        View.inflate(context, host.loadingPage?.getFailureLayoutRes() ?: R.layout.fin_applet_default_failure_layout, this)
        findViewById<TextView?>(R.id.tv_retry)?.setOnClickListener { callback?.onRetry() }
        orientation = context.resources.configuration.orientation
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        // Configuration changes that keep the same orientation are ignored.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation
            findViewById<TextView>(R.id.tv_retry)?.let {
                val marginParams = it.layoutParams
                if (marginParams is ViewGroup.MarginLayoutParams) {
                    // Assigning layoutParams back makes the view apply the new margin.
                    marginParams.topMargin = context.resources.getDimension(R.dimen.fin_applet_retry_margin_top).toInt()
                    it.layoutParams = marginParams
                }
            }
        }
    }

    fun setTitle(title: String) {
        (findViewById<TextView?>(R.id.tv_failure))?.text = title
    }

    fun setRetryVisible(isShow: Boolean) {
        (findViewById<TextView>(R.id.tv_retry))?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    interface RetryCallback {
        fun onRetry()
    }
}
