/*
 * Hosts a set of sub-tab pages in a vertical ViewPager2 that the user cannot swipe, with the tab
 * list taken from a detail response. initListDataLayout lets the subclass build its content
 * layout, then finds the pager and attaches a MultiTabsFragmentTabHostAdapter to it. On a
 * response, onResponseStart sets responseCode to 1 on a successful response that has at most one
 * tab. onResponseReadyHook turns the tab infos into tab items, hands them to the adapter and
 * selects defaultSelectedPosition. Column and tab callbacks are forwarded to the child page at the
 * relevant position when it implements OnColumnChangeListener, and the current position is saved
 * and restored through the instance state.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ResetPageCache
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsSelectListener
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener
import com.huawei.appgallery.foundation.ui.framework.listener.ScrollOnTop
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse
import com.huawei.appgallery.taskfragment.api.TaskFragment
import com.huawei.fastapp.FastAppLogger
import com.huawei.fastapp.R
import com.huawei.fastapp.PageTabInfo
import com.huawei.fastapp.app.appmarket.framework.fragment.multitabs.MultiTabsFragmentTabHostAdapter
import com.huawei.fastapp.app.appmarket.framework.fragment.multitabs.MultiTabsPagerCallBack
import com.huawei.fastapp.app.card.FragFastapp
import com.huawei.secure.android.common.intent.SafeBundle

abstract class MultiTabsFragment : FragFastapp<AppListFragmentProtocol<AppListFragmentRequest?>?>(),
    MultiTabsSelectListener {
    private var contentLayout: View? = null
    private var viewPager: ViewPager2? = null

    /**
     * adapter of the tab pages
     */
    private var tabHostAdapter: MultiTabsFragmentTabHostAdapter? = null

    /**
     * tab position selected when the tab list is loaded or restored
     */
    protected var defaultSelectedPosition = 0

    override fun initListDataLayout() {
        listDataLayout = rootView.findViewById(R.id.hiappbase_data_layout_id)
        // The subclass builds its content first, because initTabHost then looks up tabsViewPager
        // under this same parent.
        createContentLayout(listDataLayout)
        initTabHost(listDataLayout)
        contentLayout = listDataLayout.findViewById(R.id.tabsContentLayout)
    }

    private fun initTabHost(viewParent: View) {
        viewPager = viewParent.findViewById(R.id.tabsViewPager)
        // With swiping off, the page changes only through setCurrentItem in onTabSelect,
        // onResponseReadyHook and restoreSelectedSubTab.
        viewPager?.isUserInputEnabled = false
        viewPager?.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager?.registerOnPageChangeCallback(MultiTabsPagerCallBack(childFragmentManager))
        FastAppLogger.info(CLASS_NAME, "initTabHost tabItemList:" + tabItemList?.size)

        // A null tabItemList starts the adapter with no pages; the real items arrive later in
        // onResponseReadyHook.
        tabHostAdapter = MultiTabsFragmentTabHostAdapter(
            tabItemList ?: emptyList(),
            childFragmentManager,
            this.lifecycle
        ).also {
            it.setITabPageListener(ResetPageCache(this))
            it.setFragmentManager(childFragmentManager)
            // The adapter starts enabled only if this column is already selected; onColumnSelected
            // and onColumnUnselected toggle it afterwards.
            it.setEnabled(this.isSelected)
            // fragmentTabHost reads viewPager, so this attaches the adapter to the pager found
            // above.
            fragmentTabHost?.adapter = it
        }
    }

    abstract fun createContentLayout(viewParent: ViewGroup)
    override fun getLayoutId(): Int {
        return R.layout.hiappbase_multi_tabs_fragment
    }

    override fun initLayoutBySuccRes(response: ITabResponse<*>?) {}
    override fun isOnTop(): Boolean {
        return isChildOnTop()
    }

    ///////////////////////////////////////////////////////////////////////////
    // [子Column包含listview等收到响应后必须实现的方法】
    //
    // 这部分代码是为了支持子Fragment SWITCHER 的松耦合处理
    // 父fragment不需要关注当前显示的fragment，只需要通知当前哪一个页签被点击了
    // 展示页签逻辑等由内部的子fragment处理
    //
    // 	状态切换	 	             子fragment回调
    // 1.子页签被选中 	            onColumnSelected
    // 2.子页签取消选中	            onColumnUnselected
    // 3.子页签被二次点击	           onColumnReselected
    ///////////////////////////////////////////////////////////////////////////
    override fun onColumnSelected(position: Int) {
        super.onColumnSelected(position)
        tabHostAdapter?.setEnabled(true)
    }

    override fun onColumnUnselected() {
        super.onColumnUnselected()
        tabHostAdapter?.setEnabled(false)
    }

    /**
     * Only the page currently shown is told about the reselection, and only if it implements
     * OnColumnChangeListener.
     */
    override fun onColumnReselected() {
        (tabHostAdapter?.getFragment(viewPager?.currentItem) as? OnColumnChangeListener)?.onColumnReselected()
    }

    override fun setSubFragmentVisibility(visibility: Int) {
        // Returns early when there is no adapter, no current page, or the page is not an
        // ILazyLoadedPage.
        val lazyLoadedPage =
            tabHostAdapter?.getFragment(viewPager?.currentItem) as? ILazyLoadedPage
                ?: return
        // The visibility is assigned only when it differs from the page's current value.
        if (lazyLoadedPage.visibility != visibility) {
            lazyLoadedPage.visibility = visibility
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Multi tab pages keep no cached tab data
     */
    override fun getTabDataCache(): TaskFragment.Response? {
        return null
    }

    override fun onResponseStart(response: TaskFragment.Response?) {
        super.onResponseStart(response)
        val detailResponse = response?.responseObj
        if (detailResponse is DetailResponse<*>) {
            // Example: rtnCode_ 0, responseCode 0 and a tabInfo_ of one entry (or null) gives
            // responseCode 1; with three entries the response stays unchanged.
            if (detailResponse.rtnCode_ == 0 && detailResponse.responseCode == 0) {
                val isTabInfoSizeLowLimit =
                    detailResponse.tabInfo_ == null || detailResponse.tabInfo_.size <= 1
                if (isTabInfoSizeLowLimit) {
                    detailResponse.responseCode = 1
                }
            }
        }
    }

    override fun onResponseReadyHook(detailResponse: DetailResponse<*>) {
        val tabInfoList = ArrayList<StartupResponse.TabInfo>()
        // Entries that are not StartupResponse.TabInfo are dropped, and a null tabInfo_ leaves the
        // list empty.
        detailResponse.tabInfo_?.forEach {
            if (it is StartupResponse.TabInfo) {
                tabInfoList.add(it)
            }
        }
        // A null result from transTabInfo becomes an empty list, so the adapter is never handed
        // null.
        val tabItems = transTabInfo(tabInfoList, detailResponse.returnTabId_) ?: emptyList()
        setTabItemList(tabItems)
        // Both the fragment's list and the adapter's list are updated before notifyDataSetChanged
        // so they describe the same pages.
        tabHostAdapter?.setTabItemList(tabItems)
        tabHostAdapter?.notifyDataSetChanged()
        // defaultSelectedPosition is 0 unless restored; a restored 2 opens the third tab, without
        // a smooth scroll.
        viewPager?.setCurrentItem(defaultSelectedPosition, false)
    }

    /**
     * Unselecting a tab needs no action here; selecting another tab moves the pager in
     * onTabSelect.
     */
    override fun onTabUnSelect(index: Int) {}
    override fun onTabReSelect(index: Int) {
        (tabHostAdapter?.getFragment(index) as? OnColumnChangeListener)?.onColumnReselected()
    }

    override fun onTabSelect(index: Int) {
        // Tab selection moves the pager directly, with no page animation.
        viewPager?.setCurrentItem(index, false)
    }

    override fun onSelectedMultiTabPage(position: Int) {
        (tabHostAdapter?.getFragment(position) as? OnColumnChangeListener)?.onColumnSelected(
            position
        )
    }

    override fun onUnSelectedMultiTabPage() {
        (tabHostAdapter?.getFragment(viewPager?.currentItem) as? OnColumnChangeListener)?.onColumnUnselected()
    }

    /**
     * The current filter switch and spinner item are passed under fixed keys so the adapter can
     * refresh its pages with them.
     */
    override fun onRefreshTabPage() {
        val bundle = Bundle()
        bundle.putSerializable("data_filter_switch", dataFilterSwitch)
        bundle.putSerializable("spinner_item", spinnerItem)
        tabHostAdapter?.refreshTabPage(bundle)
    }

    override fun isChildOnTop(): Boolean {
        // Returns false when no page is shown or the page is not a ScrollOnTop, logging a warning
        // in the second case.
        val fr = tabHostAdapter?.getFragment(viewPager?.currentItem)
        if (fr == null) {
            return false
        } else if (fr is ScrollOnTop) {
            return (fr as ScrollOnTop).isOnTop()
        } else FastAppLogger.warn(
            CLASS_NAME,
            "isChildOnTop(), unknown type, fragment: $fr, uri:$uri"
        )
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    abstract fun updateSubTabData(tabItemList: List<PageTabInfo>)
    override fun initTitleInfo() {}

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        viewPager?.let {
            // The literal key matches SELECTED_TAB_POSITION_KEY and the key read in
            // onViewStateRestored.
            SafeBundle(bundle).putInt("SelectedTabPositionKey", it.currentItem)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            val safeBundle = SafeBundle(savedInstanceState)
            // The restored index is stored in defaultSelectedPosition, so a later
            // onResponseReadyHook selects the same tab again.
            defaultSelectedPosition = safeBundle.getInt("SelectedTabPositionKey")
            restoreSelectedSubTab(defaultSelectedPosition)
        }
    }

    /**
     * Open for subclasses; the default implementation rebinds the adapter and jumps to the
     * position without animation.
     */
    protected open fun restoreSelectedSubTab(selectedPosition: Int) {
        tabHostAdapter?.notifyDataSetChanged()
        viewPager?.setCurrentItem(selectedPosition, false)
    }

    override fun onDestroyView() {
        // Both references are dropped with the view; later callbacks reach them through safe calls
        // and do nothing.
        super.onDestroyView()
        viewPager = null
        tabHostAdapter = null
    }

    /**
     * Reads and writes the same field as viewPager.
     */
    protected var fragmentTabHost: ViewPager2?
        get() = viewPager
        set(value) {
            viewPager = value
        }

    companion object {
        private const val SELECTED_TAB_POSITION_KEY = "SelectedTabPositionKey"
        /**
         * Tag used in the log calls above.
         */
        private const val CLASS_NAME = "com.huawei.fastapp.app.appmarket.framework.fragment.MultiTabsFragment"
    }
}
