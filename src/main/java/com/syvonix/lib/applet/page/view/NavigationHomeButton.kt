/*
 * Builds a fixed-size home button whose look comes from a NavHomeConfig, then lets callers switch
 * it between a light and a dark style. The config is read once, lazily. The button's size, both
 * background drawables and both images all come from it. Each background stacks a state list for
 * the normal and pressed fill under a stroked border layer. Clicks on the inner ImageButton go to
 * onButtonClickListener, which can be set or replaced at any time.
 */
package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.ext.dpToPx

class NavigationHomeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The elvis applies to the whole if-expression. If the chosen source yields null, a default
     * NavHomeConfig() is used, so this value is never null.
     */
    val navHomeConfig: FinAppConfig.UIConfig.NavHomeConfig by lazy {
        if (FinAppClient.isFinAppProcess(context)) {
            FinAppEnv.finAppConfigOrNull?.uiConfig?.navHomeConfig
        } else {
            FinAppClient.finAppConfig?.uiConfig?.navHomeConfig
        } ?: FinAppConfig.UIConfig.NavHomeConfig()
    }

    private val homeButton = ImageButton(context)

    var onButtonClickListener: OnClickListener? = null

    /**
     * Built on first use and then reused, so repeated style switches assign the same drawable
     * instance.
     */
    private val btnLightBackground: LayerDrawable by lazy {
        val drawable = StateListDrawable()
        var buttonBgRadius =
            getAdjustedButtonBgRadius()
        val btnBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(navHomeConfig.bgLightColor)
            cornerRadius = buttonBgRadius
        }
        val pressedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0x4dffffff)
            cornerRadius = buttonBgRadius
        }
        val btnPressed = LayerDrawable(
            arrayOf<Drawable>(
                btnBackground,
                pressedDrawable
            )
        )

        // StateListDrawable picks the first entry whose states match. The pressed entry must
        // therefore come first, or the unpressed entry would always be shown.
        drawable.addState(intArrayOf(android.R.attr.state_pressed), btnPressed)
        drawable.addState(intArrayOf(-android.R.attr.state_pressed), btnBackground)

        // The border layer is drawn above the fill and uses the plain corner radius, without the
        // half-border widening.
        val borderDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius =
                dpToPx(navHomeConfig.cornerRadius).toFloat()
            setStroke(
                dpToPx(navHomeConfig.borderWidth),
                navHomeConfig.borderLightColor
            )
        }
        LayerDrawable(arrayOf<Drawable>(drawable, borderDrawable))
    }

    /**
     * Same layering as the light background, but with the dark fill, a different pressed overlay
     * color and the dark border color.
     */
    private val btnDarkBackground: LayerDrawable by lazy {
        val drawable = StateListDrawable()
        var buttonBgRadius =
            getAdjustedButtonBgRadius()
        val btnBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(navHomeConfig.bgDarkColor)
            cornerRadius = buttonBgRadius
        }
        val pressedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0x1a000000)
            cornerRadius = buttonBgRadius
        }
        val btnPressed = LayerDrawable(
            arrayOf<Drawable>(
                btnBackground,
                pressedDrawable
            )
        )

        drawable.addState(intArrayOf(android.R.attr.state_pressed), btnPressed)
        drawable.addState(intArrayOf(-android.R.attr.state_pressed), btnBackground)

        val borderDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius =
                dpToPx(navHomeConfig.cornerRadius).toFloat()
            setStroke(
                dpToPx(navHomeConfig.borderWidth),
                navHomeConfig.borderDarkColor
            )
        }
        LayerDrawable(arrayOf<Drawable>(drawable, borderDrawable))
    }

    init {
        // Width and height are configured in dp and converted to pixels here.
        addView(
            homeButton, LayoutParams(
                dpToPx(navHomeConfig.width),
                dpToPx(navHomeConfig.height)
            )
        )
        // The dark style is the default. This call forces the dark drawable to be built during
        // construction.
        setButtonStyle("dark")

        // The listener is read at click time, so it can be assigned after construction. A click
        // does nothing while it is null.
        homeButton.setOnClickListener {
            onButtonClickListener?.onClick(it)
        }
    }

    // Fill radius is the corner radius widened by half the border width.
    private fun getAdjustedButtonBgRadius(): Float {
        // For example, if dpToPx(borderWidth) is 2 and dpToPx(cornerRadius) is 16, the result is 2
        // / 2f + 16 = 17f.
        return dpToPx(navHomeConfig.borderWidth) / 2f +
                dpToPx(navHomeConfig.cornerRadius)
    }

    fun setButtonStyle(type: String) {
        // The comparison is exact and case-sensitive. Any other value, including "Light" or an
        // empty string, selects the dark style.
        if ("light" == type) {
            homeButton.background = btnLightBackground
            homeButton.setImageResource(navHomeConfig.lightImage)
        } else {
            homeButton.background = btnDarkBackground
            homeButton.setImageResource(navHomeConfig.darkImage)
        }
    }
}
