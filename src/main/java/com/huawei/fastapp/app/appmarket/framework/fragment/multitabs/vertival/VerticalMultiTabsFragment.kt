/*
 * A multi-tab fragment that shows its sub-tabs as a vertical RecyclerView column beside the page
 * content. The column's adapter is built lazily from the fragment's context; clicking a tab moves
 * fragmentTabHost to that page without animation and smoothly scrolls the column so the tab sits
 * in the centre. Each time tab data arrives (initListDataLayout, onResponseReadyHook via
 * updateSubTabData, restoreSelectedSubTab) the adapter gets the list and a preferred position,
 * then the column is re-centred on the adapter's valid selected position. Next/previous switching
 * and neighbour-name queries all count from that same position, bounded by the adapter's item
 * count.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment.multitabs.vertival

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.vertival.VerticalTabsAdapter
import com.huawei.fastapp.DeviceUtils
import com.huawei.fastapp.DeviceSession
import com.huawei.fastapp.R
import com.huawei.fastapp.PageTabInfo
import com.huawei.fastapp.app.appmarket.framework.fragment.MultiTabsFragment

class VerticalMultiTabsFragment : MultiTabsFragment(), ISelectTabListener {

    companion object {
        /**
         * Content width is the tab column width less the start screen padding and the large
         * horizontal element margin.
         */
        fun getContentWidth(context: Context): Int {
            return getTabWidth(context) - ScreenUiHelper.getScreenPaddingStart(context) - context.resources.getDimension(R.dimen.appgallery_elements_margin_horizontal_l).toInt()
        }

        /**
         * Pad in landscape gets the l width; pad in portrait or a foldable in full-screen mode
         * gets m; a phone in landscape also gets m; anything else, such as a phone in portrait,
         * gets s. The start padding offset is then added to the chosen dimension.
         */
        fun getTabWidth(context: Context): Int {
            return (when {
                DeviceSession.getInstance().isPadDevice() && ScreenUiHelper.isScreenLandscape(context) -> {
                    context.resources.getDimension(R.dimen.vertical_tabs_tab_width_l)
                }
                DeviceSession.getInstance().isPadDevice() && !ScreenUiHelper.isScreenLandscape(context) || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode() -> {
                    context.resources.getDimension(R.dimen.vertical_tabs_tab_width_m)
                }
                !DeviceSession.getInstance().isPadDevice() && ScreenUiHelper.isScreenLandscape(context) -> {
                    context.resources.getDimension(R.dimen.vertical_tabs_tab_width_m)
                }
                else -> {
                    context.resources.getDimension(R.dimen.vertical_tabs_tab_width_s)
                }
            }).toInt() + ScreenUiHelper.getLayoutPaddingOffsetStart(context)
        }
    }

    /**
     * Built on first access; if the fragment has no context then, the lazy caches null and every
     * adapter call below becomes a no-op.
     */
    private val adapterLazy = lazy {
        context?.let { context ->
            VerticalTabsAdapter(context).apply {
                setOnItemClickListener(object : VerticalTabsAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // False skips the page-change animation; the column is then scrolled
                        // separately to centre the clicked tab.
                        fragmentTabHost?.setCurrentItem(position, false)
                        scrollTabToCenter(position)
                    }
                })
                setMultiTabsSelectListener(this@VerticalMultiTabsFragment)
            }
        }
    }

    private val tabsRecyclerViewAdapter by adapterLazy
    private var tabsRecyclerViewContainer: View? = null
    private var tabsRecyclerView: RecyclerView? = null

    /**
     * Does nothing when the view has been destroyed, the context is gone or no layout manager is
     * set.
     */
    private fun scrollTabToCenter(position: Int) {
        tabsRecyclerView?.let { targetView ->
            context?.let { context ->
                CentralLinearSmoothScroller(context).apply {
                    targetPosition = position
                    targetView.layoutManager?.startSmoothScroll(this)
                }
            }
        }
    }

    private fun updateItemList(itemList: List<PageTabInfo>, preferredSelectedPosition: Int) {
        tabsRecyclerViewAdapter?.updateItemList(itemList, preferredSelectedPosition)
        // An empty list hides the column with INVISIBLE, so its width stays reserved in the
        // layout.
        tabsRecyclerViewContainer?.visibility = if (itemList.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Runs after the parent has handled the response, so tabItemList holds the new tabs; a null
     * list is treated as empty and hides the column.
     */
    override fun onResponseReadyHook(response: DetailResponse<*>) {
        super.onResponseReadyHook(response)
        updateSubTabData(tabItemList ?: emptyList())
    }

    override fun createContentLayout(viewParent: ViewGroup) {
        inflater.inflate(R.layout.hiappbase_multi_tabs_fragment_vertical_content, viewParent)
    }

    override fun initData() {
        super.initData()
        // Set after super.initData so it overrides whatever the parent chose.
        this.supportNetwrokCache = false
    }

    override fun initListDataLayout() {
        super.initListDataLayout()
        context?.let { context ->
            tabsRecyclerView = rootView.findViewById(R.id.tabsRecyclerView)
            // The width is applied only when the container sits in a LinearLayout; other parent
            // layouts keep their width.
            tabsRecyclerViewContainer = rootView.findViewById<View>(R.id.tabsRecyclerViewContainer)?.apply {
                (layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
                    layoutParams.width = getTabWidth(context)
                    setLayoutParams(layoutParams)
                }
            }
            // The column background is 5% opaque in dark mode and 3% in light mode.
            rootView.findViewById<View>(R.id.tabsRecyclerViewBg).alpha = if (DeviceUtils.isDarkMode()) 0.05F else 0.03F
            // Data is given to the adapter before it is attached, so the first layout already
            // shows the tabs and the selected position.
            updateItemList(tabItemList ?: emptyList(), defaultSelectedPosition)
            tabsRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            tabsRecyclerView?.adapter = tabsRecyclerViewAdapter
            tabsRecyclerViewAdapter?.getValidSelectedPosition()?.let { scrollTabToCenter(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference makes scrollTabToCenter a no-op once the view is gone.
        tabsRecyclerView = null
    }

    override fun onFirstTab(): Boolean {
        // True only when the valid selected position is 0; no valid position gives false.
        return tabsRecyclerViewAdapter?.getValidSelectedPosition()?.equals(0) == true
    }

    override fun onLastTab(): Boolean {
        // Last when the next index equals the item count, e.g. position 4 in 5 items; no valid
        // position gives false.
        return tabsRecyclerViewAdapter?.getValidSelectedPosition()?.let { it + 1 == tabsRecyclerViewAdapter?.itemCount } ?: false
    }

    override fun onNextTabName(): String? {
        // With position 2 of 3 tabs the next index 3 is not below the count, so the result is
        // null.
        tabsRecyclerViewAdapter?.getValidSelectedPosition()?.let { it + 1 }?.let {
                if (it < (tabsRecyclerViewAdapter?.itemCount ?: 0)) {
                    return tabItemList?.get(it)?.getTitle()
                }
            }
        return null
    }

    override fun onPreviousTabName(): String? {
        tabsRecyclerViewAdapter?.getValidSelectedPosition()?.let { position ->
            if (position > 0) {
                // Position 0 has no previous tab, so the method falls through to null.
                return tabItemList?.get(position - 1)?.getTitle()
            }
        }
        return null
    }

    override fun onSelectNextTab() {
        switchToNextTab()
    }

    override fun onSelectPreviousTab() {
        switchToPreviousTab()
    }

    /**
     * After the parent restores its page, the adapter takes the position as preferred, redraws
     * every row and the column is re-centred on the resulting valid selection.
     */
    override fun restoreSelectedSubTab(selectedPosition: Int) {
        super.restoreSelectedSubTab(selectedPosition)

        tabsRecyclerViewAdapter?.apply {
            setPreferredSelectedPosition(selectedPosition)
            notifyDataSetChanged()
            getValidSelectedPosition()?.let { scrollTabToCenter(it) }
        }
    }

    fun switchToNextTab() {
        tabsRecyclerViewAdapter?.getValidSelectedPosition()?.let { it + 1 }?.let {
                // Stays on the last tab rather than wrapping to the first.
                if (it < (tabsRecyclerViewAdapter?.itemCount ?: 0)) {
                    switchToTabAt(it)
                }
            }
    }

    fun switchToPreviousTab() {
        tabsRecyclerViewAdapter?.getValidSelectedPosition()?.let { position ->
            if (position > 0) {
                switchToTabAt(position - 1)
            }
        }
    }

    fun switchToTabAt(index: Int) {
        // Selection goes through the adapter, which owns the selected position used by the queries
        // above.
        tabsRecyclerViewAdapter?.onTabSelected(index)
    }

    override fun updateSubTabData(list: List<PageTabInfo>) {
        tabsRecyclerViewAdapter?.apply {
            // Qualified so the fragment's updateItemList runs, which also toggles the column's
            // visibility; unqualified inside apply it would resolve to the adapter's own method.
            this@VerticalMultiTabsFragment.updateItemList(list, defaultSelectedPosition)
            notifyDataSetChanged()
            getValidSelectedPosition()?.let { scrollTabToCenter(it) }
        }
    }
}
