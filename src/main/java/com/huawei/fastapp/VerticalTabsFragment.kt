/*
 * Shows page tabs as a vertical `RecyclerView` list, keeps the selected tab scrolled to the centre
 * and provides previous/next navigation through `ISelectTabListener`. `initListDataLayout` builds
 * the adapter from `tabItemList` and the default selection. A click moves `fragmentTabHost` to
 * that position and recentres the list. `updateSubTabData` and `restoreSelectedSubTab` push new
 * data or a new selection into the adapter and recentre the same way. The tab navigation methods
 * read the selection from the adapter's `getValidSelectedPosition`, and `onDestroyView` detaches
 * the listeners and clears the adapter and list.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint
import android.content.Context
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout

import androidx.core.view.ViewConfigurationCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.vertival.VerticalTabsAdapter

@SuppressLint("ClickableViewAccessibility")
class VerticalTabsFragment : MultiTabsFragment2(), ISelectTabListener {

    private var recyclerView: RecyclerView? = null

    private var sideView: View? = null

    private var emptyView: View? = null

    /**
     * This is null before `initListDataLayout` and after `onDestroyView`, and every use is
     * null-safe, so navigation calls do nothing then.
     */
    private var tabsAdapter: VerticalTabsAdapter? = null

    override fun createContentLayout(viewParent: ViewGroup) {
        inflater.inflate(R.layout.local_layout_fragment_vertical_tabs, viewParent)
    }

    override fun initData() {
        super.initData()

        // This is set after `super.initData`, so the value the parent assigns there is overridden.
        supportNetwrokCache = false
    }

    override fun initListDataLayout() {
        super.initListDataLayout()
        // A detached fragment returns here, leaving the list, side view, empty view and adapter
        // all null.
        val context = context ?: return

        recyclerView = rootView.findViewById(R.id.recyclerViewTabs)
        sideView = rootView.findViewById(R.id.side_view)
        // The side view is resized only when it uses `LinearLayout` params; its width comes from
        // `getContentWidth`.
        if (sideView?.layoutParams is LinearLayout.LayoutParams) {
            val layoutParams = sideView?.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = getContentWidth(context)
            sideView?.layoutParams = layoutParams
        }
        emptyView = rootView.findViewById(R.id.empty_view)

        val adapter = VerticalTabsAdapter(context)
        tabsAdapter = adapter
        adapter.setOnItemClickListener(object : VerticalTabsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                fragmentTabHost?.setCurrentItem(position, false)
                scrollTabToCenter(position)
            }
        })

        adapter.setMultiTabsSelectListener(this)
        val temp = tabItemList
        // This runs before the adapter is attached to the list; it fills the adapter and sets the
        // side and empty views' visibility from whether the list is empty.
        updateItemList(temp ?: emptyList(), defaultSelectedPosition)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        // 将默认选中的TAB滚动到中心
        val currentSelectedPosition = adapter.getValidSelectedPosition()
        if (currentSelectedPosition != null) {
            scrollTabToCenter(currentSelectedPosition)
        }

        adapter.setMultiTabsSelectListener(this)

        // 禁用overScroll效果
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        // 滚轮滚动适配（连接外设），处理垂直轴滚动事件。
        recyclerView?.setOnGenericMotionListener { v, event ->
            if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
                // A mouse wheel reports `AXIS_VSCROLL` as positive when rolled up. Negating it
                // turns that into an upward scroll, so a value of 1.0 with the fallback factor 64
                // scrolls by -64 pixels. Wheel events are consumed, and all other events return
                // false.
                if (event.action == MotionEvent.ACTION_SCROLL) {
                    // 垂直轴垂直方向按下鼠标滚轮产生的值
                    val axisScrollValue = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                    // 滚轮触发的滚动处理
                    recyclerView?.scrollBy(0, (-axisScrollValue * computeVerticalScrollFactor()).toInt())
                    return@setOnGenericMotionListener true
                }
            }
            false
        }
    }

    private fun scrollTabToCenter(selectedIndex: Int) {
        try {
            val currentRecyclerView = recyclerView ?: return@scrollTabToCenter
            val context = context ?: return@scrollTabToCenter
            val smoothScroller: RecyclerView.SmoothScroller = CentralLinearSmoothScroller(context)
            smoothScroller.targetPosition = selectedIndex
            // With no layout manager no scroll starts, but the scroll listener below is still
            // added.
            currentRecyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            currentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    try {
                        super.onScrollStateChanged(recyclerView, newState)
                        // When scrolling stops, the selected row gets a focus accessibility event,
                        // and the listener removes itself. A scroll that never reaches idle leaves
                        // its listener attached.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val tabsAdapter = tabsAdapter
                            val childPos = tabsAdapter?.getValidSelectedPosition()
                            val selectedView = childPos?.let { currentRecyclerView.findViewHolderForAdapterPosition(it) } as? VerticalTabsAdapter.ViewHolder

                            selectedView?.itemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                            currentRecyclerView.removeOnScrollListener(this)
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    private var scrollFactor = -1f

    private fun computeVerticalScrollFactor(): Float {
        // The factor is computed once, with -1 meaning not computed yet. The platform's scaled
        // vertical factor is used when it is positive; otherwise 64 is used.
        if (scrollFactor == -1f) {
            try {
                val context = context
                if (context != null) {
                    val configuration = ViewConfiguration.get(context)
                    if (configuration != null) {
                        scrollFactor = ViewConfigurationCompat.getScaledVerticalScrollFactor(configuration, context)
                    }
                }
            } catch (e: Exception) {
            }
            if (scrollFactor <= 0) {
                scrollFactor = 64f
            }
            StringBuilder().append("mVerticalScrollFactor:").append(scrollFactor)
        }
        return scrollFactor
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing both adapter listeners means the adapter no longer calls back into this
        // fragment after its view is gone.
        tabsAdapter?.setMultiTabsSelectListener(null)
        tabsAdapter?.setOnItemClickListener(null)
        tabsAdapter = null

        recyclerView?.adapter = null
        recyclerView = null
    }

    // region ISelectTabListener
    override fun onFirstTab(): Boolean {
        val adapter = tabsAdapter
        if (adapter != null) {
            val index = adapter.getValidSelectedPosition()
            return index != null && index == 0
        }
        return false
    }

    override fun onLastTab(): Boolean {
        val adapter = tabsAdapter
        if (adapter != null) {
            val index = adapter.getValidSelectedPosition()
            // With 5 items, only index 4 counts as last.
            return (index != null) && (index + 1 == adapter.itemCount)
        }
        return false
    }

    override fun onPreviousTabName(): String? {
        val adapter = tabsAdapter
        if (adapter != null) {
            val index = adapter.getValidSelectedPosition()
            return if ((index != null) && (index > 0)) {
                // The name comes from `tabItemList` at the neighbouring index, while the bounds
                // are checked against the adapter's selection.
                tabItemList?.get(index - 1)?.summary
            } else null
        }
        return null
    }

    override fun onNextTabName(): String? {
        val adapter = tabsAdapter
        if (adapter != null) {
            val index = adapter.getValidSelectedPosition()
            // With 5 items, index 2 gives the summary at index 3, and index 4 gives null.
            return if ((index != null) && (index + 1 < adapter.itemCount)) {
                tabItemList?.get(index + 1)?.summary
            } else null
        }
        return null
    }

    override fun onSelectPreviousTab() {
        switchToPreviousTab()
    }

    override fun onSelectNextTab() {
        switchToNextTab()
    }

    fun switchToNextTab() {
        val adapter = tabsAdapter
        if (adapter != null) {
            val index = adapter.getValidSelectedPosition()
            if ((index != null) && (index + 1 < adapter.itemCount)) {
                switchToTabAt(index + 1)
            }
        }
    }

    fun switchToPreviousTab() {
        val adapter = tabsAdapter
        if (adapter != null) {
            val index = adapter.getValidSelectedPosition()
            if ((index != null) && (index > 0)) {
                switchToTabAt(index - 1)
            }
        }
    }

    fun switchToTabAt(index: Int) {
        // A selection change goes through the adapter's `onTabSelected`, not straight to
        // `fragmentTabHost`.
        tabsAdapter?.onTabSelected(index)
    }
    // endregion

    override fun restoreSelectedSubTab(position: Int) {
        super.restoreSelectedSubTab(position)
        tabsAdapter?.let {
            // The preferred position is stored, the list is redrawn, and then the adapter's
            // validated selection is recentred.
            it.setPreferredSelectedPosition(position)
            it.notifyDataSetChanged()

            // 将选中的TAB滚动到中心
            val currentSelectedPosition = it.getValidSelectedPosition()
            if (currentSelectedPosition != null) {
                scrollTabToCenter(currentSelectedPosition)
            }
        }
    }

    fun updateItemList(itemList: List<PageTabInfo>, selectedIndex: Int) {
        tabsAdapter?.updateItemList(itemList, selectedIndex)
        // An empty list hides both views; `INVISIBLE` keeps their layout space.
        sideView?.visibility = if (itemList.isEmpty()) View.INVISIBLE else View.VISIBLE
        emptyView?.visibility = if (itemList.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    override fun updateSubTabData(list: List<PageTabInfo>) {
        val adapter = tabsAdapter ?: return
        // New data resets the selection to `defaultSelectedPosition` rather than keeping the
        // current tab.
        updateItemList(list, defaultSelectedPosition)
        adapter.notifyDataSetChanged()
        // 将默认选中的TAB滚动到中心
        val currentSelectedPosition = adapter.getValidSelectedPosition()
        if (currentSelectedPosition != null) {
            scrollTabToCenter(currentSelectedPosition)
        }
    }

    override fun onResponseReadyHook(baseReq: DetailResponse<*>) {
        super.onResponseReadyHook(baseReq)
        updateSubTabData(tabItemList ?: emptyList())
    }

    companion object {
        fun getContentWidth(context:Context):Int{
            // Content width is the side-width dimension plus the layout's start padding offset.
            return context.resources.getDimension(R.dimen.tab_vertical_side_width).toInt() + ScreenUiHelper.getLayoutPaddingOffsetStart(context)
        }
        fun getAvailableWidth(context:Context):Int{
            // Available width is the content width minus the screen's start padding and the
            // container's start padding.
            return getContentWidth(context)- ScreenUiHelper.getScreenPaddingStart(context) - context.resources.getDimension(R.dimen.tab_vertical_side_container_padding_start).toInt()
        }
    }
}
