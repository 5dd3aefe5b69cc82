/*
 * A ViewPager2 adapter that builds one fragment per PageTabInfo and pushes refresh bundles to the
 * fragments that already exist. createFragment copies tab properties into a CommonReqInfo and
 * chooses a source. Secondary tabs try SecondaryTabRegister, then TabRegistry. Other tabs get an
 * Offer from getThirdFragmentOffer, which Launcher turns into a fragment. Any failed lookup yields
 * a blank Fragment. refreshTabPage walks every tab index and finds each live fragment by tag
 * through getFragment. Each getFragment call also hands the weakly held search-bar listener to
 * fragments that observe it.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.SecondaryTabRegister
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry
import com.huawei.appmarket.support.preload.ViewPreloadManager
import com.huawei.fastapp.AppLogger
import com.huawei.fastapp.ListUtils2
import com.huawei.fastapp.PageTabInfo
import java.lang.ref.WeakReference

open class MultiTabsFragmentTabHostAdapter(tabItemList: List<PageTabInfo>,
                                           mFragmentManager: FragmentManager,
                                           mLifeCycle: Lifecycle) :
    FragmentStateAdapter(mFragmentManager, mLifeCycle) {

    companion object {
        private const val TAG = "MultiTabsFragmentTabHostAdapter"
    }

    /**
     * When true, only the fragment at index 0 receives the search-bar listener; otherwise every
     * observing fragment does.
     */
    private var onlyFisrtTabSearchAnimation: Boolean = false

    /**
     * Held weakly, so the adapter does not keep the listener alive; once it is cleared,
     * setSearchBarAnimation does nothing.
     */
    private var searchBarAnimationListener: WeakReference<ISearchBarAnimationListener>? = null

    /**
     * Drives getItemCount and createFragment by position; reassigning it here triggers no notify
     * call.
     */
    var tabItemList: List<PageTabInfo>
    var fragmentManager: FragmentManager? = null
    /**
     * Only stored and returned in this class; no fragment creation step reads it.
     */
    private var isVerticalTab = false
    /**
     * Read in createFragment to choose between the secondary-tab path and the Offer path.
     */
    private var isSecondaryTab: Boolean = false
    /**
     * Passed only to fragments that are AppListFragment instances.
     */
    private var viewPreloadManager: ViewPreloadManager? = null
    /**
     * Same manager handed to FragmentStateAdapter, so the tag lookups in getFragment search the
     * fragments it added.
     */
    val mFragmentManager: FragmentManager
    val mLifeCycle: Lifecycle
    /**
     * Told about tabs that have no live fragment during a refresh; when null, those tabs are
     * skipped.
     */
    var iTabPageListener: ITabPageListener? = null
    /**
     * Copied into each CommonReqInfo at creation time, so changing it affects only fragments
     * created afterwards.
     */
    private var overScrollEnable: Boolean = true

    init {
        this.tabItemList = tabItemList
        this.mFragmentManager = mFragmentManager
        this.mLifeCycle = mLifeCycle
    }

    fun getIsVerticalTab(): Boolean {
        return isVerticalTab
    }

    fun setIsVerticalTab(isVerticalTab: Boolean) {
        this.isVerticalTab = isVerticalTab
    }

    fun setOnlyFisrtTabSearchAnimation(onlyFisrtTabSearchAnimation: Boolean) {
        this.onlyFisrtTabSearchAnimation = onlyFisrtTabSearchAnimation
    }

    open fun setOverScrollEnable(overScrollEnable: Boolean) {
        this.overScrollEnable = overScrollEnable
    }

    fun setIsSecondaryTab(isSecondaryTab: Boolean) {
        this.isSecondaryTab = isSecondaryTab
    }

    open fun setViewPreloadManager(viewPreloadManager: ViewPreloadManager?) {
        this.viewPreloadManager = viewPreloadManager
    }

    /**
     * A null bundle is logged and ignored, so no fragment or listener is notified.
     */
    fun refreshTabPage(bundle: Bundle?) {
        if (null != bundle) {
            notifyChanged(bundle)
        } else {
            AppLogger.e(TAG, "refreshTabPage, bundle == null")
        }
    }

    private fun notifyChanged(bundle: Bundle) {
        // Example: with three tabs where only tab 1 has been created, tab 1 gets onDataChanged if
        // it observes data, and tabs 0 and 2 go to onTabDestroyed.
        tabItemList.forEachIndexed { index, tab ->
            val fragment: Fragment? = getFragment(index)
            if (null != fragment) {
                if (fragment is IDataChangedObserver) {
                    fragment.onDataChanged(bundle)
                } else {
                    AppLogger.e(
                        TAG,
                        "notifyChanged, fragment = $fragment, iTabPageListener = $iTabPageListener"
                    )
                }
            } else {
                iTabPageListener?.run {
                    onTabDestroyed(tab, bundle)
                }
            }
        }
    }

    /**
     * A null index builds the tag "fnull", which finds no fragment. The lookup also re-applies the
     * search-bar listener, so notifyChanged does this for every tab it visits.
     */
    fun getFragment(index: Int?): Fragment? {
        // FragmentStateAdapter tags its fragments with "f" + item id
        val fragment: Fragment? = mFragmentManager.findFragmentByTag("f$index")
        setSearchBarAnimation(fragment, index)
        return fragment
    }

    /**
     * Example: with onlyFisrtTabSearchAnimation true, index 1 is left untouched while index 0 gets
     * the listener and needSearchAnimation = true. Non-observers and a missing or cleared listener
     * change nothing.
     */
    private fun setSearchBarAnimation(fragment: Fragment?, index: Int?) {
        if (fragment is ISearchBarAnimationObserver) {
            searchBarAnimationListener?.get()?.let {
                if (!onlyFisrtTabSearchAnimation) {
                    fragment.setSearchBarAnimationListener(searchBarAnimationListener?.get())
                    fragment.needSearchAnimation = true
                } else {
                    if (index == 0) {
                        fragment.setSearchBarAnimationListener(searchBarAnimationListener?.get())
                        fragment.needSearchAnimation = true
                    }
                }
            }
        }
    }

    fun setSearchBarAnimationListener(searchBarAnimationListener: ISearchBarAnimationListener) {
        this.searchBarAnimationListener = WeakReference(searchBarAnimationListener)
    }

    override fun getItemCount(): Int = tabItemList.size

    /**
     * An empty tab list returns a blank Fragment instead of indexing into the list.
     */
    override fun createFragment(position: Int): Fragment {
        val tab: PageTabInfo

        if (ListUtils2.isEmpty(tabItemList)) {
            AppLogger.e("AppListFragment", "empty tabItemList. getItem position = $position")
            return Fragment()
        } else {
            tab = this.tabItemList[position]
        }

        // A subclass may return null here; a fresh CommonReqInfo is then used.
        val commonReqInfo: CommonReqInfo = createCommonReqInfo()?: CommonReqInfo()
        // Each field below copies one tab property exactly as paired here. Network cache, hidden
        // title and unselected state are fixed for every tab.
        commonReqInfo.isSupportNetwrokCache = true
        commonReqInfo.uri = tab.title
        commonReqInfo.fragmentID = tab.pageType
        commonReqInfo.marginTop = tab.count
        commonReqInfo.title = tab.summary
        commonReqInfo.traceId = tab.tag
        commonReqInfo.isNeedShowTitle = false
        commonReqInfo.returnTabId = tab.heading
        commonReqInfo.spinnerItem = tab.spinnerItem
        commonReqInfo.dataFilterSwitch = tab.filterSwitch
        commonReqInfo.isSelected = false
        commonReqInfo.pageLevel = tab.pageCategory
        commonReqInfo.swipeDownRefresh = tab.position
        commonReqInfo.statKey = tab.hint
        commonReqInfo.style = tab.offset
        commonReqInfo.isRefresh = tab.isEnabled
        commonReqInfo.isV2Engine = tab.isTypeCodeTwo
        commonReqInfo.isOverScrollEnable = overScrollEnable

        // Secondary tabs get SECONDARY_MULTI_TAB or SECONDARY_LIST_TAB from isSpecialMode. All
        // others get THIRD_TAB, and a null offer gives a blank Fragment.
        val fragment: Fragment = if (isSecondaryTab) {
            if (tab.isSpecialMode) {
                commonReqInfo.tabStyle = TabStyle.SECONDARY_MULTI_TAB
            } else {
                commonReqInfo.tabStyle = TabStyle.SECONDARY_LIST_TAB
            }
            createSecondComponentFragment(commonReqInfo)
        } else {
            commonReqInfo.tabStyle = TabStyle.THIRD_TAB
            val fragmentOffer = getThirdFragmentOffer(commonReqInfo)
            if (fragmentOffer == null) {
                AppLogger.e("AppListFragment", "getItem, offer == null, position: $position")
                Fragment()
            } else {
                Launcher.getLauncher().makeFragment(fragmentOffer)
            }
        }

        val view = fragment
        // The fragment itself is checked; lazy-loaded pages start invisible.
        if (view is ILazyLoadedPage) {
            view.visibility = View.INVISIBLE
        }

        // Applies only when a preload manager was set before this fragment was created.
        viewPreloadManager?.let {
            if (view is AppListFragment<*>) {
                view.setViewPreloadManager(it)
            }
        }
        return fragment
    }

    /**
     * Tries SecondaryTabRegister keyed by style first. If that returns null, it uses TabRegistry
     * keyed by uri. If no offer is found either, it logs fragmentID and returns a blank Fragment.
     */
    private fun createSecondComponentFragment(commonReqInfo: CommonReqInfo): Fragment {
        val fragmentCreator = SecondaryTabRegister.getTabFragment(commonReqInfo.style, commonReqInfo)
        if (fragmentCreator != null) {
            return fragmentCreator
        }
        val offer = TabRegistry.getTabFragmentOffer(
                commonReqInfo.uri, commonReqInfo)

        return if (offer != null) {
            Launcher.getLauncher().makeFragment(offer)
        } else {
            AppLogger.e("MultiTabsFragmentTabHostAdapter", "getItem, offer == null, position: " +
                    commonReqInfo.fragmentID)
            Fragment()
        }
    }

    /**
     * Hook for subclasses to supply a preconfigured CommonReqInfo; createFragment overwrites the
     * tab-derived fields afterwards.
     */
    open fun createCommonReqInfo(): CommonReqInfo? {
        return CommonReqInfo()
    }

    /**
     * Wraps a request carrying commonReqInfo in an AppListFragmentProtocol and names it by engine
     * version. An IllegalArgumentException or ClassCastException while building it leaves offer
     * null.
     */
    open fun getThirdFragmentOffer(commonReqInfo: CommonReqInfo): Offer? {
        var offer: Offer? = null
        try {
            val fragmentProtocol = AppListFragmentProtocol<AppListFragmentRequest>()
            val request = AppListFragmentRequest()
            request.isRefresh = commonReqInfo.isRefresh
            request.setCommonReqInfo(commonReqInfo)
            fragmentProtocol.request = request

            // The isV2Engine flag, copied from tab.isTypeCodeTwo, selects the v2 protocol name.
            val protocolName = if (commonReqInfo.isV2Engine) {
                "simple.list.fragment.v2"
            } else {
                "simple.list.fragment"
            }

            offer = Offer(protocolName, fragmentProtocol)
        } catch (ignored: IllegalArgumentException) {
            AppLogger.e("MultiTabsFragmentTabHostAdapter", "getTabFragmentOffer IllegalArgumentException!")
        } catch (ignored: ClassCastException) {
            AppLogger.e("MultiTabsFragmentTabHostAdapter", "getTabFragmentOffer ClassCastException!")
        }

        return offer
    }
}
