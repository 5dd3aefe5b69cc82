/*
 * Hosts a set of sub-tab pages in a ViewPager2 with swiping turned off, so pages change only
 * through tab-select callbacks and restored state. initListDataLayout lets the subclass build its
 * content first, then wires the pager, a page-change callback and the adapter from
 * initMultiTabsHostAdapter. initSubTabData later fills the adapter with tab items from a response
 * and jumps to defaultSelectedPosition. Column select, unselect and reselect events go to the
 * current page's fragment when it implements OnColumnChangeListener. The tab click report for the
 * default tab waits in pendingClickReport until the column is selected.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ResetPageCache
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportData
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportHelper
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener
import com.huawei.appgallery.foundation.ui.framework.listener.ScrollOnTop
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse
import com.huawei.appgallery.taskfragment.api.TaskFragment
import com.huawei.secure.android.common.intent.SafeBundle
import com.huawei.fastapp.TabCache
import com.huawei.fastapp.PageTabInfo
import com.huawei.fastapp.ServiceTypeUtils
import com.huawei.fastapp.AppLogger

import java.lang.ref.WeakReference

/**
 * 多子Tab Fragment
 */
abstract class MultiTabsFragment<T : AppListFragmentProtocol<out AppListFragmentRequest>> : AppListFragment<T>(),
    MultiTabsSelectListener {

    var fragmentTabHost: ViewPager2? = null
    var fragmentTabHostAdapter: MultiTabsFragmentTabHostAdapter? = null
    var multiTabsPagerCallBack: MultiTabsPagerCallBack? = null
    var tabsContentLayout: View? = null
    /**
     * Page shown when tab data arrives and the page reported by a deferred click;
     * onViewStateRestored overwrites it with the saved index.
     */
    var defaultSelectedPosition: Int = 0
    /**
     * Set when tab data arrives while this column is not selected; onColumnSelected sends the
     * report and clears the flag.
     */
    private var pendingClickReport: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.foundation_layout_multi_tabs_list
    }

    /**
     * Always null, so this fragment offers no cached tab response of its own.
     */
    override fun getTabDataCache(): TaskFragment.Response? {
        return null
    }

    override fun initListDataLayout() {
        // The layout must contain list_layout, because the next two lines assert the result is
        // non-null.
        listDataLayout = rootView.findViewById(R.id.list_layout) as FrameLayout?
        createContentLayout(listDataLayout!!)
        initTabHost(listDataLayout!!)
        tabsContentLayout = listDataLayout?.findViewById(R.id.foundation_multi_tabs_content_layout)
    }

    abstract fun createContentLayout(viewParent: ViewGroup)

    private fun initTabHost(viewParent: View) {
        fragmentTabHost = viewParent.findViewById(R.id.fragment_tab_host)
        fragmentTabHost?.apply {
            // With user input disabled, pages move only through setCurrentItem calls.
            isUserInputEnabled = false
        }

        // The callback is created only on the first call and reused when the view is rebuilt.
        if (multiTabsPagerCallBack == null) {
            multiTabsPagerCallBack = MultiTabsPagerCallBack(childFragmentManager)
        }

        fragmentTabHost?.registerOnPageChangeCallback(multiTabsPagerCallBack!!)
        // Copies the current column selection state so the callback starts in step with this
        // fragment.
        multiTabsPagerCallBack?.isSelected = isSelected
        multiTabsPagerCallBack?.setLazyLoadedPage(this)
        AppLogger.info(TAG, "initTabHost tabItemList:${tabItemList?.size}")

        // The adapter is built before any tab data arrives, so it usually starts with an empty
        // list and is refilled in initSubTabData.
        fragmentTabHostAdapter = initMultiTabsHostAdapter().apply {
            iTabPageListener = ResetPageCache(this@MultiTabsFragment)
            fragmentManager = childFragmentManager
            // The listener is held weakly and passed on only if it is still alive.
            searchBarAnimationListener?.let {
                if (it.get() != null) {
                    setSearchBarAnimationListener(it.get()!!)
                }
            }
            fragmentTabHost?.adapter = this
        }
        // The callback receives the adapter only after the adapter is attached to the pager.
        multiTabsPagerCallBack?.setAdapter(fragmentTabHostAdapter)
    }

    open fun initMultiTabsHostAdapter(): MultiTabsFragmentTabHostAdapter {
        return MultiTabsFragmentTabHostAdapter(tabItemList ?: emptyList(), childFragmentManager, lifecycle)
    }

    /**
     * Keeps only StartupResponse.TabInfo entries from the response, turns them into tab items, and
     * treats a null result as an empty list. The same list goes to this fragment and the adapter
     * before the pager jumps, without animation, to defaultSelectedPosition. The click report is
     * sent now only if the column is selected, otherwise it is deferred.
     */
    override fun initSubTabData(res: ITabResponse<*>) {
        val tabInfoList = ArrayList<StartupResponse.TabInfo>().apply {
            addAll(res.tabInfo?.filterIsInstance<StartupResponse.TabInfo>() ?: emptyList())
        }
        val tabList = transTabInfo(tabInfoList, res.returnTabId)
        val finalTabItemList = tabList ?: emptyList()
        setTabItemList(finalTabItemList)

        fragmentTabHostAdapter?.tabItemList = finalTabItemList
        fragmentTabHostAdapter?.notifyDataSetChanged()
        fragmentTabHost?.setCurrentItem(defaultSelectedPosition, false)
        if (isSelected) {
            reportTabClick(defaultSelectedPosition)
        } else {
            pendingClickReport = true
        }
    }

    abstract fun updateSubTabData(list: List<PageTabInfo>)

    override fun initTitleInfo() {
        // init nothing
    }

    /**
     * Looks up the fragment of the current page. A missing fragment, or one that is not
     * ScrollOnTop, counts as not on top, and the second case is logged.
     */
    override fun isChildOnTop(): Boolean {
        var fragment = fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)
        return fragment?.let {
            if (it is ScrollOnTop) {
                it.isOnTop()
            } else {
                AppLogger.warn(TAG, "isChildOnTop(), unknown type, fragment: $it, uri:$uri")
                false
            }
        } ?: false
    }

    /**
     * Being on top depends only on the current sub-tab page.
     */
    override fun isOnTop(): Boolean {
        return isChildOnTop()
    }

    override fun initLayoutBySuccRes(response: ITabResponse<*>?) {
        // init nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onColumnReselected() {
        val fragment = fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)
        val columnChangeListener = fragment as? OnColumnChangeListener
        columnChangeListener?.onColumnReselected()
    }

    /**
     * The deferred report runs only when the adapter holds at least one item. It reports
     * defaultSelectedPosition, not the page the user may have moved to since.
     */
    override fun onColumnSelected(position: Int) {
        super.onColumnSelected(position)
        multiTabsPagerCallBack?.isSelected = true
        if (pendingClickReport && (fragmentTabHostAdapter?.itemCount ?: 0) != 0) {
            reportTabClick(defaultSelectedPosition)
            pendingClickReport = false
        }
    }

    override fun onColumnUnselected() {
        super.onColumnUnselected()
        multiTabsPagerCallBack?.isSelected = false
    }

    /**
     * Destroys the callback and detaches the adapter and pager so they no longer reference the
     * child fragment manager or this fragment after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        multiTabsPagerCallBack?.destroy()
        fragmentTabHostAdapter?.apply {
            iTabPageListener = null
            fragmentManager = null
        }
        fragmentTabHostAdapter = null
        fragmentTabHost?.adapter = null
        fragmentTabHost = null
    }

    /**
     * Passes the current filter switch and spinner item to the adapter under fixed keys so each
     * tab page can refresh with them.
     */
    override fun onRefreshTabPage() {
        val data = Bundle()
        data.putSerializable("data_filter_switch", dataFilterSwitch)
        data.putSerializable("spinner_item", spinnerItem)
        fragmentTabHostAdapter?.refreshTabPage(data)
    }

    /**
     * For a successful DetailResponse, where rtnCode_ and responseCode are both 0, responseCode is
     * set to 1 when there is at most one tab, and a null tab list counts as zero. For example, one
     * tab gives responseCode 1, while two tabs leave it at 0.
     */
    override fun onResponseStart(response: TaskFragment.Response?) {
        super.onResponseStart(response)
        val detailResponse = response?.responseObj as? DetailResponse<*>
        if (detailResponse != null && detailResponse.rtnCode_ == 0 && detailResponse.responseCode == 0) {
            if ((detailResponse.tabInfo_?.size ?: 0) <= 1) {
                detailResponse.responseCode = 1
            }
        }
    }

    /**
     * Saves the current page index only when the pager exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentTabHost?.apply {
            val safeBundle = SafeBundle(outState)
            safeBundle.putInt(SELECTED_TAB_POSITION_KEY, currentItem)
        }
    }

    /**
     * Forwards the select event to the fragment of the pager's current item and passes that item's
     * index.
     */
    override fun onSelectedMultiTabPage(position: Int) {
        val viewPager2 = fragmentTabHost
        viewPager2?.let {
            val fragment = fragmentTabHostAdapter?.getFragment(viewPager2.currentItem)
            val columnChangeListener = fragment as? OnColumnChangeListener
            columnChangeListener?.onColumnSelected(viewPager2.currentItem)
        }
    }

    /**
     * Uses cache-first only for the first page, when the network cache is supported and TabCache
     * holds a valid entry for this uri. The validity is removed right away, so the next request
     * falls back to the network. The first-tab success is then dispatched and the count key is
     * initialised.
     */
    override fun onSetRequestType(req: ITabRequest?) {
        if (req == null) {
            return
        }
        if (supportNetwrokCache && isFirstPage(req.reqPageNum) && TabCache.isValid(uri)) {
            req.requestType = RequestBean.RequestDataType.REQUEST_CACHE_FIRST
            TabCache.removeValid(uri)
            AppLogger.debug("$TAG$hash", "setRequestType REQUEST_CACHE_FIRST, uri = $uri")
            dispatchFirstTabReqSuccess()
            TabCache.initCountKey(uri)
        } else {
            req.requestType = RequestBean.RequestDataType.REQUEST_NETWORK
        }
    }

    override fun onTabReSelect(index: Int) {
        val fragment = fragmentTabHostAdapter?.getFragment(index)
        val columnChangeListener = fragment as? OnColumnChangeListener
        columnChangeListener?.onColumnReselected()
    }

    /**
     * Switches the page without animation and reports a click on every selection.
     */
    override fun onTabSelect(index: Int) {
        fragmentTabHost?.setCurrentItem(index, false)
        reportTabClick(index)
    }

    override fun onTabUnSelect(index: Int) {
    }

    override fun onUnSelectedMultiTabPage() {
        val fragment = fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)
        val columnChangeListener = fragment as? OnColumnChangeListener
        columnChangeListener?.onColumnUnselected()
    }

    /**
     * The restored index replaces defaultSelectedPosition, so a later initSubTabData opens the
     * same page again.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            val bundle = SafeBundle(savedInstanceState)
            defaultSelectedPosition = bundle.getInt(SELECTED_TAB_POSITION_KEY)
            restoreSelectedSubTab(defaultSelectedPosition)
        }
    }

    /**
     * Reports only when the position is within tabItemList and the item has a non-empty title,
     * otherwise it logs a warning. The title is sent as the tab id, the summary as the tab name,
     * and the service type comes from the host activity.
     */
    open fun reportTabClick(position: Int) {
        val tabItem = tabItemList?.getOrNull(position)
        val length = tabItem?.title?.length ?: 0
        if (tabItem != null && length > 0) {
            reportClickEvent(tabItem.title)
            val data = TabClickReportData.Builder().tabId(tabItem.title).tabName(tabItem.summary).serviceType(ServiceTypeUtils.getServiceType(this.activity).toString()).build()
            TabClickReportHelper.onTabClickReport(data)
            AppLogger.info(TAG, "reportTabClick, subtab_click, tabId = ${tabItem.title}")
        } else {
            AppLogger.warn(TAG, "reportTabClick, tabItem = ${tabItem?.title}")
        }
    }

    /**
     * Refreshes the adapter before moving the pager to the restored index, without animation.
     */
    open fun restoreSelectedSubTab(selectedPosition: Int) {
        fragmentTabHostAdapter?.notifyDataSetChanged()
        fragmentTabHost?.setCurrentItem(selectedPosition, false)
    }

    /**
     * The listener is stored weakly so that an adapter created later in initTabHost can still
     * receive it. It is also passed straight to any adapter that already exists.
     */
    override fun setSearchBarAnimationListener(searchBarAnimationListener: ISearchBarAnimationListener) {
        this.searchBarAnimationListener = WeakReference(searchBarAnimationListener)
        fragmentTabHostAdapter?.setSearchBarAnimationListener(searchBarAnimationListener)
    }

    /**
     * Applies the value only to the current page's fragment, and only when it is an
     * ILazyLoadedPage whose visibility differs.
     */
    override fun setSubFragmentVisibility(visibility: Int) {
        val fragment = fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)
        val lazyLoadedPage = fragment as? ILazyLoadedPage
        lazyLoadedPage?.let {
            if (it.visibility != visibility) {
                it.visibility = visibility
            }
        }
    }

    companion object {
        private const val TAG = "MultiTabsFragment"
        /**
         * Bundle key for the selected page index, written in onSaveInstanceState and read in
         * onViewStateRestored.
         */
        private const val SELECTED_TAB_POSITION_KEY = "SelectedTabPositionKey"
    }


}
