/*
 * Shows a two-wheel picker and returns the selected values as strings with their unit labels
 * removed. initViews sets up the LinkagePickerView from levelModelList and shows the title row
 * only when a title is given. Cancelling reaches onCancel through the dialog's cancel listener.
 * Confirming reads the text of the selected item on each wheel, strips the hour or minute unit
 * string, passes both to onConfirm and then dismisses. The starting values come from selectedItem
 * after TimeHelper.stripTimeSuffix is applied to each one.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.modules.ui.picker.adapter.TimeAdapter
import com.syvonix.lib.applet.picker.adapter.TimeLabelAdapter
import com.syvonix.lib.applet.picker.datetime.TimeHelper
import com.syvonix.lib.applet.modules.ui.picker.model.PickerItem
import com.syvonix.lib.applet.widget.OrientationListenLayout

/**
 * The first value of selectedItem goes with the first wheel and the second with the second wheel.
 * On confirm these wheels are read as hour and minute.
 */
internal class TimePickerDialog(
    context: Context,
    private val levelModelList: List<PickerItem>,
    private val selectedItem: Pair<String, String>,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((String, String) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_dialog_picker_time
    }

    override fun initViews() {
        setOnCancelListener { onCancel?.invoke() }
        findViewById<OrientationListenLayout>(R.id.root).setOnOrientationChangedListener(this)
        findViewById<LinkagePickerView>(R.id.linkagePickerView).apply {
            setResetSelectedPosition(false)
            setAutoFitTextSize(true)
            setTextFormatter(TimeLabelAdapter())
            a(levelModelList, TimeAdapter())
            setVisibleItems(7)
            setTextSize(18F)
            isCurved = true
            setSelectedTextColorRes(R.color.fin_applet_accent)
            setNormalTextColorRes(R.color.fin_applet_text_color_hint)
            isShowDivider = true
            setDividerColorRes(R.color.fin_applet_divider_dark)
            setDividerHeight(0.5F)
            setLineSpacing(17F)
        }
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { cancel() }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // If a wheel has no selected item, the value falls back to "00" instead of null.
            val hour = findViewById<LinkagePickerView>(R.id.linkagePickerView).getLinkage1SelectedItem<PickerItem>()?.getText() ?: "00"
            val minute = findViewById<LinkagePickerView>(R.id.linkagePickerView).getLinkage2SelectedItem<PickerItem>()?.getText() ?: "00"
            // Strip the hour and minute unit labels before passing the values back
            onConfirm?.invoke(hour.replace(context.getString(R.string.fin_time_picker_hour), ""),
                    minute.replace(context.getString(R.string.fin_time_picker_minute), ""))
            // dismiss() does not fire the cancel listener, so onCancel is not called after a
            // confirm.
            dismiss()
        }
        // Both strings are stripped before they are passed, together with a literal true. This
        // happens last, after the wheels are configured.
        findViewById<LinkagePickerView>(R.id.linkagePickerView).a(
            TimeHelper.stripTimeSuffix(selectedItem.first),
            TimeHelper.stripTimeSuffix(selectedItem.second),
                true
        )
    }
}
