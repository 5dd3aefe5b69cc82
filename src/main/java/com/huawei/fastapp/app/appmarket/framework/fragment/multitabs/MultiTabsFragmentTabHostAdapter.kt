/*
 * A ViewPager2 adapter that builds one page fragment per PageTabInfo and pushes refresh data to
 * the pages that already exist. createFragment copies a tab's fields into a CommonReqInfo, wraps
 * it in an AppListFragmentProtocol offer and asks the Launcher to make the fragment; an empty list
 * or a failed offer yields a blank Fragment instead. refreshTabPage walks every tab, finds its
 * live fragment by the "f" + position tag that FragmentStateAdapter gives fragments when item ids
 * equal positions, and either passes the Bundle to it or tells the ITabPageListener that the tab
 * is gone. setTabItemList only swaps the list, so callers must notify the adapter themselves.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment.multitabs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer
import com.huawei.fastapp.CollectionUtils
import com.huawei.fastapp.FastAppLogger
import com.huawei.fastapp.PageTabInfo

class MultiTabsFragmentTabHostAdapter(
    private var tabItemList: List<PageTabInfo>,
    private val mFragmentManager: FragmentManager,
    private val lifecycle: Lifecycle
) : FragmentStateAdapter(mFragmentManager, lifecycle) {

    private var fragmentManager: FragmentManager? = null

    private var tabPageListener: ITabPageListener? = null

    /**
     * The message defaults to the ClassCastException text, so only the IllegalArgumentException
     * branch overwrites it; either failure is logged and returns null, which createFragment turns
     * into a blank Fragment.
     */
    private fun getThirdFragmentOffer(commonReqInfo: CommonReqInfo): Offer? {
        var str = "getTabFragmentOffer ClassCastException!"
        try {
            val appListFragmentProtocol =
                AppListFragmentProtocol<AppListFragmentRequest>()
            val appListFragmentRequest =
                AppListFragmentRequest()
            appListFragmentRequest.setCommonReqInfo(commonReqInfo)
            appListFragmentProtocol.setRequest(appListFragmentRequest)
            return Offer("simple.select.tab.list.fragment", appListFragmentProtocol)
        } catch (e: IllegalArgumentException) {
            str = "getTabFragmentOffer IllegalArgumentException!"
        } catch (unused: ClassCastException) {
            // str already holds the ClassCastException message
        }
        FastAppLogger.log(TAG, str)
        return null
    }

    /**
     * Looks up each tab's fragment by position; a tab whose fragment is not in mFragmentManager is
     * reported as destroyed, and the listener is skipped silently when none is set.
     */
    private fun notifyChanged(bundle: Bundle?) {
        this.tabItemList.forEachIndexed { index, tabItem ->
            val fragment = getFragment(index)
            if (fragment == null) {
                val iTabPageListener = this.tabPageListener
                if (iTabPageListener != null) {
                    iTabPageListener.onTabDestroyed(tabItem, bundle)
                }
            } else if (fragment is IDataChangedObserver) {
                fragment.onDataChanged(bundle)
            } else {
                // Reached only when a fragment exists but does not implement IDataChangedObserver,
                // so it gets no data and is just logged.
                FastAppLogger.log(TAG, "notifyChanged, fragment = " + fragment + ", iTabPageListener = " + this.tabPageListener)
            }
        }
    }


    override fun getItemCount(): Int {
        return this.tabItemList.size
    }

    fun getMFragmentManager(): FragmentManager {
        return this.mFragmentManager
    }

    fun getMLifeCycle(): Lifecycle {
        return this.lifecycle
    }

    fun getTabItemList(): List<PageTabInfo> {
        return this.tabItemList
    }

    /**
     * A null bundle is logged and dropped, so observers and the listener never receive null from
     * this path.
     */
    fun refreshTabPage(bundle: Bundle?) {
        if (bundle != null) {
            notifyChanged(bundle)
        } else {
            FastAppLogger.log(TAG, "refreshTabPage, bundle == null")
        }
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so getItemCount and createFragment see
     * the new list only after the caller notifies.
     */
    fun setTabItemList(tabItemList: List<PageTabInfo>) {
        this.tabItemList = tabItemList
    }

    override fun createFragment(position: Int): Fragment {
        // Guards the empty list so indexing below cannot fail; the placeholder Fragment shows
        // nothing.
        if (CollectionUtils.isEmpty(tabItemList)) {
            FastAppLogger.log("AppListFragment", "empty tabItemList. getItem position = $position");
            return Fragment();
        }
        // Position must be inside tabItemList; a shorter list after setTabItemList without a
        // notify would throw here.
        val item = tabItemList[position];
        // The mapping is positional, not by name: title becomes the URI, page type the fragment
        // ID, count the top margin, summary the title, tag the trace ID and heading the return tab
        // ID. Every page starts unselected, with its own title hidden, network cache on and the
        // THIRD_TAB style.
        val commonReqInfo = CommonReqInfo().apply {
            setSupportNetwrokCache(true)
            setUri(item.getTitle())
            setFragmentID(item.getPageType())
            setMarginTop(item.getCount())
            setTitle(item.getSummary())
            setTraceId(item.getTag())
            setNeedShowTitle(false)
            setReturnTabId(item.getHeading())
            setSpinnerItem(item.getSpinnerItem())
            setDataFilterSwitch(item.getFilterSwitch())
            setSelected(false)
            setPageLevel(item.getPageCategory())
            setTabStyle(TabStyle.THIRD_TAB);
        };
        val offer = getThirdFragmentOffer(commonReqInfo);
        if (offer == null) {
            FastAppLogger.log("AppListFragment", "getItem, offer == null, position: $position");
            return Fragment();
        } else {
            return Launcher.getLauncher().makeFragment(offer);
        }
    }

    /**
     * Position 3 gives tag "f3"; a null position gives "fnull", which matches no adapter-made
     * fragment, so the result is null.
     */
    fun getFragment(position: Int?): Fragment? {
        val sb = StringBuilder()
        sb.append("f")
        sb.append(position)
        return this.mFragmentManager.findFragmentByTag(sb.toString())
    }

    fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    fun getITabPageListener(): ITabPageListener? {
        return tabPageListener
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    fun setITabPageListener(listener: ITabPageListener?) {
        this.tabPageListener = listener
    }

    companion object {
        private val TAG = MultiTabsFragmentTabHostAdapter::class.java.name
    }

    /**
     * Only read and written through isEnabled and setEnabled.
     */
    private var enabled = false
}
