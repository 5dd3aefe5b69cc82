/*
 * Shows one wheel per column of levelModelList in a bottom dialog. Scrolls are reported per column
 * through onSelectedChange, and the final positions go to onConfirm as a JSONArray. A caller
 * handling onSelectedChange can push new data into another column with updateColumn, which swaps
 * the data in without re-firing the listener. wheelViews keeps the wheels in column order, so one
 * index addresses the same column in levelModelList, selectedPosition and wheelViews.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.externallib.wheel.b.a_2
import com.syvonix.lib.applet.externallib.wheel.d.b
import com.syvonix.lib.applet.picker.adapter.PlainValueAdapter
import com.syvonix.lib.applet.ui.components.picker.model.PickerItem
import com.syvonix.lib.applet.widget.OrientationListenLayout
import org.json.JSONArray

internal class MultiWheelDialog(
    context: Context,
    private val levelModelList: List<List<PickerItem>>,
    private var selectedPosition: List<Int>,
    private val title: String?,
    private val onSelectedChange: ((column: Int, position: Int) -> Unit)?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((JSONArray) -> Unit)?
) : BasePickerDialog(context) {

    /**
     * Filled by initViews in the same order as levelModelList; updateColumn indexes into it, so
     * updateColumn must not be called before the dialog is created.
     */
    private val wheelViews = ArrayList<WheelView>()

    override fun getLayoutId() = R.layout.fin_applet_picker_multi_wheel_view

    override fun initViews() {
        setOnCancelListener { onCancel?.invoke() }

        findViewById<OrientationListenLayout>(R.id.rl_root)
            .setOnOrientationChangedListener(this)

        // One wheel per column, added to the container in order
        levelModelList.forEachIndexed { index, list ->
            WheelView(context).apply {
                this.setAutoFitTextSize(true)
                this.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        weight = 1f
                    }
                this@MultiWheelDialog.findViewById<LinearLayout>(R.id.llWheelContainer).addView(this)
                this@MultiWheelDialog.wheelViews.add(this)
                this.setTextFormatter(PlainValueAdapter())
                this.textSize = 18f
                this.isCurved = true
                this.setSelectedTextColorRes(R.color.fin_applet_base_black_color)
                this.setNormalTextColor(
                    context.resources.getColor(R.color.fin_applet_colorGrey)
                )
                this.visibleItems = 7
                this.setShowDivider(true)
                this.setDividerColorRes(R.color.fin_applet_dividerColor)
                this.setDividerHeight(0.5f)
                this.setLineSpacing(17f)

                this.setData(list)
                // selectedPosition is read by column index, so it needs at least as many entries
                // as levelModelList or this throws IndexOutOfBoundsException; a is called only
                // after setData has given the wheel its list.
                this.a(selectedPosition[index])

                this.setOnItemSelectedListener(
                    ColumnSelectListener(
                        index,
                        this@MultiWheelDialog
                    )
                )
            }
        }

        // A null or empty title hides the whole title row instead of showing an empty label.
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
        }

        // cancel() rather than dismiss() is used so the cancel listener set above runs onCancel.
        findViewById<Button>(R.id.dp_cancel).setOnClickListener { cancel() }

        // Only visible wheels are collected, in column order; with three columns at positions 2, 0
        // and 5 the callback gets [2,0,5], and any hidden wheel would be left out, making the
        // array shorter. dismiss runs after the callback.
        findViewById<Button>(R.id.dp_ok).setOnClickListener {
            val selectedPositions = JSONArray()
            wheelViews.forEach {
                if (it.visibility == View.VISIBLE)
                    selectedPositions.put(it.selectedPosition)
            }
            onConfirm?.invoke(selectedPositions)
            dismiss()
        }
    }

    /**
     * column must be a valid index into wheelViews; position is applied through a only after the
     * new list is set, and the saved listener is restored afterwards.
     */
    fun updateColumn(column: Int, position: Int, list: List<PickerItem>) {
        val wheelView = wheelViews[column]
        // Detach the listener so replacing the data is not reported as a selection
        val listener = wheelView.onItemSelectedListener
        wheelView.onItemSelectedListener = null
        wheelView.setData(list)
        wheelView.a(position)
        wheelView.onItemSelectedListener = listener
    }

    class ColumnSelectListener(
        private val column: Int,
        private val dialog: MultiWheelDialog
    ) : b {
        /**
         * Forwards only the column this listener was built with and the position; the wheel and
         * item arguments are not used.
         */
        override fun a(wheelView: WheelView, item: a_2<*>, position: Int) {
            dialog.onSelectedChange?.invoke(column, position)
        }
    }
}
