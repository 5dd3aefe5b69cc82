/*
 * Shows a date picker of up to three linked wheels in a bottom dialog, with fields deciding how
 * many are visible. The picker is filled from levelModelList, and the starting selection comes
 * from selectedItem, each part passed through DateHelper.localizeDate. LinkageSelectedListener
 * narrows each later wheel using the PickerItem selected in the wheel before it. On OK, the three
 * selected texts lose their localized suffixes and go to onConfirm as plain strings.
 */
package com.syvonix.lib.applet.picker.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.externallib.picker.b.b
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.picker.adapter.LocalizedDateAdapter
import com.syvonix.lib.applet.picker.datetime.DateHelper
import com.syvonix.lib.applet.ui.components.picker.linkage.DefaultLinkageAdapter
import com.syvonix.lib.applet.ui.components.picker.model.PickerItem
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal class TimeLinkageDialog(
    private val activity: Activity,
    private val levelModelList: List<PickerItem>,
    private val selectedItem: Triple<String, String, String>,
    private val fields: String,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((String, String, String) -> Unit)?
) : BasePickerDialog(activity) {

    override fun getLayoutId() = R.layout.fin_applet_picker_time_linkage_view

    override fun initViews() {
        setOnCancelListener { onCancel?.invoke() }

        findViewById<OrientationListenLayout>(R.id.rl_root)
            .setOnOrientationChangedListener(this)

        findViewById<LinkagePickerView>(R.id.linkage_picker).apply {
            setResetSelectedPosition(false)
            setAutoFitTextSize(true)

            // "year" shows one wheel and "month" shows two; any other value, including an
            // unexpected one, shows all three.
            when (fields) {
                "year" -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.GONE
                    linkage3WheelView.visibility = View.GONE
                }
                "month" -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.VISIBLE
                    linkage3WheelView.visibility = View.GONE
                }
                else -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.VISIBLE
                    linkage3WheelView.visibility = View.VISIBLE
                }
            }

            // The formatter and the list are both set before the styling calls and before the
            // initial selection is applied further down.
            setTextFormatter(LocalizedDateAdapter(activity))
            a(levelModelList, DefaultLinkageAdapter())
            visibleItems = 7
            textSize = 18f
            isCurved = true
            setSelectedTextColorRes(R.color.fin_applet_base_black_color)
            setNormalTextColorRes(R.color.fin_applet_colorGrey)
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
            // A column with no selected item falls back to fixed text: "0000" for the first and
            // "00" for the others. Hidden wheels are read too, so onConfirm always receives three
            // strings, even when fields is "year". Each suffix is removed wherever it appears,
            // leaving the bare number text.
            val code1 = (findViewById<LinkagePickerView>(R.id.linkage_picker).linkage1SelectedItem as PickerItem?)?.text ?: "0000"
            val code2 = (findViewById<LinkagePickerView>(R.id.linkage_picker).linkage2SelectedItem as PickerItem?)?.text ?: "00"
            val code3 = (findViewById<LinkagePickerView>(R.id.linkage_picker).linkage3SelectedItem as PickerItem?)?.text ?: "00"

            // Strip the localized year/month/day suffixes before reporting
            onConfirm?.invoke(
                code1.replace(context.getString(R.string.fin_time_picker_year), ""),
                code2.replace(context.getString(R.string.fin_time_picker_month), ""),
                code3.replace(context.getString(R.string.fin_time_picker_day), "")
            )
            // dismiss runs only after onConfirm has returned.
            dismiss()
        }

        findViewById<LinkagePickerView>(R.id.linkage_picker).apply {
            // Each part of selectedItem is localized with the activity before the three results
            // and true are passed to a; this runs after the styling and click handlers are set.
            a(
                DateHelper.localizeDate(
                    activity,
                    selectedItem.first
                ),
                DateHelper.localizeDate(
                    activity,
                    selectedItem.second
                ),
                DateHelper.localizeDate(activity, selectedItem.third),
                true
            )
            // The linkage listener is attached only after a has been called with the initial
            // values.
            setOnLinkageSelectedListener(LinkageSelectedListener())
        }
    }

    class LinkageSelectedListener : b {
        // Restrict each following column to the range allowed by the item selected before it
        override fun a(
            wheelView1: WheelView,
            wheelView2: WheelView?,
            wheelView3: WheelView?
        ) {
            // Only a visible second wheel is narrowed; its range comes from the first wheel's
            // selected PickerItem, or 0 to 11 when none is selected, and is passed to a with
            // CANT_SCROLL.
            if (wheelView2 != null && wheelView2.visibility == View.VISIBLE) {
                val item1Position = (wheelView1.selectedItem as PickerItem?)
                wheelView2.a(
                    item1Position?.minChildPosition ?: 0,
                    item1Position?.maxChildPosition ?: 11,
                    WheelView.e.CANT_SCROLL
                )
            }

            // The third wheel uses the second wheel's selected item, and a missing item or missing
            // second wheel gives 0 to 30. Whether the second wheel is visible is not checked here,
            // so its selection still feeds the third.
            if (wheelView3 != null && wheelView3.visibility == View.VISIBLE) {
                val item2Position = (wheelView2?.selectedItem as PickerItem?)
                wheelView3.a(
                    item2Position?.minChildPosition ?: 0,
                    item2Position?.maxChildPosition ?: 30,
                    WheelView.e.CANT_SCROLL
                )
            }
        }
    }
}
