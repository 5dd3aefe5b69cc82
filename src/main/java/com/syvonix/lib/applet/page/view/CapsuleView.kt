/*
 * Draws a two-button capsule (a "more" button and a "close" button) whose sizes, colors, icons and
 * corner radii come from the capsule config, and which can swap the more icon for a blinking "in
 * use" icon. setButtonStyle and updateButtonsVisibility both end in updateButtonBackgrounds, which
 * picks light or dark, left, right or single rounded backgrounds from the current style, the
 * visible buttons and RTL. addUsing and removeUsing keep an ordered map of active uses and drive
 * showUsing and resetUsingState. One shared ObjectAnimator reports repeats through its listener,
 * and that count decides when a pending hide or a delayed switch to the previous use takes effect.
 */
package com.syvonix.lib.applet.page.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.AppletConfig.getUiConfig
import com.syvonix.lib.applet.modules.ext.dp2px
import com.syvonix.lib.applet.modules.ext.isVisible
import com.syvonix.lib.applet.utils.isRtl

/**
 * Every view lookup below is lazy and only works after init has inflated the layout into this
 * FrameLayout.
 */
class CapsuleView : FrameLayout {

    val buttonContainer: View by lazy { findViewById<View>(R.id.fin_app_capsule_button_container) }
    private val border by lazy { findViewById<View>(R.id.fin_app_capsule_border_view) }
    private val divider by lazy { findViewById<View>(R.id.fin_app_capsule_divider_view) }
    private val dividerContainer by lazy { findViewById<View>(R.id.fin_app_capsule_divider_container) }
    private val moreIv by lazy { findViewById<ImageView>(R.id.fin_app_capsule_more_btn) }
    private val moreButton by lazy { findViewById<View>(R.id.fin_app_capsule_more_btn_layout) }
    private val closeIv by lazy { findViewById<ImageView>(R.id.fin_app_capsule_close_btn) }
    private val closeButton by lazy { findViewById<View>(R.id.fin_app_capsule_close_btn_layout) }
    private val usingImageView by lazy { findViewById<ImageView>(R.id.fin_app_capsule_using_view) }
    private val redDotIv by lazy { findViewById<ImageView>(R.id.fin_app_capsule_red_dot_btn) }

    /**
     * Any value other than "light" is treated as the dark style by every branch that reads it.
     */
    private var buttonStyle = "dark"
    /**
     * Insertion-ordered map from caller id to use type; its last entry is always the use that
     * showUsing last displayed or will display next.
     */
    private val uses by lazy { LinkedHashMap<Int, UsingType>() }

    /**
     * Each lazy background below is built once from capsuleConfig on first use and reused on every
     * later style or visibility change.
     */
    private val borderLightBackground by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius =
                dp2px(capsuleConfig.capsuleCornerRadius).toFloat()
            setStroke(dp2px(capsuleConfig.capsuleBorderWidth), capsuleConfig.capsuleBorderLightColor)
        }
    }
    private val borderDarkBackground by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp2px(capsuleConfig.capsuleCornerRadius).toFloat()
            setStroke(dp2px(capsuleConfig.capsuleBorderWidth), capsuleConfig.capsuleBorderDarkColor)
        }
    }

    /**
     * Adds half the border stroke to the corner radius so the button fills meet the rounded border
     * stroke. For example, if dp2px gives 32 for the radius and 2 for the border width, the result
     * is 32 + 1 = 33f.
     */
    private fun getAdjustedButtonBgRadius(): Float {
        val borderWidth = dp2px(capsuleConfig.capsuleBorderWidth) / 2f
        val adjustedCornerRadius = dp2px(capsuleConfig.capsuleCornerRadius) + borderWidth
        return adjustedCornerRadius
    }

    /**
     * Rounds only the top-left and bottom-left corners, because GradientDrawable reads cornerRadii
     * as x/y pairs for top-left, top-right, bottom-right and bottom-left.
     */
    private val leftBtnLightBackground by lazy {
        StateListDrawable().apply {
            val adjustedCornerRadius = getAdjustedButtonBgRadius()
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(capsuleConfig.capsuleBgLightColor)
                cornerRadii =
                    floatArrayOf(
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f, 0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius
                    )
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x4DFFFFFF)
                cornerRadii =
                    floatArrayOf(
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f, 0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius
                    )
            }
            // The pressed state stacks the overlay color on top of the normal fill rather than
            // replacing it. It must be added first because StateListDrawable uses the first state
            // that matches.
            addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(normalDrawable, pressedDrawable)))
            addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)
        }
    }
    private val leftBtnDarkBackground by lazy {
        StateListDrawable().apply {
            val adjustedCornerRadius = getAdjustedButtonBgRadius()
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(capsuleConfig.capsuleBgDarkColor)
                cornerRadii =
                    floatArrayOf(
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f, 0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius
                    )
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x1A000000)
                cornerRadii =
                    floatArrayOf(
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f, 0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius
                    )
            }
            addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(normalDrawable, pressedDrawable)))
            addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)
        }
    }
    /**
     * Mirror of the left background: only the top-right and bottom-right corners are rounded.
     */
    private val rightBtnLightBackground by lazy {
        StateListDrawable().apply {
            val adjustedCornerRadius = getAdjustedButtonBgRadius()
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(capsuleConfig.capsuleBgLightColor)
                cornerRadii =
                    floatArrayOf(
                        0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius,
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f
                    )
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x4DFFFFFF)
                cornerRadii =
                    floatArrayOf(
                        0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius,
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f
                    )
            }
            addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(normalDrawable, pressedDrawable)))
            addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)
        }
    }
    private val rightBtnDarkBackground by lazy {
        StateListDrawable().apply {
            val adjustedCornerRadius = getAdjustedButtonBgRadius()
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(capsuleConfig.capsuleBgDarkColor)
                cornerRadii =
                    floatArrayOf(
                        0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius,
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f
                    )
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x1A000000)
                cornerRadii =
                    floatArrayOf(
                        0f, 0f,
                        adjustedCornerRadius, adjustedCornerRadius,
                        adjustedCornerRadius, adjustedCornerRadius,
                        0f, 0f
                    )
            }
            addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(normalDrawable, pressedDrawable)))
            addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)
        }
    }
    /**
     * Used when only one button is visible, so all four corners get the same adjusted radius.
     */
    private val oneBtnLightBackground by lazy {
        StateListDrawable().apply {
            val adjustedCornerRadius = getAdjustedButtonBgRadius()
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(capsuleConfig.capsuleBgLightColor)
                cornerRadius = adjustedCornerRadius
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x4DFFFFFF)
                cornerRadius = adjustedCornerRadius
            }
            addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(normalDrawable, pressedDrawable)))
            addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)
        }
    }
    private val oneBtnDarkBackground by lazy {
        StateListDrawable().apply {
            val adjustedCornerRadius = getAdjustedButtonBgRadius()
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(capsuleConfig.capsuleBgDarkColor)
                cornerRadius = adjustedCornerRadius
            }
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x1A000000)
                cornerRadius = adjustedCornerRadius
            }
            addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(normalDrawable, pressedDrawable)))
            addState(intArrayOf(-android.R.attr.state_pressed), normalDrawable)
        }
    }

    /**
     * Falls back to a default CapsuleConfig when getUiConfig returns null or has no capsule
     * config.
     */
    private val capsuleConfig by lazy {
        getUiConfig()?.capsuleConfig ?: FinAppConfig.UIConfig.CapsuleConfig()
    }

    /**
     * The inner click handlers read these properties on every click, so a listener can be set or
     * cleared at any time after construction.
     */
    var onMoreButtonClickListener: OnClickListener? = null

    var onCloseButtonClickListener: OnClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflation must come first because applySizes and setButtonStyle touch the lazily found child
     * views. setButtonStyle also sets the initial button backgrounds.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_page_capsule_view, this)
        applySizes()
        setButtonStyle("dark")
        moreButton.setOnClickListener { onMoreButtonClickListener?.onClick(it) }
        closeButton.setOnClickListener { onCloseButtonClickListener?.onClick(it) }
    }

    companion object {

        private const val LIGHT = "light"

    }

    /**
     * Swaps the border, divider colors and all three icons together. It then reapplies the button
     * backgrounds, since those also depend on the style.
     */
    fun setButtonStyle(type: String) {
        buttonStyle = type
        if (LIGHT == type) {
            border.background = borderLightBackground
            divider.setBackgroundColor(capsuleConfig.capsuleDividerLightColor)
            dividerContainer.setBackgroundColor(capsuleConfig.capsuleBgLightColor)
            moreIv.setImageResource(capsuleConfig.moreLightImage)
            redDotIv.setImageResource(capsuleConfig.redDotBtnLightImage)
            closeIv.setImageResource(capsuleConfig.closeLightImage)
        } else {
            border.background = borderDarkBackground
            divider.setBackgroundColor(capsuleConfig.capsuleDividerDarkColor)
            dividerContainer.setBackgroundColor(capsuleConfig.capsuleBgDarkColor)
            moreIv.setImageResource(capsuleConfig.moreDarkImage)
            redDotIv.setImageResource(capsuleConfig.redDotBtnDarkImage)
            closeIv.setImageResource(capsuleConfig.closeDarkImage)
        }
        updateButtonBackgrounds()
    }

    /**
     * Adds the border width to the icon margins so icons sit inside the stroke. The divider
     * container is exactly one border width wide.
     */
    private fun applySizes() {
        val borderWidth = dp2px(capsuleConfig.capsuleBorderWidth)
        buttonContainer.layoutParams = (buttonContainer.layoutParams as MarginLayoutParams).apply {
            width = dp2px(capsuleConfig.capsuleWidth)
            height = dp2px(capsuleConfig.capsuleHeight)
            setMarginEnd(dp2px(capsuleConfig.capsuleRightMargin))
        }
        dividerContainer.layoutParams = (dividerContainer.layoutParams as MarginLayoutParams).apply {
            width = borderWidth
        }
        moreIv.layoutParams = (moreIv.layoutParams as MarginLayoutParams).apply {
            width = dp2px(capsuleConfig.moreBtnWidth)
            // Uses the width value for the height, so the more icon is always square; the close
            // icon below does the same.
            height = dp2px(capsuleConfig.moreBtnWidth)
            setMarginStart(dp2px(capsuleConfig.moreBtnLeftMargin) + borderWidth)
        }
        redDotIv.layoutParams = (redDotIv.layoutParams as MarginLayoutParams).apply {
            width = dp2px(capsuleConfig.redDotBtnWidth)
            height = dp2px(capsuleConfig.redDotBtnHeight)
            setMarginEnd(dp2px(capsuleConfig.redDotBtnRightMargin) + borderWidth)
            topMargin = dp2px(capsuleConfig.redDotBtnTopMargin) + borderWidth
        }
        closeIv.layoutParams = (closeIv.layoutParams as MarginLayoutParams).apply {
            width = dp2px(capsuleConfig.closeBtnWidth)
            height = dp2px(capsuleConfig.closeBtnWidth)
            // In RTL only the configured start margin is set. In LTR the end margin also includes
            // the border width.
            if (isRtl(this@CapsuleView)) {
                setMarginStart(dp2px(capsuleConfig.closeBtnLeftMargin))
            } else {
                setMarginEnd(dp2px(capsuleConfig.closeBtnLeftMargin) + borderWidth)
            }
        }
    }

    /**
     * Single blink animator, created by initBlinkAnimator on the first showUsing and then reused.
     */
    private var blinkAnimator: ObjectAnimator? = null
    /**
     * Counts animator repeats, each one second apart, so 2 means one full fade-down-and-up cycle
     * has finished since the last start or showUsing.
     */
    private var repeatCount = 0
    /**
     * Set when the last use was removed mid-cycle; the hide then waits for the cycle to end or for
     * a cancel.
     */
    private var hidePending = false
    /**
     * Records that the current display was asked to blink, so startBlinkAnimation can resume it
     * when the more button reappears.
     */
    private var blinkPending = false
    /**
     * Shows the most recently added remaining use without restarting the blink.
     */
    private val showLastUsingRunnable by lazy {
        Runnable {
            showUsing(uses.values.last(), false)
        }
    }

    /**
     * Builds the animator only once. It fades the using icon's alpha between 1 and 0.4 over one
     * second each way and reverses forever, so repeats fire every second.
     */
    private fun initBlinkAnimator() {
        blinkAnimator ?: kotlin.run {
            blinkAnimator = ObjectAnimator.ofFloat(usingImageView, "alpha", 1f, 0.4f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatMode = ObjectAnimator.REVERSE
                repeatCount = ObjectAnimator.INFINITE
                reverse()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        this@CapsuleView.repeatCount = 0
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        this@CapsuleView.repeatCount++
                        if (hidePending && this@CapsuleView.repeatCount % 2 == 0) {
                            resetUsingState()
                        }
                    }

                    // A cancel from elsewhere, such as detaching or hiding the more button,
                    // completes any pending hide at once.
                    override fun onAnimationCancel(animation: Animator) {
                        if (hidePending) {
                            resetUsingState()
                        }
                    }
                })
            }
        }
    }

    /**
     * Resumes blinking only when the current display asked for it; otherwise the icon stays
     * static.
     */
    private fun startBlinkAnimation() {
        if (blinkPending) {
            blinkAnimator?.start()
        }
    }

    /**
     * Returns early if no use was ever shown, since showUsing always creates the animator first.
     * hidePending is cleared before cancel so the cancel listener does not reset the state a
     * second time.
     */
    private fun resetUsingState() {
        if (blinkAnimator == null) {
            return
        }
        hidePending = false
        blinkPending = false
        removeCallbacks(showLastUsingRunnable)
        blinkAnimator?.cancel()
        usingIconRes = null
        usingImageView.visibility = View.GONE
        moreIv.visibility = View.VISIBLE
    }

    /**
     * Resource of the using icon on screen, or null when no using icon is shown; currentUsing maps
     * it back to a UsingType.
     */
    @DrawableRes
    private var usingIconRes: Int? = null

    /**
     * Replaces the more icon with the using icon and cancels any pending hide or delayed switch.
     * It resets the cycle count so removeUsing measures from this display. A running blink is left
     * running even when blink is false.
     */
    private fun showUsing(type: UsingType, blink: Boolean) {
        hidePending = false
        removeCallbacks(showLastUsingRunnable)
        moreIv.visibility = View.INVISIBLE
        val light = LIGHT == buttonStyle
        // LOCATION gets the location icon; every other type gets the record icon, in the light or
        // dark variant matching buttonStyle.
        usingIconRes = when (type) {
            UsingType.LOCATION -> if (light) R.drawable.fin_applet_capsule_location_using else R.drawable.fin_applet_capsule_location_using_dark
            else -> if (light) R.drawable.fin_applet_capsule_record_using else R.drawable.fin_applet_capsule_record_using_dark
        }
        usingIconRes?.let { usingImageView.setImageResource(it) }
        usingImageView.visibility = View.VISIBLE
        initBlinkAnimator()
        repeatCount = 0
        if (blink) {
            if (blinkAnimator?.isRunning != true) {
                blinkAnimator?.start()
            }
            blinkPending = true
        }
    }

    /**
     * Removing before re-inserting moves an existing id to the end of the map, so a repeated add
     * makes it the latest use again.
     */
    fun addUsing(id: Int, type: UsingType) {
        if (uses.containsKey(id)) {
            uses.remove(id)
        }
        uses[id] = type
        showUsing(type, true)
    }

    /**
     * The last key is read before removal so the code can tell whether the use on screen is the
     * one being removed.
     */
    fun removeUsing(id: Int, immediate: Boolean) {
        val lastId = uses.keys.lastOrNull()
        uses.remove(id)
        if (uses.isEmpty()) {
            // last using
            if (blinkAnimator?.isRunning != true || repeatCount >= 2 || immediate) {
                resetUsingState()
            } else {
                removeCallbacks(showLastUsingRunnable)
                hidePending = true
            }
        } else {
            // not last using
            if (lastId != null && id == lastId) {
                if (repeatCount >= 2 || immediate) {
                    showUsing(uses.values.last(), false)
                } else {
                    removeCallbacks(showLastUsingRunnable)
                    postDelayed(showLastUsingRunnable, (2 - repeatCount) * 1000L)
                }
            }
        }
    }

    /**
     * Derived from the icon resource rather than the map, so it reports what is actually on screen
     * and is null while the using icon is hidden.
     */
    val currentUsing: UsingType?
        get() = if (usingImageView.isVisible) {
            when (usingIconRes) {
                R.drawable.fin_applet_capsule_location_using, R.drawable.fin_applet_capsule_location_using_dark -> UsingType.LOCATION
                R.drawable.fin_applet_capsule_record_using, R.drawable.fin_applet_capsule_record_using_dark -> UsingType.RECORD
                else -> null
            }
        } else {
            null
        }

    /**
     * Stops the infinite animator; if a hide was pending, the cancel listener also resets the
     * using state.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        blinkAnimator?.cancel()
    }

    /**
     * Each time the window becomes visible, the UI config and this view are passed to
     * NavigationBar.configNavigationBarHeight.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            NavigationBar.configNavigationBarHeight(getUiConfig(), this)
        }
    }

    /**
     * A null argument keeps that button's current visibility. The blink resumes only while the
     * more button, which hosts the using icon, is visible, and it is cancelled otherwise.
     */
    fun updateButtonsVisibility(showMore: Boolean?, showClose: Boolean?) {
        val isShowMore = showMore ?: moreButton.isVisible
        val isShowClose = showClose ?: closeButton.isVisible

        // Both buttons use the full capsule width, one button uses dp2px of half the configured
        // width, and no buttons collapse the container to 0 and hide it.
        val width = when {
            isShowMore && isShowClose -> {
                startBlinkAnimation()

                buttonContainer.visibility = VISIBLE
                moreButton.visibility = VISIBLE
                closeButton.visibility = VISIBLE
                dividerContainer.visibility = VISIBLE
                dp2px(capsuleConfig.capsuleWidth)
            }

            isShowMore -> {
                startBlinkAnimation()

                buttonContainer.visibility = VISIBLE
                moreButton.visibility = VISIBLE
                closeButton.visibility = GONE
                dividerContainer.visibility = GONE
                dp2px(capsuleConfig.capsuleWidth / 2)
            }

            isShowClose -> {
                blinkAnimator?.cancel()

                buttonContainer.visibility = VISIBLE
                moreButton.visibility = GONE
                closeButton.visibility = VISIBLE
                dividerContainer.visibility = GONE
                dp2px(capsuleConfig.capsuleWidth / 2)
            }

            else -> {
                blinkAnimator?.cancel()

                buttonContainer.visibility = GONE
                moreButton.visibility = GONE
                closeButton.visibility = GONE
                0
            }
        }

        // Runs after the visibility changes because the chosen backgrounds depend on which buttons
        // are visible.
        updateButtonBackgrounds()

        val params = buttonContainer.layoutParams
        // Reassigns layout params only when the width actually changes, so unchanged calls do not
        // request a new layout.
        if (params.width != width) {
            params.width = width
            buttonContainer.layoutParams = params
        }
    }

    fun isMoreButtonShown(): Boolean {
        return moreButton.isVisible
    }

    fun setRedDotVisible(visible: Boolean) {
        redDotIv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With both buttons visible, the left and right backgrounds are swapped under RTL so the outer
     * corners stay rounded. With one button visible, it gets the fully rounded background, and a
     * hidden button's background is left unchanged.
     */
    private fun updateButtonBackgrounds() {
        if (LIGHT == buttonStyle) {
            if (moreButton.isVisible && closeButton.isVisible) {
                moreButton.background = if (isRtl(this)) leftBtnLightBackground else rightBtnLightBackground
                closeButton.background = if (isRtl(this)) rightBtnLightBackground else leftBtnLightBackground
            } else {
                if (moreButton.isVisible) {
                    moreButton.background = oneBtnLightBackground
                } else if (closeButton.isVisible) {
                    closeButton.background = oneBtnLightBackground
                }
            }
        } else { // DARK
            if (moreButton.isVisible && closeButton.isVisible) {
                moreButton.background = if (isRtl(this)) leftBtnDarkBackground else rightBtnDarkBackground
                closeButton.background = if (isRtl(this)) rightBtnDarkBackground else leftBtnDarkBackground
            } else {
                if (moreButton.isVisible) {
                    moreButton.background = oneBtnDarkBackground
                } else if (closeButton.isVisible) {
                    closeButton.background = oneBtnDarkBackground
                }
            }
        }
    }
}
