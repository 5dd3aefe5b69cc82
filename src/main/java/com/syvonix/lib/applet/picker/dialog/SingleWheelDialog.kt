/*
 * Shows a single-column picker over levelModelList in a bottom dialog, styled like the
 * multi-column picker, and hands the chosen index to onConfirm when OK is pressed. The cancel
 * button and any other cancellation both end in onCancel.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.picker.adapter.PlainValueAdapter
import com.syvonix.lib.applet.ui.components.picker.model.PickerItem
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal class SingleWheelDialog(
    context: Context,
    private val levelModelList: List<PickerItem>,
    private val selectedPosition: Int,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((position: Int) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId() = R.layout.fin_applet_picker_single_wheel_view

    override fun initViews() {
        // Registered here so that both the cancel button's cancel() call and any other
        // cancellation of the dialog reach onCancel.
        setOnCancelListener { onCancel?.invoke() }

        findViewById<OrientationListenLayout>(R.id.rl_root)
            .setOnOrientationChangedListener(this)

        // Unlike the multi-column picker, the wheel comes from the layout instead of being built
        // in code.
        findViewById<WheelView>(R.id.weekend_wheelview).apply {
            setAutoFitTextSize(true)
            setTextFormatter(PlainValueAdapter())
            setData(levelModelList)
            textSize = 18f
            isCurved = true
            setSelectedTextColorRes(R.color.fin_applet_base_black_color)
            setNormalTextColorRes(R.color.fin_applet_colorGrey)
            visibleItems = 7
            setShowDivider(true)
            setDividerColorRes(R.color.fin_applet_dividerColor)
            setDividerHeight(0.5f)
            setLineSpacing(17f)
        }

        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.dp_cancel).setOnClickListener { cancel() }

        findViewById<Button>(R.id.dp_ok).setOnClickListener {
            // The wheel is looked up again at click time, and the index passed is the one it shows
            // at that moment; dismiss follows the callback.
            onConfirm?.invoke(findViewById<WheelView>(R.id.weekend_wheelview).selectedPosition)
            dismiss()
        }

        // a is called with the initial position last, after setData and all the styling have run.
        findViewById<WheelView>(R.id.weekend_wheelview).a(selectedPosition)
    }
}
