/*
 * Supplies the fragments for a pager of secondary tabs, one per PageTabInfo entry. getItem turns
 * the entry into a CommonReqInfo, asks createComponentFragment first, then a TabRegistry offer,
 * and falls back to an empty Fragment. setPrimaryItem tracks the shown page: it reveals the new
 * lazy-loaded page once the main tab is visible and hides the previous one, working with
 * nextScrollPosition so pages created off-screen start hidden. Created fragments that implement
 * IFragmentStatus are kept in a list that is told to check their status whenever the pager goes
 * idle; destroyItem and destroy remove them. Refresh bundles and gray-theme changes are pushed
 * from here to the fragments and the hosting activity.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.SecondaryTabRegister;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.IPageStatusListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.IFragmentStatus;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.uikit.hwviewpager.widget.HwFragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TabListPagerAdapter extends HwFragmentStatePagerAdapter {

    private static final String TAG = "TabListPagerAdapter";
    /**
     * Means no scroll state has been reported yet; isViewPageIdle counts it as idle, so status
     * checks are not blocked before the first updateViewPagerState call.
     */
    private static final int VIEW_PAGER_SCROLL_STATE_DEFAULT = -1;

    /**
     * May be null, in which case getCount reports zero pages; positions used by the pager index
     * straight into this list.
     */
    private List<PageTabInfo> tabItemList;
    /**
     * Set on every setPrimaryItem call; compared there to tell a real page change from a repeated
     * call.
     */
    protected Fragment mCurrentPrimaryItem = null;
    private FragmentManager mFragmentManager = null;
    private WeakReference<ISearchBarAnimationListener> searchBarAnimationListener;
    private ITabPageListener iTabPageListener;
    private boolean isNeedSearchAnimation = false;
    private boolean isOverScrollEnable = true;

    private ArrayList<IFragmentStatus> fragmentObserver = new ArrayList<>();

    /**
     * Held weakly; setSubTabPageGray does nothing once the activity has been collected.
     */
    private WeakReference<Activity> currentActivity;

    private int viewPagerState = VIEW_PAGER_SCROLL_STATE_DEFAULT;

    public TabListPagerAdapter(Activity activity, FragmentManager fragmentManager, List<PageTabInfo> list) {
        super(fragmentManager);
        this.tabItemList = list;
        this.mFragmentManager = fragmentManager;
        currentActivity = new WeakReference<>(activity);
        // Reads list.size(), so the constructor needs a non-null list even though getCount
        // tolerates null later.
        AppLogger.info(TAG, "TabListPagerAdapter, tabItemList.size: " + list.size());
    }

    /**
     * Makes a lazy-loaded page visible, but only when no main tab page is registered, its
     * reference has been cleared, or it is already visible; otherwise the page stays hidden until
     * a later setPrimaryItem call.
     */
    private void lazyLoadTabFragment(Fragment fragment) {
        if (iLazyLoadedPageRef != null) { // 主Tab页，懒加载
            ILazyLoadedPage iLazyLoadedPage = iLazyLoadedPageRef.get();
            if (iLazyLoadedPage != null && iLazyLoadedPage.getVisibility() != View.VISIBLE) { //待主Tab页可见
                return;
            }
        }

        if (fragment instanceof ILazyLoadedPage) {
            // 如果当前的Fragment是ILazyLoadedPage的实例并且Fragment是不可见的，那么重置view的不可见
            ILazyLoadedPage iLazyLoadedPage = (ILazyLoadedPage) fragment;
            if (iLazyLoadedPage.getVisibility() != View.VISIBLE) {
                iLazyLoadedPage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        return tabItemList != null ? tabItemList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        super.getItemPosition(object);
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged makes the pager destroy
        // every page and call getItem again; the result of the super call is ignored.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check on position; callers must pass a value below getCount.
        if (!ListUtils2.isEmpty(tabItemList)) {
            PageTabInfo tabItem = tabItemList.get(position);
            if (tabItem != null && !TextUtils.isEmpty(tabItem.getSummary())) {
                return tabItem.getSummary();
            }
        }
        // A tab with no summary shows no title.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (!ListUtils2.isEmpty(tabItemList)) {
            PageTabInfo tabItem = tabItemList.get(position);

            if (tabItem != null) {
                // Goes through the overridable hook so a subclass can supply its own request bean
                // before these fields are filled.
                CommonReqInfo commonReqInfo = createCommonReqInfo();
                commonReqInfo.setSupportNetwrokCache(true);
                commonReqInfo.setUri(tabItem.getTitle());
                commonReqInfo.setFragmentID(tabItem.getPageType());
                commonReqInfo.setMarginTop(tabItem.getCount());
                commonReqInfo.setTitle(tabItem.getSummary());
                commonReqInfo.setTabPage(!tabItem.isSpecialMode());
                commonReqInfo.setNeedShowTitle(false);
                commonReqInfo.setReturnTabId(tabItem.getHeading());
                commonReqInfo.setSpinnerItem(tabItem.getSpinnerItem());
                commonReqInfo.setDataFilterSwitch(tabItem.getFilterSwitch());
                commonReqInfo.setSelected(false);
                commonReqInfo.setStyle(tabItem.getOffset());
                commonReqInfo.setPageLevel(tabItem.getPageCategory());
                commonReqInfo.setStatKey(tabItem.getHint());
                commonReqInfo.setSwipeDownRefresh(tabItem.getPosition());
                commonReqInfo.setOrigTabId(tabItem.getUrl());
                commonReqInfo.setRealTabId(tabItem.getBannerUrl());
                commonReqInfo.setRefresh(tabItem.isEnabled());
                // isSpecialMode picks the multi-tab style and, through the earlier setTabPage
                // call, also marks the page as not a tab page.
                commonReqInfo.setTabStyle(tabItem.isSpecialMode() ? TabStyle.SECONDARY_MULTI_TAB : TabStyle.SECONDARY_LIST_TAB);
                commonReqInfo.setV2Engine(tabItem.isTypeCodeTwo());
                commonReqInfo.setOverScrollEnable(isOverScrollEnable);
                commonReqInfo.setTabHeaderImage(tabItem.getTabHeaderImage());
                commonReqInfo.setSetGray(tabItem.getGrayConfig());
                commonReqInfo.setTabTitleSelectColorAtmospherePic(tabItem.getSelectedTitleColor());

                // 如果该tab页面属于组件化化页面则返回
                fragment = createComponentFragment(commonReqInfo);
                // Falls back to the registry only when no component fragment exists; the registry
                // is keyed by the same title value that was set as the uri.
                if (fragment == null) {

                    Offer offer = TabRegistry.getTabFragmentOffer(tabItem.getTitle(), commonReqInfo);
                    if (offer != null) {
                        fragment = Launcher.getLauncher().makeFragment(offer);
                    } else {
                        AppLogger.error(TAG, "getItem, offer == null, position: " + position);
                    }
                }
                // 非当前滑动的item需要设置隐藏
                if (fragment != null) {
                    // Lazy pages built for any position other than nextScrollPosition start
                    // invisible. Example: with nextScrollPosition 2, getItem(1) and getItem(3)
                    // hide their pages, while getItem(2) stays visible. With the default -1, every
                    // lazy page starts hidden.
                    if (fragment instanceof ILazyLoadedPage && nextScrollPosition != position) {
                        ILazyLoadedPage iLazyLoadedPage = (ILazyLoadedPage) fragment;
                        iLazyLoadedPage.setVisibility(View.INVISIBLE);
                    }
                    // Consumes the marker so a later recreation of the same position starts hidden
                    // again; it is kept if fragment creation failed.
                    if (nextScrollPosition == position) {
                        nextScrollPosition = -1;
                    }
                }

            } else {
                AppLogger.error(TAG, "getItem, tabItem == null, position: " + position);
            }
        } else {
            AppLogger.error(TAG,
                "getItem, tabItemList: " + (tabItemList == null ? "null" : tabItemList.size()));
        }
        if (fragment instanceof IAppListFragmentListener) {
            ((IAppListFragmentListener) fragment).setSupportColumnChange(true);
        }

        // Registers the fragment so notifyObserverCheckStatus reaches it; destroyItem removes it
        // again.
        if (fragment instanceof IFragmentStatus) {
            ((IFragmentStatus) fragment).init(this);
            fragmentObserver.add((IFragmentStatus) fragment);
        }

        // The pager always gets a fragment; the placeholder implements none of the callbacks
        // above, so it receives no status or column notifications.
        if (fragment == null) {
            fragment = new Fragment();
            AppLogger.error(TAG, "getItem, ft == null, position: " + position);
        }

        // Attaches the search bar listener to new pages if animation was already enabled before
        // they were created.
        setSearchAnimationListener(fragment);
        return fragment;
    }

    /**
     * 创建页面请求参数 子类重写，按页面需求进行请求参数的组装
     *
     * @return CommonReqInfo
     */
    public CommonReqInfo createCommonReqInfo() {
        return new CommonReqInfo();
    }

    /**
     * 子类重写 创建页面 Fragment,如果没有返回null
     *
     * @param commonReqInfo 通用请求参数
     * @return 页面Fragment实例
     */
    public Fragment createComponentFragment(CommonReqInfo commonReqInfo) {
        // The style was filled from tabItem.getOffset() in getItem; a null result makes getItem
        // use the registry.
        return SecondaryTabRegister.getTabFragment(commonReqInfo.getStyle(), commonReqInfo);
    }

    @Override
    public void destroyItem(@NonNull @NotNull ViewGroup container, int position,
        @NonNull @NotNull Object object) {
        // Dropped before the fragment is destroyed, so idle broadcasts no longer reach a page the
        // pager has removed.
        if (object instanceof IFragmentStatus) {
            fragmentObserver.remove((IFragmentStatus) object);
        }
        super.destroyItem(container, position, object);
    }

    /**
     * After this, lazyLoadTabFragment no longer waits for main tab visibility, and no existing
     * fragment gets status checks until getItem registers new ones.
     */
    public void destroy() {
        iLazyLoadedPageRef = null;
        fragmentObserver.clear();
    }

    public Fragment getCurrentItem() {
        return mCurrentPrimaryItem;
    }

    /**
     * Indexes the fragment manager's own list rather than looking up a tab, so the result depends
     * on the order in which the manager holds its fragments; out-of-range positions return null.
     */
    public Fragment getFragment(int position) {

        if (mFragmentManager == null) {
            return null;
        } else {
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments.size() > position && position >= 0) {
                return fragments.get(position);
            }
        }
        return null;
    }

    public List<PageTabInfo> getTabItemList() {
        return tabItemList;
    }

    /**
     * 刷新Tab页面
     *
     * @param bundle 刷新的数据 PageTabInfo
     */
    public void refreshTabPage(Bundle bundle) {
        if (bundle == null) {
            AppLogger.error(TAG, "refreshTabPage, bundle == null");
            return;
        }
        notifyChanged(bundle);
    }

    /**
     * Walks the manager's fragments by index: data-changed observers receive the bundle, and only
     * a null slot whose index still has a tab entry leads to onTabDestroyed for that entry.
     */
    private void notifyChanged(Bundle bundle) {
        if (mFragmentManager == null) {
            return;
        }
        List<Fragment> fragments = mFragmentManager.getFragments();
        for (int position = 0; position < fragments.size(); position++) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof IDataChangedObserver) {
                ((IDataChangedObserver) fragment).onDataChanged(bundle);
            } else {
                // Any non-null fragment that is not an observer, a missing listener, or an index
                // past the tab list is logged and skipped.
                if (fragment != null || iTabPageListener == null || position >= tabItemList.size()) {
                    AppLogger.error(TAG,
                        "notifyChanged, fragment = " + fragment + ", iTabPageListener = "
                            + iTabPageListener);
                    continue;
                }
                PageTabInfo pageTabInfo = tabItemList.get(position);
                if (null == pageTabInfo) {
                    continue;
                }
                iTabPageListener.onTabDestroyed(pageTabInfo,bundle);
            }
        }
    }

    /**
     * Weak reference to the main tab page; while it is set and not visible, lazy pages are not
     * revealed.
     */
    private WeakReference<ILazyLoadedPage> iLazyLoadedPageRef;

    /**
     * -1 means no pending position; getItem resets it to -1 after building that page.
     */
    private int nextScrollPosition = -1;

    /**
     * 主Tab页可见标记，懒加载使用
     *
     * @param iLazyLoadedPage 可见标记
     */
    public void setLazyLoadedPage(ILazyLoadedPage iLazyLoadedPage) {
        this.iLazyLoadedPageRef = new WeakReference<>(iLazyLoadedPage);
    }

    /**
     * 设置下一次需要显示的位置
     *
     * @param position 显示位置
     */
    public void setNextScrollPosition(int position) {
        // Must be called before the pager creates the page at this position, or that page will
        // start hidden.
        this.nextScrollPosition = position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A repeated call for the same fragment skips the select, unselect and visibility changes
        // but still refreshes the stored item and the search listener.
        if (fragment != mCurrentPrimaryItem) {
            if (fragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) fragment).onColumnSelected(position);
            }

            // The new page is selected and revealed before the old one is unselected and hidden.
            lazyLoadTabFragment(fragment);

            if (mCurrentPrimaryItem instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) mCurrentPrimaryItem).onColumnUnselected();
            }

            if (mCurrentPrimaryItem instanceof ILazyLoadedPage) {
                // 之前显示的页面设置为不可见
                ILazyLoadedPage iLazyLoadedPage = (ILazyLoadedPage) mCurrentPrimaryItem;
                // Hides the page that is leaving; it is revealed again by lazyLoadTabFragment when
                // it next becomes primary.
                iLazyLoadedPage.setVisibility(View.INVISIBLE);
            }
        }
        mCurrentPrimaryItem = fragment;
        setSearchAnimationListener(fragment);
        super.setPrimaryItem(container, position, object);
    }

    /**
     * set need SearchAnimation
     *
     * @param isNeed              whether SearchAnimation
     * @param searchBarAnimationListener ISearchBarAnimationListener
     */
    public void setNeedSearchAnimation(boolean isNeed, ISearchBarAnimationListener searchBarAnimationListener) {
        this.isNeedSearchAnimation = isNeed;
        // A null listener only updates the flag: the previous listener reference is kept, and
        // fragments that already have a listener keep it.
        if (searchBarAnimationListener == null) {
            return;
        }
        this.searchBarAnimationListener = new WeakReference<>(searchBarAnimationListener);
        // Pushes the listener to pages that already exist; pages created later get it through
        // setSearchAnimationListener.
        if (isNeed && mFragmentManager != null) {
            for (Fragment fragment : mFragmentManager.getFragments()) {
                if (fragment instanceof ISearchBarAnimationObserver) {
                    ISearchBarAnimationObserver searchBarAnimationObserver =
                        (ISearchBarAnimationObserver) fragment;
                    searchBarAnimationObserver.setNeedSearchAnimation(true);
                    searchBarAnimationObserver.setSearchBarAnimationListener(searchBarAnimationListener);
                }
            }
        }
    }

    private void setSearchAnimationListener(Fragment fragment) {
        if (isNeedSearchAnimation && searchBarAnimationListener != null
            && fragment instanceof ISearchBarAnimationObserver) {
            ISearchBarAnimationListener searchBarAnimationListener = this.searchBarAnimationListener.get();
            if (searchBarAnimationListener != null) {
                ISearchBarAnimationObserver searchBarAnimationObserver = (ISearchBarAnimationObserver) fragment;
                // Only fills in a missing listener, so a listener a fragment already holds is
                // never replaced.
                if (searchBarAnimationObserver.getSearchBarAnimationListener() == null) {
                    searchBarAnimationObserver.setSearchBarAnimationListener(searchBarAnimationListener);
                    searchBarAnimationObserver.setNeedSearchAnimation(true);
                }
            }
        }
    }

    /**
     * Every state is stored, but only an idle state triggers the broadcast to registered
     * fragments.
     */
    public void updateViewPagerState(int state) {
        viewPagerState = state;
        // 页面滑动结束，分发消息让子页面获取需要执行的操作。
        if (isViewPageIdle()) {
            notifyObserverCheckStatus();
        }
    }

    public boolean isViewPageIdle() {
        // 0: ViewPager空闲状态
        return (viewPagerState == VIEW_PAGER_SCROLL_STATE_DEFAULT
            || viewPagerState == 0);
    }

    public void notifyObserverCheckStatus() {
        // Calls each registered fragment in registration order; null entries are skipped.
        for (IFragmentStatus observer : fragmentObserver) {
            if (observer != null) {
                observer.checkAndNextStatus();
            }
        }
    }

    /**
     * True when the current page does not report a status (including when none is set yet) or its
     * status is at least 5; for example status 4 gives false.
     */
    public boolean isCurrentPageFinished() {
        return !(mCurrentPrimaryItem instanceof IFragmentStatus) || (
            ((IFragmentStatus) mCurrentPrimaryItem).getCurrentPageStatus()
                >= 5);
    }

    public void setOverScrollEnable(boolean isEnable) {
        // Read only in getItem, so only pages created after the change use the new value.
        isOverScrollEnable = isEnable;
    }

    public void setTabPageListener(ITabPageListener iTabPageListener) {
        this.iTabPageListener = iTabPageListener;
    }
    private int selectPosition;
    /**
     * 二级TAB被选中时调用
     * @param position 被选择的postion
     * */
    public void onSubTabSelect(int position){
        // The position is stored first because setSubTabPageGray reads it from the field.
        selectPosition = position;
        setSubTabPageGray();
    }
    /**
     * 设置灰度主题，利用回调object给Activity进行设置
     * */
    public void setSubTabPageGray(){
        // A position at or past the end of the list, or an empty or null list, leaves the
        // activity's gray state unchanged.
        if(ListUtils2.isEmpty(tabItemList) || tabItemList.size() <= selectPosition){
            AppLogger.error(TAG,"no selectTab selectPosition = "+selectPosition);
            return;
        }
        PageTabInfo tabItem = tabItemList.get(selectPosition);
        if(tabItem == null){
            AppLogger.error(TAG,"tabItem is empty ");
            return;
        }
        StartupResponse.SetGray setGray = tabItem.getGrayConfig();
        // A tab without gray config counts as not gray, so the activity is told to clear the gray
        // theme.
        boolean isNeedSetGray = setGray != null && setGray.isNeedSetGray();
        AppLogger.debug(TAG,"setSubTabPageGray isNeedSetGray = "+isNeedSetGray+";tableName = "+tabItem.getSummary());
        // Nothing is sent if the activity is gone or does not implement IPageStatusListener.
        if(currentActivity.get() instanceof IPageStatusListener){
            ((IPageStatusListener)currentActivity.get()).onPageSetGray(isNeedSetGray);
        }
    }
}
