/*
 * Shrinks the mute and full-screen icons in a small video card's bottom bar when the two do not
 * fit side by side. adjustMaxDisPlayMode waits for a layout pass that gives real widths. It then
 * compares the icon widths plus two margins with the bar width, and if they do not fit it calls
 * resetIconLayout on each icon.
 */
package com.huawei.appgallery.videokit.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * 短视频  综合类型的控制器
 */
open class WiseVideoSmallCardController @JvmOverloads constructor(context: Context,
                                                                  attrs: AttributeSet? = null,
                                                                  defStyleAttr: Int = 0) : WiseVideoCardController(context, attrs, defStyleAttr) {

    /**
     * These containers are only measured for the width check; the views that get resized are
     * mPortMute and mPortFullScreen.
     */
    private var mPortMuteLayout: LinearLayout? = null
    private var mFullScreenLayout: LinearLayout? = null

    open override fun adjustMaxDisPlayMode() {

        mPortMuteLayout = mBottom?.findViewById(R.id.iv_port_mute)
        mFullScreenLayout = mBottom?.findViewById(R.id.iv_full_screen)

        var mPortMuteMargin = context.resources.getDimensionPixelSize(R.dimen.video_controller_margin)

        mBottom?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val muteW = mPortMuteLayout?.width ?: 0
                val fullW = mFullScreenLayout?.width ?: 0
                val bottomW = mBottom?.width ?: 0

                // Before the first measure pass these widths are 0, so the listener stays
                // registered and retries on the next layout. It removes itself only once all three
                // widths are known, so the check runs a single time.
                if (muteW <= 0 || fullW <= 0 || bottomW <= 0) {
                    //计算宽度
                    return
                }
                mBottom?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                //开始对dp宽度做处理下
                if (muteW + fullW + 2 * mPortMuteMargin >= bottomW) {
                    // Example: 48 + 48 + 2 * 12 = 120 px, so a bar 120 px wide or less triggers
                    // the shrink. Both views must be non-null here or the !! throws.
                    resetIconLayout(mPortMute!!, true)
                    resetIconLayout(mPortFullScreen!!, false)
                }
            }
        })
    }

    fun resetIconLayout(imageView: ImageView, isMuteIcon: Boolean) {
        var newSize = context.resources.getDimensionPixelSize(R.dimen.video_port_mute_margin)
        var newContentSize = imageView.context.resources.getDimensionPixelSize(R.dimen.video_controller_icon_w_h_px)
        val newIconSize = imageView.context.resources.getDimensionPixelSize(R.dimen.video_controller_icon_h_w_px)

        // The cast requires the icon's parent to be a LinearLayout. The mute icon gets the start
        // margin and the full-screen icon the end margin, and requestLayout applies the new size.
        var layoutParams: LinearLayout.LayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = newContentSize
        layoutParams.height = newIconSize
        if (isMuteIcon) {
            layoutParams.marginStart = newSize
        } else {
            layoutParams.marginEnd = newSize
        }
        layoutParams.bottomMargin = newSize
        imageView.requestLayout()
    }

    override fun setViewStub() {

        if (viewStub == null) {
            viewStub = mControllerView?.findViewById(R.id.viewStub_island)
        }
    }
}
