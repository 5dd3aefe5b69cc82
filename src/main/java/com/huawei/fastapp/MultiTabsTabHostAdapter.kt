/*
 * ViewPager2 adapter that turns each PageTabInfo into a list page. createFragment copies the tab's
 * fields into a CommonReqInfo and then either resolves a secondary-tab shell through
 * SecondaryTabRegister and TabRegistry or builds a third-level list Offer for Launcher; every
 * failure path returns an empty Fragment so the pager always gets a page. After creation, pages
 * are found again by FragmentStateAdapter's tag, which getFragment and notifyChanged use to push
 * data refreshes and to attach the search-bar animation listener the adapter keeps weakly.
 */
package com.huawei.fastapp

import android.os.Bundle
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
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry
import java.lang.ref.WeakReference

/**
 * Pager adapter with one page per PageTabInfo. isSecondaryTab is read inside createFragment, so it has
 * to be set before the pager asks for pages; pages already created keep the kind they were built
 * with.
 */
class MultiTabsTabHostAdapter(
    var tabItemList: List<PageTabInfo>,
    val mFragmentManager: FragmentManager,
    val mLifeCycle: Lifecycle
) :
    FragmentStateAdapter(mFragmentManager, mLifeCycle) {
    /**
     * When true only the page at position 0 gets the search-bar animation; when false every page
     * implementing ISearchBarAnimationObserver does.
     */
    private var onlyFirstTabSearchAnimation = false

    private var isSecondaryTab: Boolean = false

    /**
     * Weak so the adapter does not keep the listener alive; once it is collected,
     * setSearchBarAnimation attaches nothing.
     */
    private var searchBarAnimationListenerRef: WeakReference<ISearchBarAnimationListener>? = null

    override fun getItemCount(): Int {
        return tabItemList.size
    }

    /**
     * Notified through onTabDestroyed when notifyChanged finds no live fragment for a tab.
     */
    var iTabPageListener: ITabPageListener? = null

    var fragmentManager: FragmentManager? = null

    companion object {
        const val TAG = "MultiTabsFragmentTabHostAdapter"
    }

    /**
     * Both branches fill the same fields from differently named PageTabInfo properties (title to
     * URI, count to marginTop, summary to title, tag to traceId, heading to returnTabId,
     * pageCategory to pageLevel, position to swipeDownRefresh, hint to statKey, offset to style);
     * only the tab style and the build path differ, so a mapping change must be made in both.
     */
    override fun createFragment(position: Int): Fragment {
        // An empty list yields a blank Fragment rather than indexing into it.
        if (ListUtils.isEmpty(tabItemList)) {
            AppLogger.e("AppListFragment", "empty tabItemList. getItem position = $position")
            return Fragment()
        }
        var tabItem = tabItemList[position]
        var commonReqInfo = CommonReqInfo()
        commonReqInfo.setSupportNetwrokCache(true)
        // The title doubles as the URI that createSecondComponentFragment passes to TabRegistry.
        commonReqInfo.setUri(tabItem.title)
        if (isSecondaryTab) {
            // Secondary tabs pick SECONDARY_MULTI_TAB when isSpecialMode is set, else
            // SECONDARY_LIST_TAB; the third-level branch always uses THIRD_TAB.
            commonReqInfo.setTabStyle(if (tabItem.isSpecialMode) {
                TabStyle.SECONDARY_MULTI_TAB
            } else {
                TabStyle.SECONDARY_LIST_TAB
            })
            // 创建二级列表外壳
            commonReqInfo.setFragmentID(tabItem.pageType)
            commonReqInfo.setMarginTop(tabItem.count)
            commonReqInfo.setTitle(tabItem.summary)
            commonReqInfo.setTraceId(tabItem.tag)
            commonReqInfo.setNeedShowTitle(false)
            commonReqInfo.setReturnTabId(tabItem.heading)
            commonReqInfo.setSpinnerItem(tabItem.spinnerItem)
            commonReqInfo.setDataFilterSwitch(tabItem.filterSwitch)
            commonReqInfo.setSelected(false)
            commonReqInfo.setPageLevel(tabItem.pageCategory)
            commonReqInfo.setSwipeDownRefresh(tabItem.position)
            commonReqInfo.setStatKey(tabItem.hint)
            // The style set from offset is the key SecondaryTabRegister is queried with.
            commonReqInfo.setStyle(tabItem.offset)
            return createSecondComponentFragment(commonReqInfo)
        } else {
            commonReqInfo.setTabStyle(TabStyle.THIRD_TAB)
            // 创建三级列表内容
            commonReqInfo.setFragmentID(tabItem.pageType)
            commonReqInfo.setMarginTop(tabItem.count)
            commonReqInfo.setTitle(tabItem.summary)
            commonReqInfo.setTraceId(tabItem.tag)
            commonReqInfo.setNeedShowTitle(false)
            commonReqInfo.setReturnTabId(tabItem.heading)
            commonReqInfo.setSpinnerItem(tabItem.spinnerItem)
            commonReqInfo.setDataFilterSwitch(tabItem.filterSwitch)
            commonReqInfo.setSelected(false)
            commonReqInfo.setPageLevel(tabItem.pageCategory)
            commonReqInfo.setSwipeDownRefresh(tabItem.position)
            commonReqInfo.setStatKey(tabItem.hint)
            commonReqInfo.setStyle(tabItem.offset)
            var offer = getThirdFragmentOffer(commonReqInfo)
            // A null Offer only comes from the two exceptions caught in getThirdFragmentOffer; the
            // page then stays blank.
            if (offer == null) {
                AppLogger.e("AppListFragment", "getItem, offer == null, position: $position")

                return Fragment()
            }
            val fragment = Launcher.getLauncher().makeFragment<Fragment>(offer)
            return fragment
        }
    }

    /**
     * 获取三级列表Offer
     * @param commonReqInfo CommonReqInfo
     * @return Offer?
     */
    private fun getThirdFragmentOffer(commonReqInfo: CommonReqInfo): Offer? {
        var fragmentOffer: Offer? = null
        // Only IllegalArgumentException and ClassCastException are caught; anything else
        // propagates out of createFragment to the pager.
        try {
            // 创建AppListFragment协议
            val appListFragmentProtocol = AppListFragmentProtocol<AppListFragmentRequest>()
            val appListFragmentRequest = AppListFragmentRequest()
            // 设置数据
            appListFragmentRequest.setCommonReqInfo(commonReqInfo)
            // 设置协议
            appListFragmentProtocol.setRequest(appListFragmentRequest)
            // 生成三级列表offer
            fragmentOffer =
                Offer("simple.select.tab.list.fragment", appListFragmentProtocol)
        } catch (exception: IllegalArgumentException) {
            AppLogger.e(TAG, "getTabFragmentOffer IllegalArgumentException!")
        } catch (exception: ClassCastException) {
            AppLogger.e(TAG, "getTabFragmentOffer ClassCastException!")
        }
        return fragmentOffer
    }

    /**
     * Registered secondary fragments take precedence, keyed by the request's style; otherwise
     * TabRegistry is asked for an Offer by URI, and if that also yields null the page is an empty
     * Fragment.
     */
    fun createSecondComponentFragment(commonRequest: CommonReqInfo): Fragment {
        // 判断当前Tab是否已注册，注册过的直接使用注册的Fragment
        val fragment = SecondaryTabRegister.getTabFragment(commonRequest.getStyle(), commonRequest)
        if (fragment != null) {
            return fragment
        }
        // 没有的继续执行已有逻辑
        val fragmentOffer = TabRegistry.getTabFragmentOffer(commonRequest.getUri(), commonRequest)
        val component: Fragment
        if (null != fragmentOffer) {
            component = Launcher.getLauncher().makeFragment(fragmentOffer)
        } else {
            AppLogger.e(
                TAG,
                "getItem, offer == null, position: " + commonRequest + ".fragmentID"
            )
            component = Fragment()
        }

        return component
    }

    /**
     * Searches mFragmentManager, the manager given to FragmentStateAdapter, not the nullable
     * fragmentManager property; it returns null when no fragment with that tag is held there, and
     * otherwise also re-applies the search-bar animation setup to the found fragment.
     */
    fun getFragment(position: Int?) : Fragment? {
        // FragmentStateAdapter以"f"加位置作为Fragment的tag
        val fragment = mFragmentManager.findFragmentByTag("f$position")
        setSearchBarAnimation(fragment, position)

        return fragment
    }

    /**
     * Walks every tab by index: no live fragment means iTabPageListener.onTabDestroyed is called
     * with the tab, an IDataChangedObserver fragment gets the bundle through onDataChanged, and
     * any other fragment is only logged. The bundle is forwarded as is, null included.
     */
    fun notifyChanged(bundle: Bundle?) {
        tabItemList.forEachIndexed { index, tabItem ->
            val fragment = getFragment(index)
            if (null == fragment) {
                iTabPageListener?.onTabDestroyed(tabItem, bundle)
            } else if (fragment is IDataChangedObserver) {
                (fragment as IDataChangedObserver).onDataChanged(bundle)
            } else {
                AppLogger.e(TAG, "notifyChanged, fragment = $fragment, iTabPageListener = $iTabPageListener")
            }
        }
    }

    /**
     * 刷新对应的TabPage
     */
    fun refreshTabPage(bundle: Bundle?) {
        // The is-check fails only for null, so a null bundle is logged and no page is refreshed.
        if (bundle is Bundle) {
            notifyChanged(bundle)
        } else {
            AppLogger.e(TAG, "refreshTabPage, bundle == null")
        }
    }

    fun setIsSecondaryTab(isSecondaryTab: Boolean) {
        this.isSecondaryTab = isSecondaryTab
    }

    fun setOnlyFisrtTabSearchAnimation(onlyFisrtTabSearchAnimation: Boolean) {
        onlyFirstTabSearchAnimation = onlyFisrtTabSearchAnimation
    }

    /**
     * 设置页面上搜索按钮的动画Listener
     * @param fragment Fragment
     * @param position 当前position
     */
    fun setSearchBarAnimation(fragment: Fragment?, position: Int?) {
        // Nothing happens unless the fragment is present, implements ISearchBarAnimationObserver
        // and the weak listener still resolves. Example: with onlyFirstTabSearchAnimation true,
        // calls for positions 0, 1 and 2 give the listener and setNeedSearchAnimation(true) to
        // position 0 only, and the calls for 1 and 2 change nothing; with it false all three
        // receive both.
        fragment ?: return

        if (fragment !is ISearchBarAnimationObserver) {
            return
        }

        if (searchBarAnimationListenerRef?.get() == null) {
            return
        }

        // 所有Tab都设置动画
        if (!onlyFirstTabSearchAnimation) {
            (fragment as ISearchBarAnimationObserver).setSearchBarAnimationListener(
                searchBarAnimationListenerRef?.get()
            )
            (fragment as ISearchBarAnimationObserver).setNeedSearchAnimation(true)
            return
        }

        // 只有第一个有动画
        if (position == 0) {
            (fragment as ISearchBarAnimationObserver).setSearchBarAnimationListener(
                searchBarAnimationListenerRef?.get()
            )
            (fragment as ISearchBarAnimationObserver).setNeedSearchAnimation(true)
        }
    }

    /**
     * 设置搜索动画监听器
     * @param searchBarAnimationListener ISearchBarAnimationListener
     */
    fun setSearchBarAnimationListener(searchBarAnimationListener: ISearchBarAnimationListener) {
        // Only a weak reference is kept, so the caller must hold the listener strongly for
        // animations to keep being attached.
        searchBarAnimationListenerRef = WeakReference(searchBarAnimationListener)
    }
}
