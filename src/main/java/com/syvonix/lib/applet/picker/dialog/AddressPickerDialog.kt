/*
 * Shows an address picker with up to three linked wheels and reports the chosen wheel positions.
 * initViews sets up the LinkagePickerView from levelModelList and shows one, two or three wheels
 * depending on level. It shows the title row only when a title is given, and wires the cancel and
 * confirm buttons. Cancelling goes through the dialog's cancel listener to onCancel. Confirming
 * reads all three wheel positions, passes them to onConfirm, then dismisses without calling
 * onCancel.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.modules.ui.picker.adapter.AddressAdapter
import com.syvonix.lib.applet.picker.adapter.LabelAdapter
import com.syvonix.lib.applet.modules.ui.picker.model.LinkageModel
import com.syvonix.lib.applet.widget.OrientationListenLayout

/**
 * level is compared against the exact strings "province" and "city". selectedItemPosition holds
 * starting positions for the first, second and third wheels. Both callbacks are nullable, so
 * either may be omitted and its event is then ignored.
 */
internal class AddressPickerDialog(
    context: Context,
    private val level: String,
    private val levelModelList: List<LinkageModel>,
    private val selectedItemPosition: Triple<Int, Int, Int>,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((Int, Int, Int) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_dialog_picker_address
    }

    override fun initViews() {
        // Android runs this listener for any cancel() of the dialog, including the cancel button
        // below. It does not run for dismiss(), so the confirm path never triggers onCancel.
        setOnCancelListener { onCancel?.invoke() }
        // The dialog itself is passed as the listener, so orientation changes on the root layout
        // are reported back to this dialog.
        findViewById<OrientationListenLayout>(R.id.root).setOnOrientationChangedListener(this)
        findViewById<LinkagePickerView>(R.id.linkagePickerView).apply {
            setAutoFitTextSize(true)
            setTextFormatter(LabelAdapter())
            a(levelModelList, AddressAdapter())
            setVisibleItems(7)
            // The level decides how many wheels are shown
            when (level) {
                "province" -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.GONE
                    linkage3WheelView.visibility = View.GONE
                }
                "city" -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.VISIBLE
                    linkage3WheelView.visibility = View.GONE
                }
                else -> {
                    // Any level other than "province" or "city", including an unexpected value,
                    // lands here and shows all three wheels.
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.VISIBLE
                    linkage3WheelView.visibility = View.VISIBLE
                }
            }
            setTextSize(18F)
            isCurved = true
            setSelectedTextColorRes(R.color.fin_applet_accent)
            setNormalTextColorRes(R.color.fin_applet_text_color_hint)
            isShowDivider = true
            setDividerColorRes(R.color.fin_applet_divider_dark)
            setDividerHeight(0.5F)
            setLineSpacing(17F)
        }
        // A null or empty title hides the whole title row. Otherwise the text is set and the row
        // is made visible.
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { cancel() }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // All three positions are read even when wheels are GONE. With level "province", for
            // example, the second and third values come from hidden wheels and are passed on
            // unchanged.
            onConfirm?.invoke(
                findViewById<LinkagePickerView>(R.id.linkagePickerView).linkage1WheelView.selectedPosition,
                findViewById<LinkagePickerView>(R.id.linkagePickerView).linkage2WheelView.selectedPosition,
                findViewById<LinkagePickerView>(R.id.linkagePickerView).linkage3WheelView.selectedPosition
            )
            dismiss()
        }
        // This call comes last, after the wheels are configured and their visibility is set. The
        // triple is unpacked in order: first, second, third.
        findViewById<LinkagePickerView>(R.id.linkagePickerView).a(
            selectedItemPosition.first,
            selectedItemPosition.second,
            selectedItemPosition.third
        )
    }
}
