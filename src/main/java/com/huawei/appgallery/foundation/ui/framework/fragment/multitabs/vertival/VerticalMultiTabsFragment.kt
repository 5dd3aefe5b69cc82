/*
 * Shows a fragment's sub-tabs as a vertical RecyclerView list next to the tab host's pages, and
 * keeps the list's selection and scroll position in step with the host. initListDataLayout finds
 * the views, sizes the list container, fills and attaches the lazily built adapter, then centers
 * the selected tab. Later data loads and restored selections go through the adapter's preferred
 * position, a full refresh and a smooth scroll to center. The adapter's validSelectedPosition is
 * the shared state that the first, last, next and previous tab queries and the switch methods all
 * read.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.vertival

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsFragment
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appmarket.support.preload.ViewPreloadManager
import com.huawei.fastapp.AppLogger
import com.huawei.fastapp.PageTabInfo

class VerticalMultiTabsFragment: MultiTabsFragment<AppListFragmentProtocol<AppListFragmentRequest>>(), ISelectTabListener {

    companion object {
        private const val TAG = "VerticalMultiTabsFragment"

        /**
         * Adds the start layout padding offset to a dimension resource, truncated to Int;
         * initListDataLayout sets the tab container's width to this value.
         */
        fun getTabWidth(context: Context): Int {
            return context.resources.getDimension(1896286775).toInt() + ScreenUiHelper.getLayoutPaddingOffsetStart(context)
        }

        /**
         * Subtracts the screen start padding and a second dimension resource from getTabWidth;
         * each dimension is truncated to Int on its own before subtracting.
         */
        fun getTabTextMaxWidth(context: Context): Int {
            return getTabWidth(context) - ScreenUiHelper.getScreenPaddingStart(context) - context.resources.getDimension(1896284503).toInt()

        }
    }
    private var tabsRecyclerViewContainer: View? = null
    private var tabsRecyclerView: RecyclerView? = null
    private var tabsDivider: View? = null
    private val viewPreloadManager = ViewPreloadManager()
    /**
     * Kotlin lazy caches its first result, so if context is null on first access the adapter stays
     * null and every later use through ?. is skipped.
     */
    private val tabsRecyclerViewAdapter: VerticalTabsAdapter? by lazy {
        context?.let {
            VerticalTabsAdapter(it).apply {
                setOnItemClickListener(object : VerticalTabsAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Switches the page without animation, then scrolls the tapped tab to the
                        // middle of the list.
                        fragmentTabHost?.setCurrentItem(position, false)
                        scrollTabToCenter(position)
                    }
                })
                setMultiTabsSelectListener(this@VerticalMultiTabsFragment)
            }
        }
    }

    /**
     * Uses defaultSelectedPosition as the preferred selection; the bare return in the elvis exits
     * the whole method when the adapter reports no valid selection, so no scroll starts.
     */
    override fun updateSubTabData(list: List<PageTabInfo>) {
        tabsRecyclerViewAdapter?.let {
            updateItemList(list, defaultSelectedPosition)
            it.notifyDataSetChanged()
            scrollTabToCenter(it.validSelectedPosition ?: return)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the list and divider holding their layout space while there
     * are no tabs.
     */
    private fun updateItemList(itemList: List<PageTabInfo>, preferredSelectedPosition: Int) {
        tabsRecyclerViewAdapter?.updateItemList(itemList, preferredSelectedPosition)
        tabsRecyclerViewContainer?.visibility = if (itemList.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        tabsDivider?.visibility = if (itemList.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    override fun createContentLayout(viewParent: ViewGroup) {
        inflater.inflate(1896677906, viewParent)
    }

    /**
     * Must run after super, because it reads rootView and then configures fragmentTabHostAdapter;
     * it returns before any view lookup when the fragment has no context.
     */
    override fun initListDataLayout() {
        super.initListDataLayout()
        val context = this.context ?: return
        tabsRecyclerView = rootView.findViewById(R.id.tabs_recyclerview_inner)
        tabsRecyclerViewContainer = rootView.findViewById(R.id.tabs_recyclerview_container)
        val layoutParams = tabsRecyclerViewContainer?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.width = getTabWidth(context)
            tabsRecyclerViewContainer?.layoutParams = layoutParams
        }
        tabsDivider = rootView.findViewById(R.id.tab_divider)
        // Fills the adapter before it is attached, so the first layout already shows the current
        // tabs and selection.
        updateItemList(tabItemList ?: emptyList(), defaultSelectedPosition)
        tabsRecyclerView?.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        tabsRecyclerView?.adapter = tabsRecyclerViewAdapter
        tabsRecyclerViewAdapter?.let {
            // return@let leaves only this block, so the listener, tab host and preload setup below
            // still run when nothing is selected.
            scrollTabToCenter(it.validSelectedPosition ?: return@let)
        }
        tabsRecyclerViewAdapter?.setMultiTabsSelectListener(this)
        if (needSearchAnimation) {
            fragmentTabHostAdapter?.setOnlyFisrtTabSearchAnimation(true)
        }
        fragmentTabHostAdapter?.setIsVerticalTab(true)
        viewPreloadManager.preloadWithConfig(context, 4, null)
        fragmentTabHostAdapter?.setViewPreloadManager(viewPreloadManager)
    }

    override fun initSubTabData(res: ITabResponse<*>) {
        super.initSubTabData(res)
        updateSubTabData(tabItemList ?: emptyList())
    }

    override fun onTabSelect(index: Int) {
        super.onTabSelect(index)
        // The search bar animation call and the head image change both run only for tabs after the
        // first, each called with false.
        if (isNeedSearchBarAnimation && searchBarAnimationListener?.get() != null && index > 0) {
            searchBarAnimationListener?.get()!!.onSearchBarAnimation(false)
        }
        if (index > 0) {
            onScrollHeadImageChange(false)
        }
    }

    /**
     * Builds a new CentralLinearSmoothScroller on every call, and does nothing if the list or
     * context is already gone.
     */
    fun scrollTabToCenter(validSelectedPosition: Int) {
        val tabsRecyclerView = tabsRecyclerView ?: return
        val context = this.context ?: return
        val centralSmoothScroller = CentralLinearSmoothScroller(context)
        centralSmoothScroller.targetPosition = validSelectedPosition
        tabsRecyclerView.layoutManager?.startSmoothScroll(centralSmoothScroller)
        // Once scrolling stops, move accessibility focus to the selected tab and detach this listener
        tabsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads the adapter's selection at idle time rather than the argument; if that
                    // row is not laid out, no holder is found and no event is sent.
                    val selectedViewHolder = tabsRecyclerViewAdapter?.validSelectedPosition?.let {
                        tabsRecyclerView.findViewHolderForAdapterPosition(it)
                    }
                    if (selectedViewHolder is VerticalTabsAdapter.ViewHolder) {
                        selectedViewHolder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                    tabsRecyclerView.removeOnScrollListener(this)
                }
            }
        })

    }

    /**
     * Feeds the restored index to the adapter as its preferred position and redraws all rows
     * before centering on whatever position the adapter accepts as valid.
     */
    override fun restoreSelectedSubTab(selectedPosition: Int) {
        super.restoreSelectedSubTab(selectedPosition)
        tabsRecyclerViewAdapter?.let {
            it.setPreferredSelectedPosition(selectedPosition)
            it.notifyDataSetChanged()
            scrollTabToCenter(it.validSelectedPosition ?: return@let)
        }
    }

    /**
     * The lazy adapter outlives the view and is attached again on the next initListDataLayout, so
     * its select listener is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tabsRecyclerViewAdapter?.setMultiTabsSelectListener(null)
        tabsRecyclerView?.adapter = null
        tabsRecyclerView = null
        viewPreloadManager.clearCache()
    }

    /**
     * True only when the selection is 0; a missing adapter or selection logs and gives false.
     */
    override fun onFirstTab(): Boolean {
        tabsRecyclerViewAdapter?.validSelectedPosition?.let {
            return it == 0
        }
        AppLogger.i(
            TAG,
            "onFirstTab failed, tabsRecyclerViewAdapter = $tabsRecyclerViewAdapter"
        )
        return false
    }

    /**
     * For example, with 5 items and selection 4, 4 + 1 == 5 gives true.
     */
    override fun onLastTab(): Boolean {
        tabsRecyclerViewAdapter?.let { adapter ->
            adapter.validSelectedPosition?.let {
                return it + 1 == adapter.itemCount
            }
        }
        AppLogger.i(
            TAG,
            "onLastTab failed, tabsRecyclerViewAdapter = $tabsRecyclerViewAdapter"
        )
        return false
    }

    /**
     * With 3 items and selection 2, the next position 3 is not less than 3, so this gives null;
     * names come from tabItemList, whose order must match the adapter's items.
     */
    override fun onNextTabName(): String? {
        val nextPosition = (tabsRecyclerViewAdapter?.validSelectedPosition ?: return null) + 1
        return if (nextPosition >= (tabsRecyclerViewAdapter?.itemCount ?: 0)) null
        else tabItemList?.get(nextPosition)?.summary
    }

    /**
     * A selection of 0 gives previousPosition -1, so the result is null.
     */
    override fun onPreviousTabName(): String? {
        val previousPosition = (tabsRecyclerViewAdapter?.validSelectedPosition ?: return null) - 1
        return if (previousPosition < 0) null
        else tabItemList?.get(previousPosition)?.summary
    }

    override fun onSelectPreviousTab() {
        switchToPreviousTab()
    }

    override fun onSelectNextTab() {
        switchToNextTab()
    }

    /**
     * Bounds are checked here, and the change then goes through the adapter's onTabSelected; a
     * null adapter or selection makes this do nothing.
     */
    fun switchToNextTab() {
        val nextPosition = (tabsRecyclerViewAdapter?.validSelectedPosition ?: return) + 1
        if (nextPosition < (tabsRecyclerViewAdapter?.itemCount ?: return)) {
            switchToTabAt(nextPosition)
        }
    }

    fun switchToPreviousTab() {
        val previousPosition = (tabsRecyclerViewAdapter?.validSelectedPosition ?: return) - 1
        // Accepts any position of 0 or more, so nothing happens when the first tab is already
        // selected.
        if (previousPosition > -1) {
            switchToTabAt(previousPosition)
        }
    }

    fun switchToTabAt(index: Int) {
        tabsRecyclerViewAdapter?.onTabSelected(index)
    }

    /**
     * Turns on first-tab-only search animation in the host adapter before passing the listener to
     * super.
     */
    override fun setSearchBarAnimationListener(searchBarAnimationListener: ISearchBarAnimationListener) {
        fragmentTabHostAdapter?.setOnlyFisrtTabSearchAnimation(true)
        super.setSearchBarAnimationListener(searchBarAnimationListener)
    }
}
