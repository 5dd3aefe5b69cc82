/*
 * Shows a list of PageTabInfo entries as rows of a vertical tab strip in a RecyclerView and tracks
 * at most one selected position. A row click calls onTabSelected, which stores the new position,
 * requests a full rebind and reports the change to both listeners. Each bind sets the title, then
 * styles it by selection state (colour, font family, accessibility checked flag), then fits its
 * font size. In normal mode the size shrinks until the title fits the row; in age-adapt mode fixed
 * dimension resources are used. updateItemList supplies the data and clamps the preferred
 * selection to the new list.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.vertival

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsSelectListener
import com.huawei.fastapp.PageTabInfo
import com.huawei.fastapp.UiMetricsHelper
import com.huawei.uikit.hwtextview.widget.HwTextView
import kotlin.math.max

class VerticalTabsAdapter(private val context: Context) : RecyclerView.Adapter<VerticalTabsAdapter.ViewHolder>(){

    companion object {
        /**
         * 最小字体
         */
        private const val minTabTitleTextSize: Float = 11f

        /**
         * 最大行数
         */
        private const val maxTabTitleLineCount = 2

        /**
         * 字体大小刷新步长
         */
        private const val autoSizeTextStep = 1.0f


        /**
         * Measuring also lays out the text again, so lineCount is current right after this call;
         * the shrink loop in adjustTextSize relies on that.
         */
        private fun measureTextViewHeight(textView: HwTextView, widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
            textView.measure(widthMeasureSpec, heightMeasureSpec)
            return textView.measuredHeight
        }
    }


    private var itemList: List<PageTabInfo> = listOf()

    private var onItemClickListener:OnItemClickListener?=null

    private var multiTabsSelectListener: MultiTabsSelectListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setMultiTabsSelectListener(listener: MultiTabsSelectListener?) {
        multiTabsSelectListener = listener
    }

    /**
     * items有效的选择位置，null表示没有，0表示第一个，依次类推
     */
    private var _selectedPosition: Int? = null
    /**
     * Both this property and the function below return the same backing value. The JvmName rename
     * keeps the function's JVM signature from clashing with this property's generated getter.
     */
    val validSelectedPosition: Int?
        get() = _selectedPosition

    @JvmName("validSelectedPositionOrNull")
    fun getValidSelectedPosition(): Int? = _selectedPosition

    private fun adjustTabTitleTextSize(tabTextView: HwTextView) {
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            adjustTextSizeAgeAdapterMode(tabTextView)
        } else {
            adjustTextSize(tabTextView)
        }
    }

    /**
     * Fits the title into one row: it starts from the headline6 size and shrinks it in 1 dp steps
     * until the text is no taller than the row and takes at most two lines. The 11 dp floor is a
     * hard stop, so a very long title can still overflow. From 16 dp there are at most five steps:
     * 15, 14, 13, 12, 11.
     */
    private fun adjustTextSize(tabTextView: HwTextView) {
        // 容器高度
        val viewGroupHeight =
            context.resources.getDimension(R.dimen.base_fragment_multiple_vertical_tab_item_height).toInt()
        // 原始字号
        var textSize: Float =
            context.resources.getDimension(R.dimen.appgallery_text_size_headline6)

        // TextView字号
        val tabTextSize = UiMetricsHelper.pxToDp(context, textSize)
        // TextView宽度
        val widthMeasureSpec =
            MeasureSpec.makeMeasureSpec(
                VerticalMultiTabsFragment.getTabTextMaxWidth(context),
                MeasureSpec.EXACTLY
            )
        // 设置TextView字号
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSize.toFloat())
        // From here textSize is in dp, matching the 11 dp floor and the dp unit passed to
        // setTextSize. Comparing the raw pixel size against that floor would mix units.
        textSize = tabTextSize.toFloat()
        // TextView行数不设限制。
        tabTextView.maxLines = Integer.MAX_VALUE

        // Measured with the exact maximum tab width and an unbounded height, so the result is the
        // text's natural wrapped height.
        var textHeight = measureTextViewHeight(tabTextView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // 缩小字号，直到满足容器高度并且不超过两行，或者达到最小字体限制
        while ((textHeight > viewGroupHeight || tabTextView.lineCount > maxTabTitleLineCount) && textSize > minTabTitleTextSize) {
            // max keeps a non-integer start such as 11.5 from stepping below 11; it lands exactly
            // on 11 instead.
            textSize = max(minTabTitleTextSize, textSize - autoSizeTextStep)
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            textHeight = measureTextViewHeight(tabTextView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        // The two-line limit is applied only after fitting. Setting it earlier would cap lineCount
        // and hide overflow from the loop.
        tabTextView.maxLines = maxTabTitleLineCount
    }

    /**
     * Age-adapt mode skips measuring. It sets a fixed pixel size and, only at the huge level-3
     * font scale, passes two further pixel sizes to setAutoTextInfo.
     */
    private fun adjustTextSizeAgeAdapterMode(tabTextView: HwTextView) {
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.base_appgallery_text_size_subtitle2_alpha_adapter))
        if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
            tabTextView.setAutoTextInfo(context.resources.getDimensionPixelSize(R.dimen.base_appgallery_text_size_subtitle1_alpha_adapter_level1),
                context.resources.getDimensionPixelSize(R.dimen.base_appgallery_text_size_alpha_adapter),
                TypedValue.COMPLEX_UNIT_PX)
        }
    }

    /**
     * Only changes the row in age-adapt mode: a minimum height instead of a fixed one,
     * wrap-content height and equal top and bottom padding. Other rows keep the layout's own
     * values.
     */
    private fun setTabLayoutHeight(context:Context,tabLayout: View){
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            tabLayout.minimumHeight =
                context.resources.getDimensionPixelOffset(R.dimen.base_fragment_multiple_vertical_tab_item_height_adapter)
            tabLayout.layoutParams.height = WRAP_CONTENT
            // Assigning the params back (setLayoutParams) makes the view request layout, so the
            // height change is applied.
            tabLayout.layoutParams = tabLayout.layoutParams
            tabLayout.setPaddingRelative(tabLayout.paddingStart, context.resources.getDimensionPixelSize(R.dimen.base_fragment_multiple_vertical_tab_layout_vertical_padding_adapter), tabLayout.paddingEnd, context.resources.getDimensionPixelSize(R.dimen.base_fragment_multiple_vertical_tab_layout_vertical_padding_adapter))
        }
    }

    /**
     * 更新 Item Selected 状态
     */
    private fun updateItemSelected(holder: ViewHolder, position: Int) {
        val textColorResId: Int
        if (validSelectedPosition == null || position != validSelectedPosition) {
            textColorResId = R.color.multi_fragment_vertical_title_color
        } else {
            textColorResId = R.color.white
        }
        holder.view.findViewById<HwTextView>(R.id.tab_name_text_view).setTextColor(context.resources.getColor(textColorResId))
        // The delegate compares the position captured at bind time with the current selection
        // whenever node info is built. The reported checked state therefore follows later
        // selection changes even without a rebind.
        holder.view.findViewById<HwTextView>(R.id.tab_name_text_view).accessibilityDelegate = object :View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = position == validSelectedPosition
                info.isChecked = position == validSelectedPosition
            }

        }
        val fontFamilyResId: Int
        if (validSelectedPosition == null || position != validSelectedPosition) {
            fontFamilyResId = R.string.appgallery_text_font_family_regular
        } else {
            fontFamilyResId = R.string.appgallery_text_font_family_medium
        }
        // Selected rows use the medium family and the rest use regular, both built from
        // font-family names held in string resources.
        val selectedTypeface = Typeface.create(context.getString(fontFamilyResId), Typeface.NORMAL)
        holder.view.findViewById<HwTextView>(R.id.tab_name_text_view).setTypeface(selectedTypeface, Typeface.NORMAL)
    }


    /**
     * Item点击回调
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * 选择指定的Tab
     */
    fun onTabSelected(position: Int) {
        // Tapping the tab that is already selected only reports a reselect. It does not notify the
        // item click listener or rebind.
        if (validSelectedPosition != null && position == validSelectedPosition) {
            multiTabsSelectListener?.onTabReSelect(position)
        } else {
            val oldUnselect = validSelectedPosition
            // The position goes through the clamping rule, so an out-of-range index stores 0. The
            // callbacks below still receive the raw position.
            setPreferredSelectedPosition(position)
            // The unselect callback runs only when an earlier selection existed, and always before
            // the new tab's select and item-click callbacks.
            oldUnselect?.let {
                notifyDataSetChanged()
                multiTabsSelectListener?.onTabUnSelect(it)
            }
            notifyDataSetChanged()
            multiTabsSelectListener?.onTabSelect(position)
            onItemClickListener?.onItemClick(position)
        }
    }

    /**
     * @param selectedPosition falls back to the first item when null or out of range
     */
    fun setPreferredSelectedPosition(selectedPosition: Int?) {
        // Examples with three items: 1 stays 1, 5 becomes 0 and null becomes 0. With an empty list
        // the result is null, meaning no selection.
        val finalSelectedPosition =
            if (selectedPosition != null && selectedPosition in itemList.indices) {
                selectedPosition
            } else {
                if (itemList.isEmpty()) null else 0
            }
        _selectedPosition = finalSelectedPosition
    }

    /**
     * 更新所有Item
     */
    fun updateItemList(itemList: List<PageTabInfo>, preferredSelectedPosition: Int) {
        this.itemList = itemList
        // No notify call is made here, so rows already on screen keep their old content until one
        // is issued.
        setPreferredSelectedPosition(preferredSelectedPosition)
    }


    /**
     * ViewHolder
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 用于创建ViewHolder实例
        val view =
            LayoutInflater.from(context).inflate(R.layout.hos_fragment_multiple_vertical_tab_item, parent, false).apply {
                // Runs once per created holder, not per bind, so recycled rows keep the margin and
                // the row-height settings.
                ScreenUiHelper.setViewLayoutScreenMarginStart(findViewById<HwTextView>(R.id.tab_name_text_view))

                setTabLayoutHeight(this@VerticalTabsAdapter.context,findViewById<RelativeLayout>(R.id.tab_relative))
            }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads.isNotEmpty()) {
            // Only the last payload is checked. A Boolean re-applies the selection styling and the
            // text fitting but leaves the title and click listener as they are; any other payload
            // type changes nothing.
            when (payloads.lastOrNull()) {
                is Boolean -> {
                    updateItemSelected(holder, position)
                    holder.view.findViewById<HwTextView>(R.id.tab_name_text_view).run {
                        adjustTabTitleTextSize(this)
                    }
                }
            }
        }
    }

    /**
     * Full bind: sets the title and its content description from summary, then styling, then size
     * fitting. Fitting comes after styling because the typeface set there changes the measured
     * text.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.view.findViewById<HwTextView>(R.id.tab_name_text_view).run {
            text = item.summary

            //设置contentDescription
            contentDescription = item.summary
        }

        updateItemSelected(holder, position)
        holder.view.findViewById<HwTextView>(R.id.tab_name_text_view).run {
            adjustTabTitleTextSize(this)
        }
        // The listener captures the position at bind time. It stays correct only while rows are
        // rebound after the list changes.
        holder.view.setOnClickListener(View.OnClickListener { v ->
            onTabSelected(position)
        })
    }
}
