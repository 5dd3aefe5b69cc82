/*
 * Abstract FrameLayout base for an applet loading page. The init inflates the subclass's loading
 * layout full size, then lays a vertical column over it holding a hidden NavigationBar above the
 * hidden failure layout. Subclasses supply the layout ids and handle the `onUpdate` and
 * `onLoadingFailure` callbacks. `create` builds the configured subclass by reflection and falls
 * back to the default page on any error. The abstract layout getters are called during
 * construction, before a subclass's own initialisers run.
 */
package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.NavigationBar

abstract class IFinAppletLoadingPage(context: Context) : FrameLayout(context) {

    /**
     * Added first, so it lies beneath the failure column.
     */
    val loadingLayout: View
    val failureLayout: View
    internal val failedNavigationBar: NavigationBar

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.fin_applet_color_ff_ffffff))
        // Inflated with no parent, so the XML root's layout params are ignored and the ones given
        // to `addView` apply.
        loadingLayout =
            LayoutInflater.from(context).inflate(getLoadingLayoutRes(), null).also {
                addView(
                    it,
                    LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            this@IFinAppletLoadingPage.addView(
                this,
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Starts hidden with no left button; the column stacks the failure layout below it.
            failedNavigationBar = NavigationBar(context).also {
                it.setLeftButtonVisible(false)
                it.visibility = View.GONE
                addView(
                    it,
                    LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }

            failureLayout =
                LayoutInflater.from(context).inflate(getFailureLayoutRes(), null).also {
                    it.visibility = View.GONE
                    addView(
                        it,
                        LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
        }

        // Pads the bar's top by the status bar inset, unless the status bar is hidden in
        // landscape.
        ViewCompat.setOnApplyWindowInsetsListener(failedNavigationBar, WindowInsetsListener(context))
    }

    abstract fun getLoadingLayoutRes(): Int

    abstract fun getFailureLayoutRes(): Int

    /**
     * Assigned only by `onUpdate(FinAppInfo)`; reading it earlier throws.
     */
    lateinit var finAppInfo: FinAppInfo

    /**
     * Null title or avatar values become empty strings, so subclasses always receive non-null
     * text.
     */
    internal fun onUpdate(finAppInfo: FinAppInfo) {
        this.finAppInfo = finAppInfo
        onUpdate(
            AppletStringUtils.nullToEmpty(finAppInfo.appTitle),
            AppletStringUtils.nullToEmpty(finAppInfo.appAvatar)
        )
    }

    abstract fun onUpdate(appTitle: String, appAvatarUrl: String)

    abstract fun onLoadingFailure(title: String, msg: String)

    /**
     * A no-op by default, so subclasses only override it if they need the code and applet id.
     */
    open fun onLoadingFailure(title: String, msg: String, code: Int,appId:String) {

    }

    @Deprecated(
        "From 2.36.3 version no callback，please use onLoadingFailure(title: String, msg: String)",
        replaceWith = ReplaceWith("onLoadingFailure(title: String, msg: String)"),
        level = DeprecationLevel.WARNING
    )
    abstract fun onLoadingFailure(msg:String)

    companion object {

        // The named class must be an `IFinAppletLoadingPage` with a public `(Context)`
        // constructor. A null config or class name uses the default. A missing class, a missing
        // constructor, a constructor that throws, or a wrong type (ClassCastException) is logged
        // and also gives the default.
        fun create(config: FinAppConfig.UIConfig?, context: Context): IFinAppletLoadingPage {
            return try {
                val className = config?.loadingLayoutCls
                    ?: FinAppletDefaultLoadingPage::class.java.name
                Class.forName(className).getConstructor(Context::class.java)
                    .newInstance(context) as IFinAppletLoadingPage
            } catch (e: Exception) {
                FLog.e("LoadingPage", "createFinAppletLoadingPage error", e)
                FinAppletDefaultLoadingPage(context)
            }
        }
    }

}
