/*
 * A dialog docked to the screen's end edge that lists choices as selectable text rows in a
 * vertical LinearLayout: either five playback speeds or a single automatic clarity entry. The
 * constructor builds the empty container and sizes the window. Callers then add rows with
 * setSpeedGrade or setClarityGrade, register listeners and call show, which hides the given bottom
 * layout. Clicking a speed row updates the selection, reports the old and new index through
 * OnSpeedChangedListener and dismisses the dialog. mCurrentCheckedIndex is the state shared
 * between building the rows and handling clicks.
 */
package com.huawei.appgallery.videokit.impl.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.impl.util.VideoUiHelper
import com.huawei.uikit.hwtextview.widget.HwTextView

/**
 * mBottom is made invisible whenever the dialog is shown; the context must be non-null, because
 * the !! throws otherwise.
 */
class ChangeVideoSettingDialog(context: Context?, private var mBottom: RelativeLayout?) : Dialog(context!!, R.style.VideoSettingChangeClarity) {

    private var mSpeedListener: OnSpeedChangedListener? = null
    private var mLinearLayout: LinearLayout? = null
    private var mClarityListener: OnClarityChangedListener? = null
    /**
     * Compared with a clicked row's tag to decide between reporting a change and reporting no
     * change.
     */
    private var mCurrentCheckedIndex = 0
    /**
     * Set to true in show and to false in dismiss.
     */
    private var isShow = false
    private fun init() {
        mLinearLayout = LinearLayout(context)
        if(mLinearLayout !=null) {
            mLinearLayout!!.gravity = Gravity.CENTER_VERTICAL
        }
        if(mLinearLayout !=null) {
            mLinearLayout!!.orientation = LinearLayout.VERTICAL
        }
        if(mLinearLayout !=null) {
            mLinearLayout!!.setBackgroundColor(context.resources
                    .getColor(R.color.videokit_settingbg_color))
        }
        val param = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        if(mLinearLayout !=null) {
            setContentView(mLinearLayout!!, param)
        }
        // The window is aligned to the end edge at 0.9 alpha and made DIALOG_WIDTH dp wide,
        // converted to pixels.
        val window = window
        val lp = window?.attributes
        if(lp !=null) {
            lp.gravity = Gravity.END
        }
        if(lp !=null) {
            lp.alpha = 0.9f
        }
        if(lp !=null) {
            lp.width = VideoUiHelper.dp2px(context, DIALOG_WIDTH)
        }

        // The height comes from the screen height in landscape and from the screen width
        // otherwise.
        if (VideoUiHelper.isScreenLandscape(context)) {
            if(lp !=null) {
                lp.height = VideoUiHelper.getScreenHeight(context)

            }
        } else {
            if(lp !=null) {
                lp.height = VideoUiHelper.getScreenWidth(context)
            }
        }
        window?.attributes = lp
    }

    /**
     * Both listeners are notified on every dismiss, including dismisses caused by a row click, so
     * a speed choice produces onSpeedChanged followed by onDisMissChanged.
     */
    override fun dismiss() {
        super.dismiss()
        isShow = false
        mClarityListener?.onDisMissChanged()
        mSpeedListener?.onDisMissChanged()
    }

    /**
     * onClarityNotChanged is reported before the default back handling closes the dialog.
     */
    override fun onBackPressed() {
        mClarityListener?.onClarityNotChanged()
        super.onBackPressed()
    }

    /**
     * Adds one preselected row labelled automatic and tagged with defaultChecked; clicking it only
     * dismisses the dialog.
     */
    fun setClarityGrade(defaultChecked: Int) {
        mCurrentCheckedIndex = defaultChecked
        val view = LayoutInflater.from(context).inflate(R.layout.wisevideo_fullscreen_item_change, mLinearLayout, false) as HwTextView
        view.setTag(defaultChecked)
        view.isSelected = true
            view.text = context.getString(R.string.video_automatic)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        mLinearLayout?.addView(view)
    }

    fun setOnClarityCheckedListener(listener: OnClarityChangedListener) {
        mClarityListener = listener
    }

    fun setOnSpeedCheckedListener(listener: OnSpeedChangedListener) {
        mSpeedListener = listener
    }

    fun setSpeedGrade(defaultChecked: Int) {
        mCurrentCheckedIndex = defaultChecked
        // Builds one row per entry of STRING_SPEED_LIST, tagged with its index.
        for (i in 0..4) {
            val view = LayoutInflater.from(context).inflate(R.layout.wisevideo_fullscreen_item_change, mLinearLayout,
                    false) as HwTextView
            view.tag = i
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Without a speed listener, a click only dismisses the dialog and leaves the
                    // selection unchanged.
                    if (mSpeedListener != null) {
                        val clickIndex = v.tag as Int

                        if (clickIndex != mCurrentCheckedIndex) {
                            // Relies on the speed rows being the container's first five children;
                            // for example, clicking row 3 while row 1 is checked selects child 3,
                            // clears the others, reports (1, 3) and stores 3.
                            for (i in 0..4) {
                                var childAt: View? = null
                                if(mLinearLayout !=null) {
                                    childAt = mLinearLayout!!.getChildAt(i)
                                }
                                childAt?.isSelected = clickIndex == i
                            }
                            mSpeedListener?.onSpeedChanged(mCurrentCheckedIndex, clickIndex)
                            mCurrentCheckedIndex = clickIndex
                        } else {
                            mSpeedListener?.onSpeedNotChanged()
                        }
                    }
                    dismiss()
                }
            })
            view.text = STRING_SPEED_LIST[i]
            view.isSelected = i == defaultChecked
            mLinearLayout?.addView(view)
        }
    }

    override fun show() {
        super.show()
        isShow = true
        mBottom?.visibility = View.INVISIBLE
    }

    interface OnClarityChangedListener {
        fun onClarityChanged(oldIndex: Int, clarityIndex: Int)
        fun onClarityNotChanged()
        fun onDisMissChanged()
    }

    interface OnSpeedChangedListener {
        fun onSpeedChanged(oldIndex: Int, speedyIndex: Int)
        fun onSpeedNotChanged()
        fun onDisMissChanged()
    }

    companion object {
        /**
         * Parallel to FLOAT_SPEED_LIST, so row index 2 means the label "1.25X" and the value
         * 1.25f.
         */
        var STRING_SPEED_LIST: List<String> = ArrayList(listOf("0.75X", "1.0X", "1.25X", "1.5X", "2.0X"))

        var FLOAT_SPEED_LIST: List<Float> = ArrayList(listOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f))
        /**
         * Measured in dp.
         */
        private const val DIALOG_WIDTH = 256
    }

    init {
        init()
    }
}
