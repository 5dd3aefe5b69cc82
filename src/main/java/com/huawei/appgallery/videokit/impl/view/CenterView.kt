/*
 * A centered overlay that gives feedback while a gesture changes the playback position or the
 * brightness or volume. It inflates one layout that holds two rounded panels: a horizontal bar
 * with text for the position, and an icon, a circular bar and text for brightness or volume.
 * setSeekType stores the mode and shows the matching panel. setProgress and setTextView then write
 * only to that panel's views, so callers set the type before pushing values. The overlay starts
 * out GONE.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.huawei.appgallery.videokit.R
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar
import com.huawei.uikit.hwtextview.widget.HwTextView

class CenterView(context: Context?) : LinearLayout(context) {
    private var circleProgressBar: VideoCircleProgressBar? = null
    private var changePositionProgress: HwProgressBar? = null
    private var changeBrightnessVolumeImage: ImageView? = null
    private var changePositionText: HwTextView? = null
    private var changeBrightnessVolumeText: HwTextView? = null
    private var changePositionVideoRound: VideoRoundCornerLayout? = null
    private var changeBrightnessVolumenVideoRound: VideoRoundCornerLayout? = null
    /**
     * 0 selects the position panel and any other value selects the brightness/volume panel; it
     * starts at 0.
     */
    private var seekType = 0

    init {//初始化
        init()
        // Stays hidden until a caller makes it visible.
        visibility = View.GONE
    }

    private fun init() {
        gravity = Gravity.CENTER
        // With no context nothing is inflated, so every child field stays null and each setter
        // below does nothing.
        if(context ==null){
            return
        }
        val inflater = LayoutInflater.from(context)
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        val view = inflater.inflate(R.layout.wisevideo_center_window, this)
        changePositionVideoRound = view.findViewById(R.id.change_position_round)
        changePositionText = view.findViewById(R.id.change_position_text)
        changePositionProgress = view.findViewById(R.id.change_position_progress)
        changeBrightnessVolumenVideoRound =view.findViewById(R.id.change_brightness_volume_round)
        changeBrightnessVolumeImage = view.findViewById(R.id.change_brightness_volume_image)
        circleProgressBar = view.findViewById(R.id.change_brightness_volume_progress)
        changeBrightnessVolumeText = view.findViewById(R.id.change_brightness_volume_text)
    }

    /**
     * The icon is a drawable resource id and always goes to the brightness/volume image, whatever
     * seekType is.
     */
    fun setIcon(icon: Int) {
        if(changeBrightnessVolumeImage!=null) {
            changeBrightnessVolumeImage!!.setImageResource(icon)
        }
    }

    /**
     * The value is routed by seekType; for example, after setSeekType(1), setProgress(40) updates
     * only the circular bar.
     */
    fun setProgress(percent: Int) {
        if (seekType == 0) {
            if(changePositionProgress!=null) {
                changePositionProgress!!.setProgress(percent)
            }
        } else {
            if(circleProgressBar!=null) {
                circleProgressBar!!.setProgress(percent)
            }
        }
    }

    /**
     * Only one of the two panels is left visible, matching the stored mode.
     */
    fun setSeekType(seekType: Int) {
        this.seekType = seekType
        if (seekType == 0) {
            if(changePositionVideoRound!=null) {
                changePositionVideoRound!!.setVisibility(View.VISIBLE)
            }
            if(changeBrightnessVolumenVideoRound!=null) {
                changeBrightnessVolumenVideoRound!!.setVisibility(View.GONE)
            }
        } else {
            if(changeBrightnessVolumenVideoRound!=null) {
                changeBrightnessVolumenVideoRound!!.setVisibility(View.VISIBLE)
            }
            if(changePositionVideoRound!=null) {
                changePositionVideoRound!!.setVisibility(View.GONE)
            }
        }
    }

    fun setTextView(text: String?) {
        if (seekType == 0) {
            if(changePositionText!=null) {
                changePositionText!!.setText(text)
            }
        } else {
            if(changeBrightnessVolumeText!=null) {
                changeBrightnessVolumeText!!.setText(text)
            }
        }
    }
}
