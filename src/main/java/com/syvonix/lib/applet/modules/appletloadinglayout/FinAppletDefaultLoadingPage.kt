/*
 * Default loading page that supplies the two layouts the base class inflates and fills them in.
 * The loading screen gets the applet title, a support icon and an avatar; the failure layout gets
 * a title and message. The base `onUpdate(FinAppInfo)` stores `finAppInfo` before it calls
 * `onUpdate(title, url)`, and that value is passed to the image loader. `hideTechSupport` is an
 * overridable hook that two of the callbacks read to show or hide `ivTechSupport`. An orientation
 * change re-applies the failure title's top margin.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.makeramen.roundedimageview.RoundedImageView
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader

open class FinAppletDefaultLoadingPage(context: Context) : IFinAppletLoadingPage(context) {

    /**
     * The base class init calls these two methods while it is being constructed, before this
     * class's fields are initialised, so they must return plain constants.
     */
    final override fun getLoadingLayoutRes(): Int =
        R.layout.common_fin_applet_default_loading

    final override fun getFailureLayoutRes(): Int =
        R.layout.common_fin_applet_default_failure

    /**
     * Holds the last orientation seen, starting from the one at construction, so the margin is
     * only re-applied when portrait and landscape actually flip.
     */
    private var orientation = context.resources.configuration.orientation

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation
            // A missing `failureTitle` view, or layout params that are not margin params, leave
            // the margin untouched.
            failureLayout.findViewById<TextView>(R.id.failureTitle)?.apply {
                val params = layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    // `getDimension` returns pixels as a float, which `toInt` truncates. Assigning
                    // `layoutParams` back makes the view lay out again with the new margin.
                    params.topMargin =
                        this@FinAppletDefaultLoadingPage.context.resources.getDimension(R.dimen.fin_applet_default_empty_title_margin_top)
                            .toInt()
                    layoutParams = params
                }
            }
        }
    }

    /**
     * Override this and return true to hide the support icon in both layouts. The default of false
     * shows it.
     */
    open fun hideTechSupport(): Boolean {
        return false
    }

    @Deprecated(
        "from 2.36.3 version not callback this",
        replaceWith = ReplaceWith("onLoadingFailure(title: String, msg: String)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Unlike the two-argument overload, this one sets the support icon's visibility and leaves the
     * failure title unchanged.
     */
    final override fun onLoadingFailure(msg: String) {
        if (hideTechSupport()) {
            failureLayout.findViewById<ImageView>(R.id.ivTechSupport).visibility = GONE
        } else {
            failureLayout.findViewById<ImageView>(R.id.ivTechSupport).visibility = VISIBLE
        }
        failureLayout.findViewById<TextView>(R.id.tvLoadingFailed).text = msg
    }

    final override fun onUpdate(appTitle: String, appAvatarUrl: String) {
        if (hideTechSupport()) {
            loadingLayout.findViewById<ImageView>(R.id.ivTechSupport).visibility = GONE
        } else {
            loadingLayout.findViewById<ImageView>(R.id.ivTechSupport).visibility = VISIBLE
        }
        loadingLayout.findViewById<TextView>(R.id.tvTitle).text = appTitle
        // An empty URL skips loading, so the icon keeps whatever the layout gives it.
        if (AppletStringUtils.isNotEmpty(appAvatarUrl)) {
            // `finAppInfo` is lateinit: reaching here before `onUpdate(FinAppInfo)` has assigned
            // it throws. The bitmap is set through `runOnUiThread` so the view is changed on the
            // UI thread; a failed load leaves the icon as it is.
            ImageLoader.get(context).load(appAvatarUrl, finAppInfo, object : BitmapCallback {
                override fun onLoadSuccess(b: Bitmap) {
                    context.runOnUiThread {
                        loadingLayout.findViewById<RoundedImageView>(R.id.iv_icon)
                            .setImageBitmap(b)
                    }
                }

                override fun onLoadFailure() {

                }
            })
        }
    }

    final override fun onLoadingFailure(title: String, msg: String) {
        failureLayout.findViewById<TextView>(R.id.tvLoadingFailedTitle).text = title
        failureLayout.findViewById<TextView>(R.id.tvLoadingFailed).text = msg
    }

}
