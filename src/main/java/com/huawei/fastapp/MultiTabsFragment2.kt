/*
 * Hosts sub-tab pages in a ViewPager2 whose swipe is turned off, so pages change only when the tab
 * bar calls onTabSelect or when a selection is restored. initListDataLayout must run first,
 * because it finds the pager, builds the adapter from tabItemList and links it to the page-change
 * callback. A detail response rebuilds the tab list and jumps back to defaultSelectedPosition, and
 * onResponseStart sets response code 1 on a response that succeeded but holds one tab or none.
 * Selection, reselection, visibility and top-of-scroll queries go to whichever fragment sits at
 * the pager's current item.
 */
package com.huawei.fastapp

import android.content.Intent
import android.os.Bundle
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ResetPageCache
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportData
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportHelper
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsSelectListener
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener
import com.huawei.appgallery.foundation.ui.framework.listener.ScrollOnTop
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse
import com.huawei.appgallery.taskfragment.api.TaskFragment
import com.huawei.fastapp.app.card.FragFastapp
import com.huawei.secure.android.common.intent.SafeBundle

import java.lang.ref.WeakReference

abstract class MultiTabsFragment2 : FragFastapp<AppListFragmentProtocol<AppListFragmentRequest>>(),
    MultiTabsSelectListener {

    var tabsContentLayout: View? = null
    var tabPagerAdapter: LazyFragmentChangeCallBack? = null
    var tabAdapter: MultiTabsTabHostAdapter? = null
    var fragmentTabHost: ViewPager2? = null
    /**
     * Starts at 0 and is replaced by the saved position in onViewStateRestored; each response
     * jumps back to it, and the deferred click report uses it.
     */
    var defaultSelectedPosition: Int = 0
    /**
     * Set when a response arrives while this column is unselected, and cleared once
     * onColumnSelected sends the click report.
     */
    private var pendingTabReport: Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.layout_app_list_content_fragment
    }

    override fun initListDataLayout() {
        val listContentLayout = rootView.findViewById<FrameLayout>(R.id.list_content_layout)
        this.listDataLayout = listContentLayout
        createContentLayout(listContentLayout)
        initTabHost(listDataLayout)
        tabsContentLayout = listDataLayout.findViewById<View>(R.id.tabs_content_layout)
        tabsContentLayout?.setOnGenericMotionListener(View.OnGenericMotionListener { v, event ->
            // 拦截指针设备的滚动事件
            if ((event.getSource() and InputDevice.SOURCE_CLASS_POINTER) != 0
                && (event.getAction() == MotionEvent.ACTION_SCROLL)
            ) {
                return@OnGenericMotionListener true
            }

            // Returning false passes every other generic motion event on to normal handling.
            false
        })
    }

    fun initTabHost(viewGroup: View) {
        fragmentTabHost = viewGroup.findViewById<ViewPager2>(R.id.tab_layout)

        // With user input off, only setCurrentItem calls move the pager.
        fragmentTabHost?.isUserInputEnabled = false

        // The callback is created once and kept when the view is rebuilt; each new pager registers
        // it again, and onDestroyView unregisters it.
        if (tabPagerAdapter == null) {
            tabPagerAdapter = LazyFragmentChangeCallBack(childFragmentManager)
        }
        fragmentTabHost?.registerOnPageChangeCallback(tabPagerAdapter!!)

        // 记录本 MultiTabsFragment 当前的初始值
        tabPagerAdapter?.columnSelected = isSelected

        Logger.e(TAG, "initTabHost tabItemList:" + this.tabItemList?.size)

        // A null tabItemList gives an empty adapter, so there are no pages until
        // onResponseReadyHook supplies the list.
        val tabAdapter = MultiTabsTabHostAdapter(tabItemList ?: listOf(), childFragmentManager,
            this.lifecycle)
        tabAdapter.iTabPageListener = ResetPageCache(this)
        tabAdapter.fragmentManager = childFragmentManager

        // 若初始化此 Tab 时已经设置了对应的搜索框动画监听器，则创建每个子 Tab 时需要将该监听器设置下去
        if (searchBarAnimationListener != null) {
            // The listener is held weakly, so it may already be cleared; in that case no listener
            // is passed down.
            searchBarAnimationListener!!.get()?.let {
                tabAdapter.setSearchBarAnimationListener(it)
            }
        }

        fragmentTabHost?.setAdapter(tabAdapter)

        this.tabAdapter = tabAdapter
        // This link lets the callback reach the fragments that the adapter creates.
        tabPagerAdapter?.setFragmentProvider(tabAdapter)
    }

    override fun initTitleInfo() {
    }

    override fun onTabSelect(tabIndex: Int) {
        // Passing false jumps straight to the page without a smooth-scroll animation.
        fragmentTabHost?.setCurrentItem(tabIndex, false)
        reportTabClick(tabIndex)
    }

    override fun onTabUnSelect(tabIndex: Int) {
    }

    /**
     * The reselect only reaches the child if it implements OnColumnChangeListener; otherwise
     * nothing happens.
     */
    override fun onTabReSelect(tabIndex: Int) {
        var retFragment: Fragment? = null
        if (null != tabAdapter) {
            retFragment = tabAdapter?.getFragment(tabIndex)
        }
        var fragment: OnColumnChangeListener? = null
        if (retFragment is OnColumnChangeListener) {
            fragment = retFragment
        }
        fragment?.onColumnReselected()
    }

    override fun onResponseReadyHook(response: DetailResponse<*>) {
        val tabInfoList = ArrayList<StartupResponse.TabInfo>()
        // A null tabInfo_ gives an empty list, and any entry that is not a TabInfo is dropped.
        tabInfoList.addAll(response.tabInfo_?.filterIsInstance<StartupResponse.TabInfo>() ?: listOf())

        val showTabList = transTabInfo(tabInfoList, response.returnTabId_) ?: listOf()

        setTabItemList(showTabList)
        tabAdapter?.tabItemList = showTabList
        tabAdapter?.notifyDataSetChanged()
        // 如果响应成功代码走到这里,说明tab页面已经创建，强制恢复至选中态
        fragmentTabHost?.setCurrentItem(defaultSelectedPosition, false)
        // The click report for the restored tab is held back until the column is selected.
        if (!isSelected) pendingTabReport = true
    }

    override fun initLayoutBySuccRes(response: ITabResponse<*>?) {
    }

    abstract fun createContentLayout(listDataLayout: ViewGroup)

    open fun restoreSelectedSubTab(position: Int) {
        tabAdapter?.notifyDataSetChanged()
        fragmentTabHost?.setCurrentItem(position, false)
    }

    /**
     * Returns false when there is no adapter, no fragment at the current item, or a fragment that
     * is not ScrollOnTop.
     */
    open  override fun isChildOnTop(): Boolean {
        val isChildTop: Boolean = false
        val tabFragmentAdapter: MultiTabsTabHostAdapter? = tabAdapter
        val fragment =
            tabFragmentAdapter?.getFragment(fragmentTabHost?.getCurrentItem())
                ?: return isChildTop

        if (fragment is ScrollOnTop) {
            return (fragment as ScrollOnTop).isOnTop()
        } else {
            Logger.w(
                TAG, "isChildOnTop(), unknown type, fragment: " + fragment
                        + ", uri:" + uri
            )
        }
        return isChildTop
    }

    override fun onColumnReselected() {
        val tabFragmentAdapter: MultiTabsTabHostAdapter? = tabAdapter
        val fragment =
            tabFragmentAdapter?.getFragment(fragmentTabHost?.getCurrentItem())
        if (fragment is OnColumnChangeListener) {
            fragment.onColumnReselected()
        }
    }

    override fun onColumnSelected(tabIndex: Int) {
        super.onColumnSelected(tabIndex)
        tabPagerAdapter?.columnSelected = true
        // onColumnSelected 时若待 set 的 tab 上报项存在，且 ViewPager 的 count 不为零，则触发
        if (pendingTabReport && (if (tabAdapter == null) 0 else tabAdapter!!.itemCount) != 0) {
            reportTabClick(defaultSelectedPosition)
            pendingTabReport = false
        }
    }

    override fun onColumnUnselected() {
        super.onColumnUnselected()
        tabPagerAdapter?.columnSelected = false
    }

    /**
     * The callback is unregistered before the pager reference is dropped, because afterwards the
     * pager can no longer be reached to unregister it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tabAdapter?.iTabPageListener = null
        tabAdapter?.fragmentManager = null
        tabAdapter = null
        if (tabPagerAdapter != null && fragmentTabHost != null) {
            fragmentTabHost!!.unregisterOnPageChangeCallback(tabPagerAdapter!!)
        }
        fragmentTabHost?.setAdapter(null)
        fragmentTabHost = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        fragmentTabHost?.let {
            // Saves the current page so that onViewStateRestored can select it again.
            SafeBundle(outState).putInt(SELECTED_TAB_POSITION_KEY,
                it.currentItem)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState == null) {
            return
        }
        defaultSelectedPosition = SafeBundle(savedInstanceState)
            .getInt(SELECTED_TAB_POSITION_KEY)
        // The adapter is notified before the jump, so the restored position applies to the current
        // tab list.
        restoreSelectedSubTab(defaultSelectedPosition)
    }

    override fun isOnTop(): Boolean {
        return isChildOnTop()
    }

    override fun onSelectedMultiTabPage(tabIndex: Int) {
        // Children notification
        val retFragment = fragmentTabHost
            ?.let { tabAdapter?.getFragment(it.currentItem) }
        // The child is reached through the pager's current item rather than tabIndex, so the page
        // on screen gets the notification.
        val fragment: OnColumnChangeListener? = retFragment as? OnColumnChangeListener
        fragment?.onColumnSelected(fragmentTabHost!!.getCurrentItem())
    }

    override fun onUnSelectedMultiTabPage() {
        // Children notification
        val retFragment = tabAdapter
            ?.getFragment(fragmentTabHost?.getCurrentItem())
        val fragment: OnColumnChangeListener? = retFragment as? OnColumnChangeListener
        fragment?.onColumnUnselected()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }


    override fun onRefreshTabPage() {
        val bundle = Bundle()
        // The filter switch and spinner item are passed to the sub-pages under these keys.
        bundle.putSerializable("data_filter_switch", dataFilterSwitch)
        bundle.putSerializable("spinner_item", spinnerItem)
        tabAdapter?.refreshTabPage(bundle)
    }

    override fun onResponseStart(task: TaskFragment.Response?) {
        super.onResponseStart(task)
        val response = task?.responseObj as? DetailResponse<*>
        if (response != null) {
            val rtnCode_ = response.getRtnCode_()
            // Example: rtnCode_ 0, responseCode 0 and a tabInfo_ of size 1 give responseCode 1. A
            // null tabInfo_ counts as 0 tabs and is also marked; two or more tabs leave the code
            // unchanged.
            if (rtnCode_ == 0 && response.responseCode == 0) {
                val tabInfoNum: Int? = response.tabInfo_?.size;
                if ((tabInfoNum ?: 0) <= 1) {
                    response.setResponseCode(1);
                }
            }
        }
    }

    override fun getTabDataCache(): TaskFragment.Response? {
        // Returning null means no cached tab response is offered.
        return null
    }

    override fun setSubFragmentVisibility(visible: Int) {
        val adapter =
            tabAdapter ?: return
        val fragment = adapter.getFragment(fragmentTabHost?.currentItem)

        val lazyLoadedPage = fragment as? ILazyLoadedPage ?: return
        // Skips the call when the page already has the requested visibility.
        if (lazyLoadedPage.getVisibility() == visible) return

        lazyLoadedPage.setVisibility(visible)
    }

    override fun setSearchBarAnimationListener(listener: ISearchBarAnimationListener) {
        // Kept in a weak reference so that initTabHost can hand it to an adapter built later; an
        // existing adapter gets it straight away.
        searchBarAnimationListener = WeakReference(listener)
        tabAdapter?.setSearchBarAnimationListener(listener)
    }

    fun reportTabClick(tabIndex: Int) {
        val tabItem = tabItemList?.getOrNull(tabIndex)
        // Only a tab with a non-empty title is reported; an index out of range gives null and a
        // warning is logged. The title is used as the tab id and the summary as the tab name.
        if (tabItem?.getTitle()?.length ?: 0 > 0) {
            reportClickEvent(tabItem?.getTitle())
            val reportData: TabClickReportData? = TabClickReportData.Builder()
                .tabId(tabItem?.getTitle())
                .tabName(tabItem?.getSummary())
                .serviceType(ServiceTypeUtils.getServiceType(activity).toString())
                .build()
            TabClickReportHelper.onTabClickReport(reportData)
            Logger.e(TAG, "reportTabClick, subtab_click, tabId = " + tabItem?.getTitle())
        } else {
            Logger.w(TAG, "reportTabClick, tabItem = " + tabItem?.getTitle())
        }
    }

    abstract fun updateSubTabData(tabList: List<PageTabInfo>)

    companion object {
        const val TAG: String = "MultiTabsFragment"
        const val SELECTED_TAB_POSITION_KEY = "SelectedTabPositionKey"
    }

}
