/*
 * A FrameLayout used as a navigation bar: it inflates its child layout, then controls a left back
 * button, an optional right icon button, a home button, a progress indicator, and a title shown in
 * either a start-aligned or a centered container. Many setters do nothing unless navigationStyle
 * is null or "default". The UI config's title gravity decides once which title container is used.
 * Child views are fetched through findView's cache. Title margins are recomputed in posted
 * callbacks, after layout, from the widths of the buttons, the home button and the last measured
 * capsule, so the title never runs under them.
 */
package com.syvonix.lib.applet.page.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.AppletConfig.getUiConfig
import com.syvonix.lib.applet.modules.ext.dp2px
import com.syvonix.lib.applet.modules.ext.visible
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.ColorUtil
import kotlin.math.max

class NavigationBar : FrameLayout {
    /**
     * Every constructor runs the same sequence, and inflation must come first because each later
     * step looks up children of the inflated layout. The left button starts visible with the
     * config or built-in back icon, the right button starts hidden, both take the resource default
     * color, and config-driven button backgrounds and title appearance are applied last.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(
            1896677785,
            this
        )
        val defaultColor = ContextCompat.getColor(context, 1896220028)
        setLeftButton(context, defaultColor)
        setRightButton(context, defaultColor)
        setTitleTextColor(defaultColor)
        setLeftBtnColor(defaultColor)
        // Without a UI config the button backgrounds and title appearance are left as inflated.
        currentUiConfig()?.let {
            applyClearBackground(it)
            setTitleTextAppearance(it)
        }
    }

    /**
     * Width in pixels of the capsule last measured by alignTitleToCapsule. It stays 0 until a
     * capsule is passed and acts as a floor for title margins. Kotlin initializes these properties
     * before any secondary constructor body runs, even though they are declared between
     * constructors.
     */
    private var capsuleWidth = 0
    /**
     * When true, setTitle and setTitleAligned leave container visibility alone, so the title only
     * appears once alignTitleToCapsule has set its margin and shown it.
     */
    var adaptToCapsule = false
    /**
     * Null counts as "default". Any other value makes the style-checked methods return early,
     * setBackgroundColor included.
     */
    var navigationStyle: String? = null

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(
            1896677785,
            this
        )
        val defaultColor = ContextCompat.getColor(context, 1896220028)
        setLeftButton(context, defaultColor)
        setRightButton(context, defaultColor)
        setTitleTextColor(defaultColor)
        setLeftBtnColor(defaultColor)
        currentUiConfig()?.let {
            applyClearBackground(it)
            setTitleTextAppearance(it)
        }
    }

    /**
     * Read at click time by the listeners that setLeftButton and setRightButton install, so these
     * can be assigned or replaced after construction. A null left listener makes the left button
     * call goBack instead.
     */
    var onLeftButtonClickListener: OnClickListener? = null
    var onRightButtonClickListener: OnClickListener? = null
    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            1896677785,
            this
        )
        val defaultColor =
            ContextCompat.getColor(context, 1896220028)
        setLeftButton(context, defaultColor)
        setRightButton(context, defaultColor)
        setTitleTextColor(defaultColor)
        setLeftBtnColor(defaultColor)
        currentUiConfig()?.let {
            applyClearBackground(it)
            setTitleTextAppearance(it)
        }
    }

    /**
     * State kept for updateHomeButton, where each null argument keeps the stored value. A null
     * homeColor means no color was ever given, which keeps the home button hidden.
     */
    private var backButtonVisible = true

    private var homeEnabled = false

    private var homeColor: Int? = null

    private var viewCache: HashMap<Int, View?>? = null

    private fun currentUiConfig(): FinAppConfig.UIConfig? = getUiConfig()

    /**
     * Applies one appearance to both title text views, whichever container is in use. A value of 0
     * or less means none is configured.
     */
    private fun setTitleTextAppearance(it: FinAppConfig.UIConfig) {
        val appearance = it.navigationBarTitleTextAppearance
        if (appearance > 0) {
            val findView = findView<TextView>(1896482678)
            TextViewCompat.setTextAppearance(findView, appearance)
            TextViewCompat.setTextAppearance(findView<TextView>(1896481420), appearance)
        }
    }

    // Looks a child view up once and caches it, a missing view is cached as null
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null entry, whether never stored or stored for a missing view, leads to another
        // findViewById, so in practice only found views are reused.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The configured height is reapplied each time the window becomes visible.
        if (visibility == View.VISIBLE) {
            configNavigationBarHeight(
                currentUiConfig(),
                findView<RelativeLayout>(1896481880)
            )
        }
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        // In any non-default style the call is ignored and the earlier background stays.
        if (isDefaultStyle()) {
            super.setBackgroundColor(color)
        }
    }

    fun setLeftBtnColor(@ColorInt color: Int) {
        if (isDefaultStyle()) {
            findView<ImageButton>(1896482674).setColorFilter(color)
        }
    }

    /**
     * Color is passed as null so the current tint is kept. Example: a null resId hides the button,
     * although setLeftButton still loads the config or built-in back icon into it.
     */
    fun setLeftButtonIcon(@DrawableRes resId: Int?) {
        val visible = resId != null
        setLeftButton(
            context,
            color = null,
            resId = resId,
            visible = visible
        )
    }

    /**
     * No style check here, unlike most title and color setters.
     */
    fun setLeftButtonVisible(visible: Boolean) {
        if (visible) {
            findView<ImageButton>(1896482674).visibility = View.VISIBLE
        } else {
            findView<ImageButton>(1896482674).visibility = View.GONE
        }
    }

    fun setRightButtonIcon(@DrawableRes resId: Int?) {
        // The button is shown only for a non-null resId. A resId of 0 leaves it visible with no
        // drawable.
        val visible = resId != null
        setRightButton(
            context,
            resId = resId,
            visible = visible
        )
        // 重设右边icon后需要再次对齐icon
        alignTitleToCapsule(
            capsuleView = null,
            buttonView = findView(1896483448)
        )
    }

    fun setRightButtonVisible(visible: Boolean) {
        if (visible) {
            findView<ImageButton>(1896483448).visibility = View.VISIBLE
        } else {
            findView<ImageButton>(1896483448).visibility = View.GONE
        }
    }

    fun setTitle(title: CharSequence?) {
        if (!isDefaultStyle()) {
            return
        }
        // The container is chosen by isCenterTitleStyle, which is fixed at first use.
        // setTitleAligned lets the caller choose instead.
        if (isCenterTitleStyle) {
            if (!adaptToCapsule) {
                findView<LinearLayout>(1896481419).visibility = View.VISIBLE
            }
            findView<TextView>(1896481420).text = title
        } else {
            if (!adaptToCapsule) {
                findView<LinearLayout>(1896482677).visibility = View.VISIBLE
            }
            findView<TextView>(1896482678).text = title
        }
    }

    /**
     * Besides the title text, this tints the right icon and the active layout's loading indicator.
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        if (isDefaultStyle()) {   //字体
            if (isCenterTitleStyle) {
                findView<TextView>(1896481420).setTextColor(color)
            } else {
                findView<TextView>(1896482678).setTextColor(color)
            }
            //右边icon的颜色
            findView<ImageButton>(1896483448).setColorFilter(color)
            //加载icon颜色
            val stateList = ColorStateList.valueOf(color)
            if (isCenterTitleStyle) {
                findView<ProgressBar>(1896481418).indeterminateTintList = stateList
            } else {
                findView<ProgressBar>(1896482676).indeterminateTintList = stateList
            }
        }
    }

    fun showProgress() {
        // No style check, and only the indicator of the active title layout is affected.
        if (isCenterTitleStyle) {
            findView<ProgressBar>(1896481418).visibility = View.VISIBLE
        } else {
            findView<ProgressBar>(1896482676).visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        if (isCenterTitleStyle) {
            findView<ProgressBar>(1896481418).visibility = View.GONE
        } else {
            findView<ProgressBar>(1896482676).visibility = View.GONE
        }
    }

    /**
     * Visible defaults to false, so a call without an icon hides the button, as the constructors
     * do. Both 0 and null give no drawable.
     */
    private fun setRightButton(
        context: Context,
        @ColorInt color: Int? = null,
        @DrawableRes resId: Int? = null,
        visible: Boolean = false
    ) {

        val rightImg = if (resId != 0 && resId != null) {
            ContextCompat.getDrawable(context, resId)
        } else {
            null
        }
        if (color != null) {
            findView<ImageButton>(1896483448).setColorFilter(color)
        }
        findView<ImageButton>(1896483448).setImageDrawable(rightImg?.mutate())
        // The listener is installed only once, so repeated calls do not replace it. It forwards to
        // onRightButtonClickListener as that property stands at click time.
        if (!findView<ImageButton>(1896483448).hasOnClickListeners()) {
            findView<ImageButton>(1896483448).setOnClickListener {
                onRightButtonClickListener?.onClick(it)
            }
        }
        findView<ImageButton>(1896483448).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun goBack(context: Context?) {
        // Activity is itself a ContextWrapper, so it must be tested first. Other wrappers are
        // unwrapped through baseContext until an Activity is found. Null or any other context does
        // nothing.
        if (context is Activity) {
            context.onBackPressed()
        } else if (context is ContextWrapper) {
            goBack(context.baseContext)
        }
    }

    fun setTitleAligned(title: CharSequence?, isCenter: Boolean) {
        if (!isDefaultStyle()) {
            return
        }
        // Unless adaptToCapsule is set, the unused container is hidden, so only one title shows.
        if (isCenter) {
            if (!adaptToCapsule) {
                findView<LinearLayout>(1896482677).visibility = View.GONE
                findView<LinearLayout>(1896481419).visibility = View.VISIBLE
            }
            findView<TextView>(1896481420).text = title
        } else {
            if (!adaptToCapsule) {
                findView<LinearLayout>(1896481419).visibility = View.GONE
                findView<LinearLayout>(1896482677).visibility = View.VISIBLE
            }
            findView<TextView>(1896482678).text = title
        }
    }

    private fun applyClearBackground(it: FinAppConfig.UIConfig) {
        if (it.isClearNavigationBarNavButtonBackground) {
            findView<ImageButton>(1896482674).background = null
            findView<ImageButton>(1896483448).background = null
        }
    }

    private fun setLeftButton(
        context: Context,
        @ColorInt color: Int?,
        @DrawableRes resId: Int? = null,
        visible: Boolean = true
    ) {
        // Resolution order: a null resId falls back to the config's navigateBarBackImageRes, and a
        // result of 0 or null uses the built-in drawable. Example: an explicit 0 skips the config
        // and gets the built-in icon.
        var resIdRevised = resId

        if (resIdRevised == null) {
            val uiConfig = currentUiConfig()
            resIdRevised = uiConfig?.navigateBarBackImageRes
        }

        val leftImg = if (resIdRevised != 0 && resIdRevised != null) {
            ContextCompat.getDrawable(context, resIdRevised)
        } else {
            ContextCompat.getDrawable(context, 1896350464)
        }

        if (color != null) {
            findView<ImageButton>(1896482674).setColorFilter(color)
        }
        findView<ImageButton>(1896482674).setImageDrawable(leftImg?.mutate())
        if (!findView<ImageButton>(1896482674).hasOnClickListeners()) {
            findView<ImageButton>(1896482674).setOnClickListener {
                // The safe call yields null only when no listener is set, and then the elvis falls
                // through to goBack. A set listener returns Unit, which suppresses goBack.
                onLeftButtonClickListener?.onClick(it) ?: goBack(it.context)
            }
        }
        findView<ImageButton>(1896482674).setVisibility(
            if (visible) View.VISIBLE else View.GONE
        )
        if (isCenterTitleStyle) {
            // Posted so the button has been measured before the centered title margins are
            // computed.
            findView<ImageButton>(1896482674).post {
                updateCenterTitleMargin()
            }
        }
    }

    fun applyLeftButton(context: Context, @ColorInt color: Int?) {
        if (!isDefaultStyle()) {
            return
        }
        setLeftButton(context, color)
    }

    fun hideLeftButton() {
        // A config flag can force the back button to stay visible.
        currentUiConfig()?.apply {
            if (isAlwaysShowBackInDefaultNavigationBar) {
                return
            }
        }
        findView<ImageButton>(1896482674).setVisibility(View.GONE)
    }

    fun updateHomeButton(
        backButtonVisible: Boolean?,
        homeEnabled: Boolean?,
        homeColor: Int?
    ) {
        if (backButtonVisible != null)
            this.backButtonVisible = backButtonVisible
        if (homeEnabled != null)
            this.homeEnabled = homeEnabled
        if (homeColor != null)
            this.homeColor = homeColor

        // While the back button is visible, this call neither shows nor hides the home button.
        // Example: updateHomeButton(false, true, null) with no earlier color calls hideHomeButton.
        if (this.backButtonVisible) {
            return
        }

        val homeColorRevised = this.homeColor
        if (this.homeEnabled && homeColorRevised != null) {
            showHomeButton(context, homeColorRevised)
        } else {
            hideHomeButton()
        }
    }

    private fun showHomeButton(hostContext: Context, color: Int) {
        if (!isDefaultStyle()) {
            return
        }

        // A config flag can suppress the home button entirely.
        currentUiConfig()?.apply {
            if (isHideBackHome) {
                return
            }
        }

        // The button style follows whether the given bar color is light, as judged by
        // ColorUtil.isLightColor.
        if (ColorUtil.isLightColor(color)) {
            findView<NavigationHomeButton>(1896482232).setButtonStyle("light")
        } else {
            findView<NavigationHomeButton>(1896482232).setButtonStyle("dark")
        }
        // Installed only once, so the listener keeps the hostContext of the first call.
        if (findView<NavigationHomeButton>(1896482232).onButtonClickListener == null) {
            findView<NavigationHomeButton>(1896482232).onButtonClickListener = (OnClickListener {
                val host = hostContext
                if (host is FinAppHomeActivity) {
                    host.getAppHost().goHome()
                } else {
                    goBack(host)
                }
            })
        }
        findView<NavigationHomeButton>(1896482232).setVisibility(View.VISIBLE)
        val lp = findView<NavigationHomeButton>(1896482232).layoutParams as RelativeLayout.LayoutParams
        // No start margin while the back button is visible; otherwise the home config's leftMargin
        // is converted from dp.
        lp.marginStart = if (findView<ImageButton>(1896482674).visible) {
            0
        } else {
            dp2px(findView<NavigationHomeButton>(1896482232).navHomeConfig.leftMargin)
        }
        findView<NavigationHomeButton>(1896482232).layoutParams = lp
        if (isCenterTitleStyle) {
            findView<NavigationHomeButton>(1896482232).post {
                this@NavigationBar.updateCenterTitleMargin()
            }
        }
    }

    private fun hideHomeButton() {
        findView<NavigationHomeButton>(1896482232).visibility = View.GONE
    }

    /**
     * 对齐icon与右边的小程序胶囊
     */
    fun alignTitleToCapsule(capsuleView: CapsuleView?, buttonView: ImageButton?) {
        // A capsule takes precedence over the button when both are passed.
        val targetView = capsuleView ?: buttonView
        if (!isDefaultStyle() || targetView == null) {
            return
        }
        // Posted so the width is read after layout rather than as 0 before measurement.
        targetView.post {
            val w = targetView.width
            if (targetView == capsuleView) {
                // Only a capsule's width is remembered; button widths are used for this pass only.
                this@NavigationBar.capsuleWidth = w
            }
            if (isCenterTitleStyle) {
                updateCenterTitleMargin()
                findView<LinearLayout>(1896481419).visibility = View.VISIBLE
            } else {
                val marginParams = findView<LinearLayout>(1896482677).layoutParams as ViewGroup.MarginLayoutParams
                // Example: a capsule measured at 80px earlier, now aligning a 48px right button,
                // gives a margin of 80.
                val titleMarginEnd = max(w, this@NavigationBar.capsuleWidth)
                if (marginParams.marginEnd != titleMarginEnd) {
                    marginParams.marginEnd = titleMarginEnd
                    findView<LinearLayout>(1896482677).layoutParams = marginParams
                }
                findView<LinearLayout>(1896482677).visibility = View.VISIBLE
            }
        }
    }

    private fun isDefaultStyle(): Boolean = "default" == (navigationStyle ?: "default")

    /**
     * Evaluated once, at first access during construction, so later config changes do not switch
     * containers. A missing config gives false.
     */
    private val isCenterTitleStyle: Boolean by lazy {
        val gravity = currentUiConfig()?.navigationBarTitleTextLayoutGravity
        gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL
    }

    /**
     * Both margins get the widest of the left button, right button, home button and capsule, which
     * keeps centered text symmetric. Example: widths 48, 0, 90 and capsule 80 give 90 on each
     * side.
     */
    private fun updateCenterTitleMargin() {
        if (!isDefaultStyle()) return
        val leftWidth = findView<ImageButton>(1896482674).width
        val rightWidth = findView<ImageButton>(1896483448).width
        var maxWidth = max(leftWidth, rightWidth)

        val homeWidth = findView<NavigationHomeButton>(1896482232).width
        maxWidth = max(maxWidth, homeWidth)

        val realMarginEnd = max(maxWidth, capsuleWidth)
        val marginParams = findView<LinearLayout>(1896481419).layoutParams as ViewGroup.MarginLayoutParams
        // Only marginEnd is compared, since both margins are always written together.
        if (marginParams.marginEnd != realMarginEnd) {
            marginParams.marginEnd = realMarginEnd
            marginParams.marginStart = realMarginEnd
            findView<LinearLayout>(1896481419).layoutParams = marginParams
        }
    }

    companion object {
        /**
         * Skips a null view, a null config or height, and a negative height.
         */
        fun configNavigationBarHeight(config: FinAppConfig.UIConfig?, view: View?) {
            val configHeight = config?.navigationBarHeight
            view ?: return
            configHeight ?: return
            if (configHeight < 0) {
                return
            }
            val params = view.layoutParams
            if (params == null) {
                FLog.e("configNavigationBar", "layoutParams is null")
                return
            }
            val oldHeight = params.height
            val newHeight = view.dp2px(configHeight)
            // Layout params are reassigned only on change, since assigning them requests a new
            // layout.
            if (oldHeight != newHeight) {
                FLog.d("configNavigationBar", "oldHeight: ${oldHeight}, newHeight: ${newHeight}")
                params.height = newHeight
                view.layoutParams = params
            }
        }
    }
}
