/*
 * Hosts a card list page that is either one PullUpListView or a row of sub-tabs over an
 * HwViewPager, chosen by tab style and by whether tabItemList holds more than one tab. onAttach
 * runs initData, which copies the protocol request into fields and builds the tab list;
 * onCreateView then inflates the root, builds the title, and builds either the single list with a
 * CardListAdapter or an ExpandScrollLayout with a HwSubTabWidget and a TabListPagerAdapter. Column
 * selection, pause and resume drive stay-time analytics and card visibility flags, and in
 * multi-tab mode they are forwarded to the current child page. Pull-down refresh asks the server
 * for the visible refreshable layouts and stores the results in SwipeDownRefreshCache. Tab red
 * dots, the header-image ambience and a collapsing search bar for the big-title style are kept in
 * step with scrolling and selection.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.PageScrollStatus;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.store.bean.refresh.RefreshLayoutInfo;
import com.huawei.appgallery.foundation.store.bean.refresh.TabSwipeDownRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.DataProviderCreator;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.IPageStatusListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.AgHwSubTabWidget;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle.IFragmentVisible;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.DefaultLoadingController;
import com.huawei.appgallery.foundation.ui.framework.listener.IHeadImageAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.listener.IHeadImageShowStatusListener;
import com.huawei.appgallery.foundation.ui.framework.listener.INestedScrollListener;
import com.huawei.appgallery.foundation.ui.framework.listener.IRefreshSetGrayListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ScrollOnTop;
import com.huawei.appgallery.foundation.ui.framework.titleframe.ITitlePreInflate;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appgallery.foundation.ui.framework.widget.recyclerview.BaseRecyclerView;
import com.huawei.appgallery.foundation.ui.framework.widget.tab.IRedDotHelper;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.framework.titleframe.title.DefaultTitle;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.appmarket.service.infoflow.view.widget.PullDownListView;
import com.huawei.fastapp.ActionBarClickListener;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardVisibilityNotifier;
import com.huawei.fastapp.DarkLightColorStore;
import com.huawei.fastapp.DataFilterListener;
import com.huawei.fastapp.DataFilterListenerHost;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.FilterDataReceiver;
import com.huawei.fastapp.HeadImageEvent;
import com.huawei.fastapp.IHeadImageContainer;
import com.huawei.fastapp.ITabResponseListener;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.NetworkTypes;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.SubTabPreferences;
import com.huawei.fastapp.SpinnerChangeListener;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.SwipeDownRefreshCache;
import com.huawei.fastapp.TabCache;
import com.huawei.fastapp.DetailActionListener;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.ViewRecycleManager;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces so the list view, pager adapter, title, filter layout and
 * host activity can call straight back into this fragment. Many of those callbacks are empty in
 * this class and only take effect when a subclass overrides them.
 */
public class BaseListFragment<T extends BaseListFragmentProtocol> extends TaskFragment<T>

        implements PullUpListView.OnLoadingListener, IDataChangedObserver, CardEventListener,

        BaseRecyclerView.OnRecyclerScrollListener, OnColumnChangeListener, ScrollOnTop,

        SpinnerChangeListener, DetailActionListener, ILazyLoadedPage, INestedScrollListener, ISearchBarAnimationListener, DataFilterListener,

        ISearchBarAnimationObserver, IFragmentVisible, IRefreshSetGrayListener, IHeadImageShowStatusListener {

	

    /**
     * Remembers the first lifecycle or selection event. setEventOrder changes it only while it is
     * still INIT, so later events never overwrite it; initData checks it so that an
     * onColumnSelected arriving before attach keeps isSelected true.
     */
    public enum EventOrder {

        INIT, ONATTACT, ONSELECTED, UNSELECTED

    }

    /**
     * Implemented by the host activity; onAttach stores it only when the activity implements this
     * interface, and providers are kept per int id.
     */
    public interface ICacheProvider {

        CardDataProvider getProvider(int id);

        void setProvider(int id, CardDataProvider provider);

    }

    /**
     * When the fragment's tag equals this value, setBigTitleStyleSearchBar returns early, so the
     * big-title search bar is never set up for that instance.
     */
    public static final String EMBEDDED_FRAGMENT_TAG = "embedded_fragment_tag";

    /**
     * DEFAULT_STYLE, NORMAL_STYLE and IMMER_STYLE are the values the style field takes;
     * initBackground paints the window background for every style except IMMER_STYLE.
     */
    public static final int DEFAULT_STYLE = -1;

    /**
     * Length in milliseconds of both search bar animations, and also the shortest gap
     * onSearchBarAnimation allows between two toggles.
     */
    protected static final int SEARCH_ANIMATION_DURATION = 300;

    public static final int NORMAL_STYLE = 0;

    public static final int IMMER_STYLE = 1;

    /**
     * Title type that makes isBigTitleStyle return true; in that style the sub-tab widget is taken
     * from the title layout instead of the expand layout.
     */
    protected static final String SEARCHBOX_BELOW = "searchboxbelow";

    private static final String TAG = "BaseListFragment";

    private static final String SUBTAB_SELECTED_TABID = "subTabSelectedTabId";

    protected ActionBarClickListener immerseListener;

    protected IPageStatusListener pageStatusListener;

    protected String searchSchema;

    protected String searchRecommendUri;

    protected LayoutInflater inflater;

    protected BaseListFragmentProtocol protocol;

    protected TitleInfo titleInfo;

    protected String titleType;

    protected AbsTitle currTitle;

    protected ViewGroup rootView;

    protected String css;

    protected String cssSelector;

    protected LinearLayout titleLayout;

    protected FrameLayout listPageLayout;

    protected FrameLayout listDataLayout;

    protected FrameLayout loadingContainer;

    protected NodataWarnLayout noDataView;

    protected HwViewPager viewPager;

    protected ExpandScrollLayout expandScrollLayout;

    /**
     * Set by createExpandScrollLayout and cleared in onDestroyView. refreshListDataLayout reads it
     * to choose between building the pager layout and refreshing the one it already built.
     */
    private boolean isCreatedExpandScrollLayout = false;

    protected FilterDataLayout expandLayout;

    // 当前选中的tabId

    private String mDefaultTabId = "";

    /**
     * Read from the activity in onCreateView, and only when the activity is an
     * IPageStatusListener.
     */
    protected boolean fromRestart = false;

    /**
     * Starts as HOME_TAB and is overwritten from the request in initData and onColumnSelected.
     * Almost every layout branch in this class tests it through the is...Page helpers.
     */
    private TabStyle tabStyle = TabStyle.HOME_TAB;

    protected String uri;

    protected String cacheId;

    protected int fragmentId;

    protected int marginTop;

    protected int eventKey;

    protected String eventValue;

    /**

     * 标记列表页ListView是否要footView

     */

    protected boolean isNeedFootView = true;

    protected String titleName;

    protected String tableName;

    protected String traceId;

    protected BaseDetailResponse.DataFilterSwitch dataFilterSwitch;

    protected SpinnerItem spinnerItem;

    protected String analyticId;

    protected long analyticToken;

    protected long stayTime;

    protected boolean isOnResumed;

    protected int style;

    protected boolean showDefaultTitle = false;

    protected String returnTabId;

    protected boolean needShowTitle = false;

    protected boolean hasExpandLayout = false;

    protected String pageLevel = "secondarypage";

    protected BaseDetailResponse.ShareInfo shareInfo;

    protected CardDataProvider provider;

    protected CardListAdapter cardListAdapter;

    protected PullUpListView listView;

    protected ICacheProvider cacheProvider;

    protected LoadingControler loadingCtl;

    protected boolean supportNetwrokCache = false;

    protected DataProviderCreator dataProviderCreator;

    protected SpinnerInfo spinnerInfo;

    protected String statKey;

    protected boolean isTabPage = false;

    protected TabListPagerAdapter listPageAdapter;

    /**
     * Layout ids that were visible during the last pull-down refresh. The list is reused across
     * refreshes, and setNeedScroll flags every id in it.
     */
    private List<String> needScrollIds;

    /**

     * 表头布局

     **/

    protected HwSubTabWidget scrollableTab;

    // 标记二级列表页面是否是当前选择页

    protected boolean isSelected = true;

    // 标记事件先后顺序

    protected EventOrder eventOrder = EventOrder.INIT;

    /**
     * Holds one entry per sub-tab. The field is never reassigned; it is only cleared and refilled,
     * and the same instance is passed to the title bean and to createTabListPagerAdapter. More
     * than one entry is what makes hasSubTab true.
     */
    protected List<PageTabInfo> tabItemList = new ArrayList<>();

    protected boolean isSupportSubTabEdit = false;

    /**

     * 页面最后加载时间

     */

    protected long lastLoadTime = 0;

    // 搜索animation用到的变量

    protected View searchBar;

    protected LinearLayout searchIconContainer;

    /**
     * searchBarHeight and titleHeight stay -1 until onSearchBarAnimation measures them, which it
     * does on the first call that finds searchIconWidth still 0.
     */
    protected int searchBarHeight = -1;

    protected int titleHeight = -1;

    protected int searchIconWidth = 0;

    protected int subTabWidth = 0;

    protected boolean isBigTitleStyle = false;

    // fragment是否需要显示searchbar

    protected boolean isNeedSearchBarAnimation = false;

    // fragment是否正在显示上滑动画

    protected boolean isSearchBarAnimating = false;

    /**
     * The search bar state last requested. A toggle that asks for the same state is ignored.
     */
    protected boolean isSearchBarShow = true;

    // 子列表搜索动画

    protected WeakReference<ISearchBarAnimationListener> searchBarAnimationListener;

    protected WeakReference<IHeadImageShowStatusListener> headImageShowStatusListener;

    private String hashCode;

    protected int titleIconType;

    /**
     * Set in initData when a refresh is requested with no tab info, and reset to false at the
     * start of transTabInfo when there are several tabs.
     */
    private boolean bgLongStayRefresh;

    /**
     * Comes from the request; initListView passes its negation to setForceDisableOverScroll.
     */
    private boolean isOverScrollEnable = true;

    /**
     * Time of the last search bar toggle that was accepted, used for debouncing in
     * onSearchBarAnimation. setBigTitleStyleSearchBar resets it to 0.
     */
    private Long lastSearchAnimationTime = 0L;

    /**
     * The visibility last passed to setVisibility. onPause and onResume update the card selected
     * flags only while it is VISIBLE.
     */
    private int mListVisibility = View.VISIBLE;

    /**
     * Created once in initScrollableTab and shared by every sub-tab it adds.
     * initSubTabAndViewPager links it to mSubPagerChange so that tapping a tab can reach the
     * pager.
     */
    private SubTabSelected mSubTabSelected = null;

    private SubPagerChange mSubPagerChange = null;

    protected TitleImmerseHelper mTitleImmerseHelper = new TitleImmerseHelper();

    /**
     * A value of 1 turns on pull-down refresh; see isSupportSwipeDownRefresh.
     */
    protected int swipeDownRefresh; //支持下拉刷新

    /**
     * Reported as the tabId in reportRefresh; when it is empty, uri is reported instead.
     */
    private String origTabId; //原始大TAB

    /**
     * Starts FALSE in the constructor, becomes TRUE in onColumnSelected and FALSE in
     * onColumnUnselected. Card adapters observe it through getFragmentVisibleLiveData.
     */
    protected MutableLiveData<Boolean> mutableLiveData;

    /**
     * Comes from the request. When true, transTabInfo enables the default tab's entry.
     */
    private boolean isRefresh;

    //是否显示头图

    protected boolean isShowImage = true;

    /**
     * Stays null until the brightness of the header image is known, either from
     * DarkLightColorStore or from the asynchronous analysis in initDarkLightColor.
     */
    protected String isDarkLightImage = null;

    protected boolean isNeedSetGray;

    protected StartupResponse.TabInfo.TabTitleSelectColor tabTitleSelectColorAtmospherePic;

    //表头图

    private StartupResponse.TabInfo.TabHeaderImage tabHeaderImage;

    /**
     * The position from the last onColumnSelected. For a vertical third-level tab, head image
     * changes are passed to the parent only when it is 0 or less.
     */
    protected int currentSelectPosition;

    protected boolean isVerticalTab;

    //表头图地址

    protected String currentHeaderImage;

    /**
     * Visibility LiveData starts at FALSE, so observers see the page as hidden until it is
     * selected.
     */
    public BaseListFragment() {

        this.mutableLiveData = new FragmentVisibleLiveData<>(Boolean.FALSE);

    }

    /**
     * Handles the response to the swipe-down refresh request. setNeedScroll runs first on every
     * result. A detail response whose response code and rtnCode are both 0 and whose layout data
     * is not empty has each LayoutData stored in SwipeDownRefreshCache under its layout id. Empty
     * data, a nonzero rtnCode or any other response resets the requesting state instead. Every
     * path ends in finishRefresh, which stops the spinner and redraws the list.
     */
    public class RefreshStoreCallBack implements IServerCallBack {

        @Override

        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {

            setNeedScroll();

            if (responseBean instanceof DetailResponse && responseBean.getResponseCode() == 0) {

                DetailResponse<?> detailResponse = (DetailResponse<?>) responseBean;

                if (detailResponse.getRtnCode_() == 0) {

                    List<?> layoutDatas = detailResponse.getLayoutData_();

                    if (ListUtils.isEmpty(layoutDatas)) {

                        SwipeDownRefreshCache.getInstance().resetRequesting();

                        finishRefresh();

                        return;

                    }

                    for (int i = 0; i < layoutDatas.size(); i++) {

                        // Entries are cast unchecked to LayoutData; null entries are skipped, so
                        // one bad entry does not stop the rest from being cached.
                        BaseDetailResponse.LayoutData cache = (BaseDetailResponse.LayoutData) layoutDatas.get(i);

                        if (cache == null) {

                            continue;

                        }

                        long layoutId = cache.getLayoutId_();

                        SwipeDownRefreshCache.getInstance().putLayoutData(String.valueOf(layoutId), cache);

                    }

                    finishRefresh();

                } else {

                    SwipeDownRefreshCache.getInstance().resetRequesting();

                    finishRefresh();

                }

            } else {

                AppLogger.error(TAG + getHash(), "refresh store response exception");

                SwipeDownRefreshCache.getInstance().resetRequesting();

                finishRefresh();

            }

        }

        @Override

        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {

        }

        @Override

        public int onProgressUpdate(int callMode, RequestBean requestBean, ResponseBean responseBean) {

            return IServerCallBack.super.onProgressUpdate(callMode, requestBean, responseBean);

        }

    }

    public void setMarginTop(int marginTop) {

        this.marginTop = marginTop;

    }

    public void setFragmentId(int fragmentId) {

        this.fragmentId = fragmentId;

    }

    /**
     * Lazy and idempotent: a creator that already exists is kept.
     */
    public void createDataProviderCreator() {

        if (dataProviderCreator == null) {

            dataProviderCreator = new DataProviderCreator();

        }

    }

    public void setNestedScrollFlag(boolean flag) {

        if (listView != null) {

            listView.setNestedScroll(flag);

        }

    }

    /**
     * Does nothing when the visible list is already at its top. A single-list page scrolls its own
     * list. A multi-tab page passes onColumnReselected to the current pager child, which normally
     * comes back into that child's own goBackToTop.
     */
    public void goBackToTop() {

        if (isChildOnTop()) {

            if (AppLogger.isDebugEnabled()) {

                AppLogger.debug(TAG + getHash(), "onColumnReselected: is already OnTop and return ");

            }

            return;

        }

        if (!isMultiTabPage()) {

            scrollListToTop();

        }

        if (isMultiTabPage()) {

            TabListPagerAdapter adapter = this.listPageAdapter;

            if (adapter != null) {

                Fragment fragment = adapter.getCurrentItem();

                if (fragment instanceof OnColumnChangeListener) {

                    ((OnColumnChangeListener) fragment).onColumnReselected();

                }

            }

        }

    }

    /**
     * Only the first event after INIT is recorded. For example, ONATTACT followed by ONSELECTED
     * leaves eventOrder at ONATTACT.
     */
    private void setEventOrder(EventOrder order) {

        if (eventOrder == EventOrder.INIT) {

            eventOrder = order;

        }

    }

    /**
     * Pull-down refresh is on only when swipeDownRefresh is exactly 1; other values, 0 included,
     * leave it off.
     */
    private boolean isSupportSwipeDownRefresh() {

        return swipeDownRefresh == 1;

    }

    /**

     * 搜索结果红点：默认选中的表头不显示红点并记录其id，其它表头在服务端下发了未记录的id时显示红点

     */

    private void judgeTabRedDotForSearchResult(int index, PageTabInfo info) {

        // Search-result dots are type 1 with a non-empty id list. The ids already seen are kept in
        // the "red_dot_ids" preference set. If nothing is stored yet, every tab counts as having a
        // new id. Example: stored {a,b} and server ids [b,c]; c is unseen, so a non-default tab
        // shows its dot, while the default tab adds b and c to the stored set and hides its dot.
        // The set is written back on every call, even when it did not change.
        StartupResponse.TabInfo.Red redDotInfo = info.getRedDot();

        if (!isSearchResultRed(redDotInfo)) {

            return;

        }

        // Works on a copy so the set returned by the preference store is not changed in place.
        Set<String> searchRedIds = new HashSet<>(SubTabPreferences.getInstance().getStringSet("red_dot_ids", new HashSet<String>()));

        List<String> serverIds = redDotInfo.getIds();

        boolean hasNewId = true;

        if (!searchRedIds.isEmpty()) {

            hasNewId = false;

            for (String id : serverIds) {

                if (!searchRedIds.contains(id)) {

                    hasNewId = true;

                    break;

                }

            }

        }

        boolean isShow = false;

        // The default tab is found again by getDefaultItemIndex over tabItemList, the same rule
        // the tab strip uses to pick its first selection.
        if (index == getDefaultItemIndex(tabItemList)) {

            searchRedIds.addAll(redDotInfo.getIds());

        } else {

            isShow = hasNewId;

        }

        SubTabPreferences.getInstance().putStringSet("red_dot_ids", searchRedIds);

        info.setVisible(isShow);

    }

    /**
     * Major-revision dots are type 2. IRedDotHelper decides, from the filtered tab id and the show
     * window, whether the dot should appear. On the default tab a dot that would show is reported
     * as clicked at once and hidden, and the tab is marked clickable; every other tab shows the
     * dot exactly when the helper says so.
     */
    private void judgeTabRedDotForMajorRevision(PageTabInfo tabInfo, boolean isDefault) {

        StartupResponse.TabInfo.Red red = tabInfo.getRedDot();

        if (!isMajorRevisionRedDot(red)) {

            return;

        }

        String tabId = TabRegistry.getFilterTabId(tabInfo.getTitle());

        boolean isShowRed = InterfaceBusManager.callMethod(IRedDotHelper.class)

                .queryStatus(tabId, red.getShowTimeBegin(), red.getShowTimeEnd());

        if (isDefault && isShowRed) {

            InterfaceBusManager.callMethod(IRedDotHelper.class)

                    .onClick(tabId, red.getShowTimeBegin(), red.getShowTimeEnd());

            tabInfo.setVisible(false);

            tabInfo.setClickable(true);

        } else {

            tabInfo.setVisible(isShowRed);

        }

    }

    /**
     * Runs when a page is selected. If the tab's type 1 dot is showing, its ids are added to the
     * seen set, the badge count is set to 0 and the tab's flag is cleared, so the dot does not
     * come back on the next tab build.
     */
    private void removeTabRedDotForSearchResult(int index, PageTabInfo tabInfo) {

        if (!tabInfo.isVisible()) {

            return;

        }

        StartupResponse.TabInfo.Red red = tabInfo.getRedDot();

        if (red != null && red.getIds() != null && red.getIds().size() > 0) {

            int type = red.getType();

            if (type == 1) {

                Set<String> sps = new HashSet<>(SubTabPreferences.getInstance().getStringSet("red_dot_ids", new HashSet<String>()));

                sps.addAll(red.getIds());

                HwSubTabWidget.SubTabView subTabView = scrollableTab.getSubTabViewAt(index);

                subTabView.getEventBadgeDrawable().setBadgeCount(0);

                tabInfo.setVisible(false);

                SubTabPreferences.getInstance().putStringSet("red_dot_ids", sps);

            }

        }

    }

    /**
     * Runs on page selection for type 2 dots. The dot is reported to IRedDotHelper as clicked and
     * the badge is cleared. The badge can only be reached through AgSubTabView; for any other view
     * only a warning is logged, but the tab's flag is still cleared.
     */
    private void removeTabRedDotForMajorRevision(int index, PageTabInfo tabInfo) {

        if (!tabInfo.isVisible()) {

            return;

        }

        StartupResponse.TabInfo.Red red = tabInfo.getRedDot();

        if (red == null || red.getType() != 2) {

            return;

        }

        String tabId = TabRegistry.getFilterTabId(tabInfo.getTitle());

        InterfaceBusManager.callMethod(IRedDotHelper.class)

                .onClick(tabId, red.getShowTimeBegin(), red.getShowTimeEnd());

        HwSubTabWidget.SubTabView subTabView = scrollableTab.getSubTabViewAt(index);

        if (subTabView instanceof AgHwSubTabWidget.AgSubTabView) {

            ((AgHwSubTabWidget.AgSubTabView) subTabView).getAgEventBadgeDrawable().setBadgeCount(0);

        } else {

            AppLogger.warn(TAG + getHash(), "subTabView is not AgSubTabView, remove red dot fail.");

        }

        tabInfo.setVisible(false);

    }

    /**
     * An explicit pageInfo wins; otherwise the tab at position is used, and a position outside the
     * list leaves both search fields as they were. searchSchema takes the tab's page category and
     * searchRecommendUri takes its sort key, as transTabInfo filled them. Both are copied into the
     * title bean before refreshTitle redraws the title.
     */
    private void refreshCurrTabTitle(int position, PageTabInfo pageInfo) {

        if (pageInfo != null) {

            searchSchema = pageInfo.getPageCategory();

            searchRecommendUri = pageInfo.getSortKey();

        } else {

            if (!ListUtils.isEmpty(tabItemList) && position >= 0 && position <= tabItemList.size() - 1) {

                PageTabInfo item = tabItemList.get(position);

                if (item != null) {

                    searchSchema = item.getPageCategory();

                    searchRecommendUri = item.getSortKey();

                }

            }

        }

        if (titleInfo != null && titleInfo.getTitleBean() != null) {

            titleInfo.getTitleBean().setSearchRecommendUri(searchRecommendUri);

            titleInfo.getTitleBean().setSearchSchema(searchSchema);

        }

        if (titleInfo == null) {

            return;

        }

        refreshTitle(titleInfo);

    }

    /**
     * Runs after the sub-tab has been added, because the badge belongs to the view returned by
     * getSubTabViewAt. The badge count is set to Integer.MAX_VALUE to show a dot, and the removal
     * paths set it back to 0.
     */
    private void addTabRedDot(int index, PageTabInfo tabInfo) {

        if (!tabInfo.isVisible()) {

            return;

        }

        if (isSearchResultRed(tabInfo.getRedDot())) {

            HwSubTabWidget.SubTabView subTabView = scrollableTab.getSubTabViewAt(index);

            subTabView.getEventBadgeDrawable().setBadgeCount(Integer.MAX_VALUE);

        } else if (isMajorRevisionRedDot(tabInfo.getRedDot())) {

            HwSubTabWidget.SubTabView subTabView = scrollableTab.getSubTabViewAt(index);

            if (subTabView instanceof AgHwSubTabWidget.AgSubTabView) {

                ((AgHwSubTabWidget.AgSubTabView) subTabView).getAgEventBadgeDrawable().setBadgeCount(Integer.MAX_VALUE);

                AppLogger.info(TAG + getHash(), "show tab red dot, tabId: " + tabInfo.getTitle());

            } else {

                AppLogger.warn(TAG + getHash(), "subTabView is not AgSubTabView, add red dot fail.");

            }

        }

    }

    /**
     * True only for type 1 with at least one id, so a type 1 dot with no ids is never shown.
     */
    private boolean isSearchResultRed(StartupResponse.TabInfo.Red red) {

        if (red != null && red.getIds() != null && red.getIds().size() > 0) {

            int type = red.getType();

            if (type == 1) {

                return true;

            }

        }

        return false;

    }

    /**
     * Only the type matters here; the ids are not checked.
     */
    private boolean isMajorRevisionRedDot(StartupResponse.TabInfo.Red red) {

        if (red == null || red.getType() != 2) {

            return false;

        }

        return true;

    }

    /**
     * A page that is not a third-level tab reports its gray state to the page status listener.
     * When no gray is needed, the pager adapter's setSubTabPageGray is also called.
     */
    private void setPageGray() {

        if (!isThirdTabPage()) {

            if (pageStatusListener != null) {

                pageStatusListener.onPageSetGray(isNeedSetGray);

            }

        }

        if (!isNeedSetGray) {

            if (listPageAdapter != null) {

                listPageAdapter.setSubTabPageGray();

            }

        }

    }

    /**
     * Sends an analytics event carrying the tab id (origTabId, or uri when that is empty) and the
     * activity's service type.
     */
    private void reportRefresh() {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("tabId", TextUtils.isEmpty(origTabId) ? uri : origTabId);

        params.put("serviceType", String.valueOf(ServiceTypeUtils.getServiceType(getActivity())));

        HiAnalysisApi.onEvent("370301", params);

    }

    /**
     * Only switches refresh on; with the flag off an existing setting is left as it is.
     * PullDownListView instances are skipped. This method is called from both initListView and
     * setSwipeDownRefresh, so it works whichever of the list and the flag arrives first.
     */
    private void setPullDownRefresh() {

        if (listView == null) {

            return;

        }

        if (this.isSupportSwipeDownRefresh()) {

            if (!(listView instanceof PullDownListView)) {

                listView.setmPullRefreshing(false);

                listView.setSupportDownRefresh(true);

                listView.setNeedHeaderView(true);

            }

        }

    }

    /**
     * Stops the list's refresh indicator and redraws. It relies on provider being non-null, which
     * holds because onCreateView creates the provider before it builds the list.
     */
    private void finishRefresh() {

        if (listView == null) {

            return;

        }

        listView.finishRefresh();

        listView.setmPullRefreshing(false);

        provider.notifyDataChanged();

        AppLogger.verbose(TAG + getHash(), "finishRefresh");

    }

    /**
     * Marks every id in needScrollIds as needing a scroll and as having one pending in
     * SwipeDownRefreshCache; with no ids it only logs a warning.
     */
    private void setNeedScroll() {

        if (ListUtils.isEmpty(needScrollIds)) {

            AppLogger.warn(TAG + getHash(), "no refresh scroll layoutids");

            return;

        }

        for (int i = 0; i < needScrollIds.size(); i++) {

            String layoutid = needScrollIds.get(i);

            SwipeDownRefreshCache.getInstance().setNeedScroll(layoutid, true);

            SwipeDownRefreshCache.getInstance().setScrollPending(layoutid, true);

            AppLogger.verbose(TAG + getHash(), "setNeedScroll, layoutid = " + layoutid);

        }

    }

    /**
     * Returns null when there is no provider or no data. Otherwise it returns the ids, as strings,
     * of chunks whose swipeDownRefresh is 1; that list can be empty.
     */
    private List<String> getSupportLayoutId() {

        CardDataProvider cardDataProvider = provider;

        if (cardDataProvider == null) {

            return null;

        }

        List<CardChunk> cardChunkList = cardDataProvider.getDataItems();

        if (ListUtils.isEmpty(cardChunkList)) {

            return null;

        }

        List<String> layoutIdList = new ArrayList<>();

        for (int i = 0; i < cardChunkList.size(); i++) {

            CardChunk cardChunk = cardChunkList.get(i);

            if (cardChunk.getSwipeDownRefresh() == 1) {

                layoutIdList.add(String.valueOf(cardChunk.id));

            }

        }

        return layoutIdList;

    }

    /**
     * Builds one JSON entry per layout id, each asking for at most 15 results of the page
     * SwipeDownRefreshCache lists as next. Example: ids ["101","205"] with next pages "2" and "1"
     * give two entries with reqPageNum 2 and 1. An entry that fails to serialize is logged and
     * skipped, and the request still goes out with the rest. The response is handled by
     * RefreshStoreCallBack.
     */
    private void requestRefresh(List<String> layoutIds) {

        if (ListUtils.isEmpty(layoutIds)) {

            return;

        }

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < layoutIds.size(); i++) {

            String layoutId = layoutIds.get(i);

            RefreshLayoutInfo refreshLayoutInfo = new RefreshLayoutInfo();

            refreshLayoutInfo.setLayoutId_(Integer.parseInt(layoutId));

            refreshLayoutInfo.setMaxResults_(15);

            String nextPage = SwipeDownRefreshCache.getInstance().getNextPage(layoutId);

            refreshLayoutInfo.setReqPageNum_(Integer.parseInt(nextPage));

            try {

                JSONObject jsonObject = new JSONObject(refreshLayoutInfo.toJson());

                jsonArray.put(jsonObject);

            } catch (JSONException e) {

                AppLogger.errorWithThrowable(TAG + getHash(), "tabswipedown json parse exception", e);

            } catch (IllegalAccessException e) {

                AppLogger.errorWithThrowable(TAG + getHash(), "tabswipedown json failed", e);

            }

        }

        String jsonBean = jsonArray.toString();

        TabSwipeDownRequest request = new TabSwipeDownRequest(jsonBean);

        request.setUri_(uri);

        request.setServiceType_(ServiceTypeUtils.getServiceType(getActivity()));

        ServerAgent.invokeServer(request, new RefreshStoreCallBack());

    }

    /**
     * The search bar slides between -searchBarHeight and 0. On each frame the title layout's
     * height is set to titleHeight plus the current offset, so the title shrinks together with the
     * bar. Example: bar 48 and title 120; halfway through closing the offset is -24, so the height
     * is 96. The bar is made visible when opening starts and set to GONE when closing ends.
     */
    private void startSearchBarAnimation(final boolean isTop) {

        if (titleLayout == null) {

            return;

        }

        if (searchBar == null) {

            return;

        }

        if (isTop) {

            // 打开搜索bar,做translationY平移动画，从负数到0

            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(searchBar, "translationY", -searchBarHeight, 0);

            topAnimator.setDuration(SEARCH_ANIMATION_DURATION);

            topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override

                public void onAnimationUpdate(ValueAnimator animator) {

                    if (titleLayout == null) {

                        return;

                    }

                    float val = (Float) animator.getAnimatedValue();

                    int translationY = Math.round(val);

                    ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();

                    lp.height = translationY + titleHeight;

                    titleLayout.requestLayout();

                }

            });

            topAnimator.addListener(new AnimatorListenerAdapter() {

                @Override

                public void onAnimationStart(Animator animation) {

                    super.onAnimationStart(animation);

                    // 下滑动画时候设置搜索框显示

                    if (searchBar != null) {

                        searchBar.setVisibility(View.VISIBLE);

                    }

                }

            });

            topAnimator.start();

        } else {

            // 关闭搜索bar,做translationY平移动画，从0到负数

            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(searchBar, "translationY", 0, -searchBarHeight);

            bottomAnimator.setDuration(SEARCH_ANIMATION_DURATION);

            bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override

                public void onAnimationUpdate(ValueAnimator animator) {

                    if (titleLayout == null) {

                        return;

                    }

                    float val = (Float) animator.getAnimatedValue();

                    int translationY = Math.round(val);

                    ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();

                    lp.height = translationY + titleHeight;

                    titleLayout.requestLayout();

                }

            });

            bottomAnimator.addListener(new AnimatorListenerAdapter() {

                @Override

                public void onAnimationEnd(Animator animation) {

                    super.onAnimationEnd(animation);

                    // 上滑动画结束后搜索框隐藏

                    if (searchBar != null) {

                        searchBar.setVisibility(View.GONE);

                    }

                }

            });

            bottomAnimator.start();

        }

    }

    /**
     * The icon container and the sub-tab strip share a fixed width: on each frame the tab is set
     * to subTabWidth minus the icon width. Example: subTabWidth 600 and searchIconWidth 40; once
     * the bar has hidden, the icon is 40 and the tab 560. No animator is made when opening with
     * the icon already at width 0. isSearchBarAnimating is cleared only in this animator's end
     * callback.
     */
    private void startSearchIconAnimation(final boolean isTop) {

        if (searchIconContainer == null) {

            return;

        }

        ValueAnimator iconAnimator = null;

        if (isTop) {

            int startWidthValue = searchIconContainer.getWidth();

            if (startWidthValue != 0) {

                iconAnimator = ValueAnimator.ofInt(startWidthValue, 0);

            }

        } else {

            iconAnimator = ValueAnimator.ofInt(0, searchIconWidth);

        }

        if (iconAnimator != null) {

            iconAnimator.setDuration(SEARCH_ANIMATION_DURATION);

            iconAnimator.setInterpolator(new LinearInterpolator());

            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override

                public void onAnimationUpdate(ValueAnimator animator) {

                    int val = (Integer) animator.getAnimatedValue();

                    if (scrollableTab != null) {

                        ViewGroup.LayoutParams lp = scrollableTab.getLayoutParams();

                        lp.width = subTabWidth - val;

                        scrollableTab.requestLayout();

                        // subtabWidget也要做强制重新布局, 双reqestLayout

                        scrollableTab.getSubTabViewContainer().requestLayout();

                    }

                    if (searchIconContainer != null) {

                        ViewGroup.LayoutParams lp = searchIconContainer.getLayoutParams();

                        lp.width = val;

                        searchIconContainer.requestLayout();

                    }

                }

            });

            iconAnimator.addListener(new AnimatorListenerAdapter() {

                @Override

                public void onAnimationEnd(Animator animation) {

                    super.onAnimationEnd(animation);

                    // 重置动画flag

                    isSearchBarAnimating = false;

                }

            });

            iconAnimator.start();

        }

    }

    /**
     * When mDefaultTabId is not blank, the first tab that matches it wins: by title, by a banner
     * URL (the real tab id) that starts with it, or by isBusinessDefaultTab. Example:
     * mDefaultTabId "abc" and tab 2's banner URL "abc_x" give 2. Only when mDefaultTabId is blank
     * is the first tab labelled "1" used. If nothing matches, the result is 0, even when some tab
     * carries label "1".
     */
    public int getDefaultItemIndex(List<PageTabInfo> tabItemList) {

        int defalutIndex = 0;

        if (ListUtils.isEmpty(tabItemList)) {

            return defalutIndex;

        }

        for (int i = 0; i < tabItemList.size(); i++) {

            PageTabInfo pageTabInfo = tabItemList.get(i);

            String pageUri = pageTabInfo.getBannerUrl();

            boolean isFlagUri = false;

            if (!TextUtils.isEmpty(mDefaultTabId) && !TextUtils.isEmpty(pageUri) && pageUri.startsWith(mDefaultTabId)) {

                isFlagUri = true;

            }

            if (!(StringUtils.isBlank(mDefaultTabId))) {

                if (mDefaultTabId.equals(pageTabInfo.getTitle())

                        || isFlagUri

                        || isBusinessDefaultTab(pageUri, mDefaultTabId)) {

                    defalutIndex = i;

                    return defalutIndex;

                }

            } else {

                if ("1".equals(pageTabInfo.getLabel())) {

                    defalutIndex = i;

                    return defalutIndex;

                }

            }

        }

        return defalutIndex;

    }

    /**
     * Unlike getDefaultItemIndex, this ignores mDefaultTabId: it takes the first tab labelled "1",
     * or else the first tab's title, which may be null.
     */
    public String getDefaultItemTabId(List<PageTabInfo> tabItemList) {

        if (ListUtils.isEmpty(tabItemList)) {

            return null;

        }

        for (int i = 0; i < tabItemList.size(); i++) {

            PageTabInfo pageTabInfo = tabItemList.get(i);

            if (pageTabInfo == null) {

                continue;

            }

            if ("1".equals(pageTabInfo.getLabel())) {

                return pageTabInfo.getTitle();

            }

        }

        PageTabInfo pageTabInfo = tabItemList.get(0);

        return pageTabInfo == null ? null : pageTabInfo.getTitle();

    }

    /**
     * Caches a default-tab response under the default tab's id. Both layout and layoutData must be
     * non-empty. The page listener gets a fresh DetailResponse that carries only the pop window of
     * the default tab.
     */
    public void addDefaultPageData(RequestBean requestBean, ITabResponse response) {

        if (response == null) {

            AppLogger.error(TAG + getHash(), "addDefaultPageData, res == null");

            return;

        }

        List layout = response.getLayout();

        List layoutData = response.getLayoutData();

        int layoutSize = layout == null ? 0 : layout.size();

        int layoutDataSize = layoutData == null ? 0 : layoutData.size();

        if (layoutSize <= 0 || layoutDataSize <= 0) {

            AppLogger.error(TAG + getHash(), "addDefaultPageData, layoutSize = " + layoutSize);

            return;

        }

        // The instanceof RequestBean test also rejects a null requestBean. The response is cached
        // only when both beans have the expected types.
        String defaultTabId = getDefaultItemTabId(tabItemList);

        if (defaultTabId != null && requestBean instanceof RequestBean && response instanceof ResponseBean) {

            TabCache.putResponse(defaultTabId, new TaskFragment.Response(requestBean, (ResponseBean) response));

            // The listener is told only for DetailResponse results. If no tab title matches the
            // default id, the first tab's pop window is used.
            if (pageStatusListener != null && response instanceof DetailResponse && tabItemList.size() > 0) {

                PageTabInfo pageTab = tabItemList.get(0);

                for (PageTabInfo tab : tabItemList) {

                    if (tab != null && defaultTabId.equals(tab.getTitle())) {

                        pageTab = tab;

                        break;

                    }

                }

                DetailResponse detailResponse = new DetailResponse<>();

                detailResponse.setPopWindow(pageTab.getPopWindow());

                pageStatusListener.onPageCompleted(defaultTabId, detailResponse);

            }

            AppLogger.debug(TAG + getHash(), "addDefaultPageData, defaultTabId : " + defaultTabId);

        } else {

            AppLogger.error(TAG + getHash(), "addDefaultPageData, defaultTabId == null");

        }

    }

    /**
     * The order matters. The event order is recorded before super runs, the activity's interfaces
     * are picked up before initData, and initData may set isSelected from the request before the
     * listener is told about the attach.
     */
    @Override

    public void onAttach(Activity activity) {

        AppLogger.info(TAG + getHash(), "onAttach, titleName = " + titleName + ", tableName = " + tableName + ", isSelected = " + isSelected);

        setEventOrder(EventOrder.ONATTACT);

        super.onAttach(activity);

        if (activity instanceof ICacheProvider) {

            cacheProvider = (ICacheProvider) activity;

        }

        if (activity instanceof IPageStatusListener) {

            pageStatusListener = (IPageStatusListener) activity;

        }

        createDataProviderCreator();

        initData();

        if (pageStatusListener != null) {

            pageStatusListener.onAttached(getFragmentUri(), isSelected);

        }

    }

    public int getExpandScrollLayoutId() {

        return 1896677890;

    }

    /**
     * Secondary list pages and third-level tab pages use a separate root layout from the one used
     * by every other style.
     */
    public int getLayoutId() {

        if (isSecondaryListPage() || isThirdTabPage()) {

            return 1896677902;

        } else {

            return 1896678128;

        }

    }

    public int getListPageLayoutId() {

        return 1896677889;

    }

    public int getBottomContainerId() {

        return 1896481254;

    }

    /**
     * Returns null here, so showLoading shows nothing unless a subclass supplies a controller.
     */
    public LoadingControler getLoadingControl() {

        return null;

    }

    /**
     * Single-list pages always handle a response. Multi-tab pages handle it only when the
     * concatenated titles of the current tabs and of the new tabs are equal. Example: [a,b] and
     * [a,b] both give "ab", so the result is true. Fewer than two tabs give a null key and so
     * false.
     */
    public boolean isNeedHandleResponse(List<PageTabInfo> tabs) {

        if (!isMultiTabPage()) {

            return true;

        }

        String key1 = createTabListKey(tabItemList);

        String key2 = createTabListKey(tabs);

        return key1 != null && key1.equals(key2);

    }

    /**
     * The view is updated only when the visibility actually changes, and a null view is ignored.
     */
    public void setViewVisibility(View view, int visibility) {

        if (view == null) {

            return;

        }

        if (view.getVisibility() != visibility) {

            view.setVisibility(visibility);

        }

    }

    private String createTabListKey(List<PageTabInfo> tabItemList) {

        if (tabItemList == null || tabItemList.size() <= 1) {

            return null;

        }

        StringBuffer key = new StringBuffer();

        for (PageTabInfo tab : tabItemList) {

            key.append(tab.getTitle());

        }

        return key.toString();

    }

    public TabStyle getTabStyle() {

        return this.tabStyle;

    }

    public void setTabStyle(TabStyle tabStyle) {

        this.tabStyle = tabStyle;

    }

    public boolean isSecondaryListPage() {

        return getTabStyle() == TabStyle.SECONDARY_LIST_TAB;

    }

    public boolean isSecondaryMultiPage() {

        return getTabStyle() == TabStyle.SECONDARY_MULTI_TAB;

    }

    public boolean isCardMultiTabPage() {

        return getTabStyle() == TabStyle.CARD_MULTI_TAB;

    }

    public boolean isThirdTabPage() {

        return getTabStyle() == TabStyle.THIRD_TAB;

    }

    public boolean isHomeTabPage() {

        return getTabStyle() == TabStyle.HOME_TAB;

    }

    /**
     * Caches the answer in the isBigTitleStyle field, which the search bar animation reads later.
     * A null titleInfo returns false and leaves the field unchanged.
     */
    public boolean isBigTitleStyle(TitleInfo titleInfo) {

        if (titleInfo == null) {

            return false;

        }

        isBigTitleStyle = SEARCHBOX_BELOW.equals(titleInfo.getTitleType());

        return isBigTitleStyle;

    }

    /**
     * Extra default-tab rule used by getDefaultItemIndex. It returns false here, so only a
     * subclass can add matches.
     */
    public boolean isBusinessDefaultTab(String pageUri, String defaultTabId) {

        return false;

    }

    public boolean isSecondaryTabPage() {

        return isSecondaryListPage() || isSecondaryMultiPage() || isCardMultiTabPage();

    }

    /**
     * Exactly the negation of isSimpleDataPage: a multi-tab page is neither a secondary list nor a
     * third-level tab, and it has more than one tab.
     */
    public boolean isMultiTabPage() {

        if (isSecondaryListPage() || isThirdTabPage()) {

            return false;

        }

        return hasSubTab();

    }

    public boolean isSimpleDataPage() {

        if (isSecondaryListPage() || isThirdTabPage()) {

            return true;

        }

        return !hasSubTab();

    }

    /**
     * More than one tab is needed, which fits transTabInfo returning null for a single tab.
     */
    public boolean hasSubTab() {

        return getTabItemListSize() > 1;

    }

    public int getTabItemListSize() {

        return tabItemList != null ? tabItemList.size() : 0;

    }

    public boolean isNeedFootView() {

        return isNeedFootView;

    }

    public void setNeedFootView(boolean needFooterView) {

        this.isNeedFootView = needFooterView;

    }

    /**

     * 如果有tabpage，存入tabItemList中

     */

    public void setTabItemList(List<PageTabInfo> tabItemList) {

        // Secondary list and third-level tab pages always end with an empty list. For other pages
        // a null or empty input keeps the existing tabs rather than clearing them.
        if (isSecondaryListPage() || isThirdTabPage()) {

            // 二级列表、三级列表是不需要设置列表tab

            this.tabItemList.clear();

            return;

        }

        if (!ListUtils.isEmpty(tabItemList)) {

            this.tabItemList.clear();

            this.tabItemList.addAll(tabItemList);

        }

    }

    public List<PageTabInfo> getTabItemList(ITabResponse res) {

        return res != null && res.getTabInfo() != null ? transTabInfo(res.getTabInfo(), res.getReturnTabId()) : null;

    }

    /**
     * The provider is created before initFragmentView because the list adapter is built from it.
     * The saved tab id is restored before the layout so getDefaultItemIndex can pick it. super
     * runs after the views exist. The header image URL and its brightness are settled before
     * showTabHeaderImage runs for a selected page.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.info(TAG + getHash(), "onCreateView, titleName = " + titleName + ", tableName = " + tableName + ", isSelected = " + isSelected);

        this.inflater = inflater;

        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        // The provider survives view recreation; onDestroyView only clears its listeners.
        if (provider == null) {

            provider = createProvider(getActivity().getApplicationContext());

        }

        if (savedInstanceState != null) {

            mDefaultTabId = savedInstanceState.getString(SUBTAB_SELECTED_TABID, "");

        }

        if (getActivity() instanceof IPageStatusListener) {

            fromRestart = ((IPageStatusListener) getActivity()).isFromRestart();

        }

        initBackground();

        initFragmentView(rootView, inflater);

        initListViewAdapter();

        if (listView != null) {

            listView.setHeadImageAnimationListener(new WeakReference<>(this));

        }

        super.onCreateView(inflater, container, savedInstanceState);

        if (immerseListener != null && !needShowTitle) {

            immerseListener.onStyleSheetLoaded(style, provider.cssSheet, cssSelector);

        }

        CssForNoImmerse.setCssForNoImmerse(style, getActivity(), css, cssSelector, titleLayout);

        registerReceiver();

        // 表头图片，非沉浸亮暗色初始化

        currentHeaderImage = TitleImmerseHelper.getTabHeaderImage(getContext(), tabHeaderImage);

        initDarkLightColor();

        if (isSelected) {

            AppLogger.debug(TAG + getHash(),"showTabHeaderImageFourGrids onCreateView tableName = " + tableName);

            showTabHeaderImage();

        }

        return rootView;

    }

    /**
     * Uses the stored brightness value when there is one. Otherwise, if an image URL exists, it
     * analyzes the image asynchronously. The callback applies the ambience only if the page is
     * still selected and the activity is an IHeadImageContainer at that time. A home page without
     * sub-tabs uses its own root, and a secondary tab page uses the parent's head image view.
     */
    private void initDarkLightColor() {

        isDarkLightImage = DarkLightColorStore.getInstance().getStoredDarkLight(currentHeaderImage);

        AppLogger.debug(TAG + getHash(),

                "initDarkLightColor tableName = " + tableName + ", this.isDarkLightImage = " + isDarkLightImage);

        if (isDarkLightImage == null && !TextUtils.isEmpty(currentHeaderImage)) {

            mTitleImmerseHelper.getTabHeaderImageColor(currentHeaderImage, imageAnalyse -> {

                isDarkLightImage = imageAnalyse;

                if (getActivity() instanceof IHeadImageContainer && isSelected) {

                    IHeadImageContainer iFocusManager = (IHeadImageContainer) getActivity();

                    if (isHomeTabPage() && !hasSubTab()) {

                        mTitleImmerseHelper.oneClickOpenAmbienceGraph(iFocusManager, rootView,

                                tabTitleSelectColorAtmospherePic, isDarkLightImage);

                    } else if (isSecondaryTabPage()) {

                        View containerView = null;

                        if (getParentFragment() != null) {

                            containerView = iFocusManager

                                    .getHeadImageView(getParentFragment().getView());

                        }

                        mTitleImmerseHelper.oneClickOpenAmbienceGraph(iFocusManager, containerView,

                                tabTitleSelectColorAtmospherePic, isDarkLightImage);

                    }

                }

            });

        }

    }

    /**
     * Immersive pages keep the window background they already have.
     */
    public void initBackground() {

        if (style == IMMER_STYLE) {

            return;

        }

        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(1896218917));

    }

    /**
     * The title layout is built first because createExpandScrollLayout looks for the sub-tab
     * widget inside titleLayout. The no-data and loading views are set up only for pages without
     * sub-tabs, since with sub-tabs each child page handles its own.
     */
    public void initFragmentView(ViewGroup rootView, LayoutInflater inflater) {

        initTitleLayout();

        initListDataLayout();

        // 给listview或者viewpager设置fragment搜索框动画监听

        setFragmentSearchBarAnimationListener();

        // 判断是否有多表头，多表头则无需处理

        if (!hasSubTab()) {

            initNoDataView(rootView);

            initLoadingContainer(rootView);

        }

    }

    /**
     * Secondary list and third-level tab pages use the list from the root. Secondary multi and
     * card multi pages always get the pager layout, even with one tab. Home pages get the pager
     * layout only when hasSubTab is true and the plain list page otherwise.
     */
    public void initListDataLayout() {

        if (isSecondaryListPage() || isThirdTabPage()) {

            initListView(rootView);

            return;

        }

        if (isSecondaryMultiPage() || isCardMultiTabPage()) {

            listDataLayout = (FrameLayout) rootView.findViewById(1896482185);

            listDataLayout.addView(createExpandScrollLayout());

        } else {

            listDataLayout = (FrameLayout) rootView.findViewById(1896482185);

            if (listDataLayout != null) {

                if (hasSubTab()) {

                    listDataLayout.addView(createExpandScrollLayout());

                } else {

                    listDataLayout.addView(createListPageLayout());

                }

            }

        }

    }

    /**

     * 创建列表展示Layout

     */

    private FrameLayout createListPageLayout() {

        // The list page layout is inflated without a parent; the caller adds it to listDataLayout.
        listPageLayout = (FrameLayout) inflater.inflate(getListPageLayoutId(), null);

        initListView(listPageLayout);

        createListPageExpandLayout(listPageLayout);

        return listPageLayout;

    }

    /**
     * expandScrollLayout is replaced even when the lookup returns null. The scroll listener and
     * filter header are set up only when both the layout and the list exist.
     */
    private void createListPageExpandLayout(View parent) {

        ExpandScrollLayout expendLayout = (ExpandScrollLayout) parent.findViewById(1896482187);

        expandScrollLayout = expendLayout;

        if (expendLayout != null && listView != null) {

            expendLayout.setOnScrollListener(new ExpandLayoutScroll(this));

            if (expandScrollLayout instanceof SimpleExpandScrollLayout) {

                ((SimpleExpandScrollLayout) expandScrollLayout).setContentView(listView);

            }

            initExpandLayout();

        }

    }

    public void scrollListToTop() {

        if (listView != null) {

            listView.goBackToTop();

        }

    }

    /**
     * A layout the activity inflated in advance is reused when it is an ExpandScrollLayout. The
     * pager keeps one page on each side alive. The tabs are built before initSubTabAndViewPager
     * because that method returns early without scrollableTab.
     */
    public ExpandScrollLayout createExpandScrollLayout() {

        isCreatedExpandScrollLayout = true;

        ViewGroup preScrollLayout = null;

        if (getActivity() instanceof ITitlePreInflate) {

            preScrollLayout = ((ITitlePreInflate) getActivity()).getInflatedViewGroup(getExpandScrollLayoutId());

        }

        if (preScrollLayout instanceof ExpandScrollLayout) {

            AppLogger.info("BaseListFragment", "expandScrollLayout already pre inflate.");

            expandScrollLayout = (ExpandScrollLayout) preScrollLayout;

        } else {

            AppLogger.info("BaseListFragment", "preScrollLayout is null.");

            expandScrollLayout = (ExpandScrollLayout) inflater.inflate(getExpandScrollLayoutId(), null);

        }

        viewPager = (HwViewPager) expandScrollLayout.findViewById(1896482212);

        viewPager.setOffscreenPageLimit(1);

        expandScrollLayout.setViewPager(viewPager);

        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));

        initExpandLayout();

        initScrollableTab(tabItemList);

        initSubTabAndViewPager();

        return expandScrollLayout;

    }

    /**
     * Shows or hides the filter header according to hasExpandLayout. When the header can receive
     * data and a cached filter exists, the cached filter replaces dataFilterSwitch if the current
     * para_ is empty or equal to the cached one. Example: current para "x" and cached para "x"
     * means the cached filter is shown.
     */
    private void initExpandLayout() {

        if (expandScrollLayout == null) {

            AppLogger.error(TAG + getHash(), "initExpandLayout, expandScrollLayout = null");

            return;

        }

        if (!hasExpandLayout) {

            expandScrollLayout.setHasExpandLayout(false);

            setViewVisibility(expandLayout, View.GONE);

        } else {

            inflateExpendLayout();

            if (expandLayout == null) {

                expandScrollLayout.setHasExpandLayout(false);

                return;

            }

            expandScrollLayout.setHasExpandLayout(true);

            setViewVisibility(expandLayout, View.VISIBLE);

            if (expandLayout instanceof DataFilterListenerHost) {

                ((DataFilterListenerHost) expandLayout).setDataFilterListener(this);

            }

            if (expandLayout instanceof FilterDataReceiver) {

                if (dataFilterSwitch != null && getCacheFilterSwitch() != null) {

                    BaseDetailResponse.DataFilterSwitch cacheFilter = getCacheFilterSwitch();

                    if (TextUtils.isEmpty(dataFilterSwitch.getPara_())

                            || dataFilterSwitch.getPara_().equals(cacheFilter.getPara_())) {

                        dataFilterSwitch = cacheFilter;

                    }

                }

                expandLayout.setFilterData(dataFilterSwitch);

            }

        }

    }

    public View getExpandLayout() {

        return null;

    }

    /**
     * Called just before the loading controller is shown; empty here.
     */
    public void onPreShowLoading() {

    }

    /**

     * 根据返回的数据，更新界面显示

     *

     * @param response 返回的数据

     */

    public void initLayoutBySuccRes(ITabResponse response) {

        if (response == null) {

            return;

        }

        // isFirstPage returns true in this class, so every response gets here unless a subclass
        // overrides it. Home tab pages pass the response to the activity when this fragment does
        // not show its own title, then rebuild the title and the filter data. Every page style
        // then refreshes the filter view.
        if (isFirstPage(response.getPageNum())) {

            if (isHomeTabPage()) {

                if (!needShowTitle && getActivity() instanceof ITabResponseListener) {

                    ((ITabResponseListener) getActivity()).onTabResponse(response);

                }

                refreshTitle(createTitleInfo(response));

                initExpandPageData(response.getDataFilterSwitch());

            }

            refreshFilterView();

        }

    }

    /**

     * 刷新筛选界面

     */

    private void refreshFilterView() {

        // Only home pages consult the cached filter. When it differs from the current one, the
        // current filter is written to the cache and a full reload starts through
        // notifyDataChanged, and the layout rebuild is skipped. In every other case the data
        // layout is rebuilt or refreshed.
        if (hasExpandLayout) {

            BaseDetailResponse.DataFilterSwitch filterSwitch = null;

            if (isHomeTabPage()) {

                filterSwitch = getCacheFilterSwitch();

            }

            if (filterSwitch != null) {

                if (dataFilterSwitch != null && !dataFilterSwitch.equals(filterSwitch)) {

                    FilterDataLayout.refreshCacheFilterStr(dataFilterSwitch);

                    notifyDataChanged();

                    return;

                }

            }

        }

        refreshListDataLayout();

    }

    public void initTitleInfoFromRes(ITabResponse response) {

        // The title info is rebuilt only when this fragment shows a title itself.
        if (needShowTitle) {

            titleInfo = createTitleInfo(response);

        }

    }

    /**
     * Fills the bean registered for the response's title type from the response JSON, then adds
     * the page's uri, level, stat key, tabs, name and icon type. An empty type, an unregistered
     * type or a reflection or JSON error leaves the result null, and then the current titleInfo is
     * returned instead.
     */
    public TitleInfo createTitleInfo(ITabResponse response) {

        TitleInfo titleInfo = null;

        if (response != null) {

            try {

                String titleType = response.getTitleType();

                if (!TextUtils.isEmpty(titleType)) {

                    BaseTitleBean baseTitleBean = TitleRegister.getTitleBean(titleType);

                    if (baseTitleBean != null) {

                        String json = response.toJson();

                        JSONObject jsonObject = new JSONObject(json);

                        titleInfo = new TitleInfo();

                        titleInfo.setTitleType(titleType);

                        baseTitleBean.fromJson(jsonObject);

                        baseTitleBean.setDetailId(uri);

                        baseTitleBean.setPageLevel(pageLevel);

                        baseTitleBean.setStatKey(statKey);

                        baseTitleBean.setTabItems(tabItemList);

                        baseTitleBean.setName_(response.getName());

                        baseTitleBean.setTitleIconType(response.getTitleIconType());

                        titleInfo.setTitleBean(baseTitleBean);

                    } else {

                        AppLogger.debug(TAG + getHash(), "createTitleInfo, titleBean == null");

                    }

                } else {

                    AppLogger.debug(TAG + getHash(), "createTitleInfo, titleType is empty.");

                }

            } catch (IllegalAccessException e) {

                AppLogger.error(TAG + getHash(), "createTitleInfo, IllegalAccessException");

            } catch (JSONException e) {

                AppLogger.error(TAG + getHash(), "createTitleInfo, JSONException");

            } catch (ClassNotFoundException e) {

                AppLogger.error(TAG + getHash(), "createTitleInfo, ClassNotFoundException");

            } catch (java.lang.InstantiationException e) {

                AppLogger.error(TAG + getHash(), "createTitleInfo, InstantiationException");

            }

        }

        if (titleInfo == null && this.titleInfo != null) {

            titleInfo = this.titleInfo;

        }

        return titleInfo;

    }

    /**

     * 初始化标题栏，创建标题栏布局，titleLayout

     */

    public void initTitleLayout() {

        // Only home tab pages have a title layout. A title that already exists, for example one
        // set up by restoreDataFromProvider, is reused and given the current search fields;
        // otherwise refreshTitle builds one.
        if (isHomeTabPage()) {

            titleLayout = (LinearLayout) rootView.findViewById(1896482210);

            if (titleLayout != null) {

                titleLayout.setTag(1896484075, Boolean.TRUE);

                if (currTitle != null && currTitle.isValid()) {

                    currTitle.onCreate();

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,

                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (currTitle.getTitleBean() != null && (!TextUtils.isEmpty(searchSchema)

                            || !TextUtils.isEmpty(searchRecommendUri))) {

                        currTitle.getTitleBean().setSearchRecommendUri(searchRecommendUri);

                        currTitle.getTitleBean().setSearchSchema(searchSchema);

                    }

                    titleLayout.addView(currTitle.getTitleView(), lp);

                } else {

                    refreshTitle(titleInfo);

                }

            }

        }

    }

    public void initListView(View rootView) {

        // Runs once: when the list is already known, later calls do nothing, so a second layout
        // cannot replace it.
        if (listView == null && rootView != null) {

            listView = (PullUpListView) rootView.findViewById(1896481112);

            if (listView != null) {

                listView.setNeedFootView(isNeedFootView());

                listView.setOnRecyclerScrollListener(this);

                listView.setVerticalScrollBarEnabled(false);

                listView.setForceDisableOverScroll(!isOverScrollEnable);

                AppLogger.debug(TAG + getHash(), "initListView, isSupportSwipeDownRefresh = " + swipeDownRefresh);

                setPullDownRefresh();

            }

        }

    }

    public void initLoadingContainer(ViewGroup rootView) {

        loadingContainer = (FrameLayout) rootView.findViewById(1896482191);

    }

    /**
     * In the big-title style the sub-tab widget in the title is used and the copies in the expand
     * layout are hidden; otherwise the expand layout's widget is used and the title's copy is
     * hidden. For each tab, red dots are decided before addSubTab and the badge is drawn after it,
     * because the badge view exists only once the tab is added. The default tab is added as
     * selected.
     */
    public void initScrollableTab(List<PageTabInfo> tabInfos) {

        if (titleLayout == null || expandScrollLayout == null) {

            return;

        }

        if (isBigTitleStyle) {

            scrollableTab = (HwSubTabWidget) titleLayout.findViewById(1896482208);

            // 针对搜索框结合表头，此时表头应该在title位置，本expand layout中取消显示

            setViewVisibility(titleLayout.findViewById(1896482180), View.GONE);

            setViewVisibility(expandScrollLayout.findViewById(1896482208), View.GONE);

        } else {

            scrollableTab = (HwSubTabWidget) expandScrollLayout.findViewById(1896482208);

            expandScrollLayout.setScrollableTab(scrollableTab);

            setViewVisibility(titleLayout.findViewById(1896482208), View.GONE);

        }

        if (scrollableTab == null) {

            AppLogger.warn(TAG + getHash(), "scrollableTab is null.");

            return;

        }

        setViewVisibility(scrollableTab, View.VISIBLE);

        if (getActivity() != null && getActivity().getResources() != null) {

            scrollableTab.setBackgroundColor(getActivity().getResources().getColor(1896218917));

        }

        scrollableTab.setTag(1896484075, Boolean.TRUE);

        scrollableTab.setTag(1896483897, "background/titleColor");

        if (hasSubTab()) {

            scrollableTab.removeAllSubTabs();

            int size = tabInfos.size();

            if (mSubTabSelected == null) {

                mSubTabSelected = new SubTabSelected(this);

            }

            int defaultIndex = getDefaultItemIndex(tabInfos);

            for (int i = 0; i < size; i++) {

                PageTabInfo tabInfo = tabInfos.get(i);

                HwSubTab subtabItem1 = new HwSubTab(scrollableTab, tabInfo.getSummary(), mSubTabSelected);

                subtabItem1.setPosition(i);

                boolean isSelected = (i == defaultIndex);

                judgeTabRedDotForSearchResult(i, tabInfo);

                judgeTabRedDotForMajorRevision(tabInfo, isSelected);

                scrollableTab.addSubTab(subtabItem1, isSelected);

                addTabRedDot(i, tabInfo);

            }

        }

    }

    /**

     * 初始化SubTab

     */

    private void initSubTabAndViewPager() {

        // Runs only when both the pager and the tab widget exist and the page is multi-tab.
        // SubPagerChange ties the tab strip, the adapter, the pager and the immerse helper
        // together, and it is given to SubTabSelected so that tab taps can move the pager.
        if (viewPager == null || scrollableTab == null) {

            return;

        }

        if (!isMultiTabPage()) {

            return;

        }

        AppLogger.info(TAG + getHash(), "initSubTabAndViewPager: titleName = " + titleName

                + ", tableName = " + tableName + ", isSelected = " + isSelected);

        listPageAdapter = createTabListPagerAdapter();

        listPageAdapter.setLazyLoadedPage(this);

        listPageAdapter.setTabPageListener(new ResetPageCache(this));

        listPageAdapter.setNeedSearchAnimation(getNeedSearchAnimation(), this);

        viewPager.setAdapter(listPageAdapter);

        if (mTitleImmerseHelper == null) {

            mTitleImmerseHelper = new TitleImmerseHelper();

        }

        final SubPagerChange subPagerChange = new SubPagerChange(scrollableTab, listPageAdapter, viewPager,

                mTitleImmerseHelper);

        mSubPagerChange = subPagerChange;

        if (mSubTabSelected != null) {

            mSubTabSelected.setSubPagerChangeRef(subPagerChange);

        }

        viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {

            @Override

            public void onPageScrollStateChanged(int state) {

                // Scroll state 2 marks the start and state 0 the end of a page scroll in the
                // global PageScrollStatus; other states leave it unchanged.
                if (state == 2) {

                    PageScrollStatus.getInstance().viewScrollStart();

                } else if (state == 0) {

                    PageScrollStatus.getInstance().viewScrollFinish();

                }

                subPagerChange.onPageScrollStateChanged(state);

                mTitleImmerseHelper.onPageScrollStateChanged(state);

            }

            @Override

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                subPagerChange.onPageScrolled(position, positionOffset, positionOffsetPixels);

                mTitleImmerseHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override

            public void onPageSelected(int position) {

                // For a position inside tabItemList the tab strip, the title search fields and
                // both kinds of red dot are brought up to date before SubPagerChange is told. A
                // position outside the list is only passed on to SubPagerChange.
                if (!ListUtils.isEmpty(tabItemList) && position >= 0 && position <= tabItemList.size() - 1) {

                    if (scrollableTab != null) {

                        scrollableTab.setSubTabSelected(position);

                    }

                    AppLogger.debug(TAG + getHash(), "onPageSelected start position = " + position);

                    PageTabInfo item = tabItemList.get(position);

                    refreshCurrTabTitle(position, item);

                    // 选中后，进行红点消除

                    removeTabRedDotForSearchResult(position, item);

                    removeTabRedDotForMajorRevision(position, item);

                    subPagerChange.onPageSelected(position);

                    return;

                }

                subPagerChange.onPageSelected(position);

            }

        });

        // The title is filled for the default tab directly, without waiting for a page-selected
        // callback, and the pager is moved to that tab last.
        int defaultIndex = getDefaultItemIndex(tabItemList);

        mTitleImmerseHelper.attach(this, tabItemList, defaultIndex);

        refreshCurrTabTitle(defaultIndex, null);

        viewPager.setCurrentItem(defaultIndex);

    }

    /**
     * Timing restarts only while resumed; otherwise onResume starts it. If initData has not run
     * yet, tab style, page level, refresh, gray and tab list are read straight from the protocol
     * so the checks below see the right page type. After that the gray state, the listener, the
     * header image and the current child page are updated.
     */
    @Override

    public void onColumnSelected(final int position) {

        setEventOrder(EventOrder.ONSELECTED);

        currentSelectPosition = position;

        mutableLiveData.setValue(Boolean.TRUE);

        if (isOnResumed) {

            stayTime = System.currentTimeMillis();

            if (!StringUtils.isEmpty(analyticId)) {

                analyticToken = System.currentTimeMillis();

            }

        }

        isSelected = true;

        if (currTitle != null) {

            currTitle.onNotifyChanged(AbsTitle.CHANGEID.TAB_SELECTED);

        }

        if (protocol == null) {

            BaseListFragmentProtocol p = (BaseListFragmentProtocol) this.getProtocol();

            if (p != null && p.getRequest() != null) {

                BaseListFragmentRequest request = p.getRequest();

                isTabPage = request.isTabPage();

                pageLevel = request.getPageLevel();

                tabStyle = request.getTabStyle();

                swipeDownRefresh = request.getSwipeDownRefresh();

                isNeedSetGray = request.getSetGray() == null ? false : request.getSetGray().isNeedSetGray();

                List<PageTabInfo> tabItemList = transTabInfo(request.getTabInfo(), returnTabId);

                this.setTabItemList(tabItemList);

            }

        }

        setPageGray();

        if (pageStatusListener != null) {

            pageStatusListener.onPageSelected(getFragmentUri());

        }

        AppLogger.debug(TAG + getHash(),"showTabHeaderImageFourGrids onColumnSelected tableName = " + tableName);

        AppLogger.debug(TAG + getHash(), "onColumnSelected, position = " + position

                + ", titleName = " + titleName + ", tableName = " + tableName + ", pageLevel = " + pageLevel +

                ", tabStyle = " + getTabStyle() + ",isNeedSetGray = " + isNeedSetGray);

        showTabHeaderImage();

        onSelectedMultiTabPage(position);

    }

    /**
     * While resumed, the time since analyticToken is reported. Example: token 1000 and now 6000
     * send "5000". The pause analytics run, and after that the page is marked unselected and the
     * child page is told.
     */
    @Override

    public void onColumnUnselected() {

        mutableLiveData.setValue(Boolean.FALSE);

        setEventOrder(EventOrder.UNSELECTED);

        if (isOnResumed) {

            if (!StringUtils.isEmpty(analyticId)) {

                String timeString = String.valueOf(System.currentTimeMillis() - analyticToken);

                HiAnalysisApi.onEvent(getActivity(), analyticId, timeString);

            }

            onReportPauseAnalytic();

        }

        isSelected = false;

        if (pageStatusListener != null) {

            pageStatusListener.onPageUnSelected(getFragmentUri());

        }

        if (currTitle != null) {

            currTitle.onNotifyChanged(AbsTitle.CHANGEID.TAB_UNSELECTED);

        }

        if (AppLogger.isDebugEnabled()) {

            AppLogger.debug(TAG + getHash(), "onColumnUnselected: titleName = " + titleName

                    + ", tableName = " + tableName + ", uri = " + uri);

        }

        onUnSelectedMultiTabPage();

    }

    /**
     * Puts the filter and spinner into a Bundle using the same keys onDataChanged reads, so child
     * pages can pick them up when the adapter refreshes them.
     */
    public void onRefreshTabPage() {

        if (listPageAdapter != null) {

            Bundle bundle = new Bundle();

            bundle.putSerializable("data_filter_switch", dataFilterSwitch);

            bundle.putSerializable("spinner_item", spinnerItem);

            listPageAdapter.refreshTabPage(bundle);

        } else {

            AppLogger.error(TAG + getHash(), "onRefreshTabPage, listPageAdapter == null");

        }

    }

    /**
     * Asks the pager child at the default index to reload from its tab cache.
     */
    public void onRefreshDefaultTab() {

        if (listPageAdapter != null) {

            Fragment item = listPageAdapter.getFragment(getDefaultItemIndex(tabItemList));

            if (item instanceof IDataChangedObserver) {

                ((IDataChangedObserver) item).onRefreshByTabCache();

            }

        }

    }

    /**
     * Returns true for every page number here, so the first-page branches always run unless a
     * subclass overrides this.
     */
    public boolean isFirstPage(int nextPage) {

        return true;

    }

    /**
     * Clears the tabs and hides every data view before showing loading. With the tab list empty,
     * hasSubTab stays false until new data arrives. Then excute is called.
     */
    public void onRefreshCurrPage() {

        AppLogger.info(TAG + getHash(), "onRefreshCurrPage: titleName = " + titleName

                + ", tableName = " + tableName + ", isSelected = " + isSelected);

        resetAllViews();

        setDataReady(false);

        showLoading(inflater);

        excute();

    }

    public void setProvider(CardDataProvider provider) {

        this.provider = provider;

    }

    public int getEventKey() {

        return eventKey;

    }

    public void setEventKey(int eventKey) {

        this.eventKey = eventKey;

    }

    public String getEventValue() {

        return eventValue;

    }

    public void setEventValue(String eventValue) {

        this.eventValue = eventValue;

    }

    public String getAnalyticId() {

        return analyticId;

    }

    public void setAnalyticId(String analyticId) {

        this.analyticId = analyticId;

    }

    public long getAnalyticToken() {

        return analyticToken;

    }

    public void setAnalyticToken(long analyticToken) {

        this.analyticToken = analyticToken;

    }

    public String getUri() {

        return uri;

    }

    public void setUri(String uri) {

        this.uri = uri;

    }

    public void setTraceId(String traceId) {

        this.traceId = traceId;

    }

    public int getFragmentId() {

        return fragmentId;

    }

    /**
     * Falls back to the protocol request's uri, which matters before initData has copied it.
     */
    public String getFragmentUri() {

        String fragmentUri = this.uri;

        if (TextUtils.isEmpty(fragmentUri)) {

            BaseListFragmentProtocol fragmentProtocol = (BaseListFragmentProtocol) getProtocol();

            if (fragmentProtocol != null && fragmentProtocol.getRequest() != null) {

                fragmentUri = fragmentProtocol.getRequest().getUri();

            }

        }

        return fragmentUri;

    }

    public void setImmerseListener(ActionBarClickListener immerseListener) {

        this.immerseListener = immerseListener;

    }

    public void setShowDefaultTitle(boolean showDefaultTitle) {

        this.showDefaultTitle = showDefaultTitle;

    }

    /**

     * 通知列表更新数据

     */

    public void notifyDataChanged() {

        // Gives up if the activity is finished or the fragment is detached. Without a network it
        // shows a toast and does not reload; otherwise it refreshes the tabs or the current page
        // according to the page type.
        if (ActivityUtils2.isActivityFinished(getActivity()) || !isAdded()) {

            AppLogger.error(TAG + getHash(), "notifyDataChanged, activity is reset");

            return;

        }

        if (!NetworkTypes.hasActiveNetwork(getActivity())) {

            ToastUtils.show(getString(1897006973));

            return;

        }

        if (isMultiTabPage()) {

            onRefreshTabPage();

        } else {

            onRefreshCurrPage();

        }

    }

    @Override

    public void onColumnReselected() {

        goBackToTop();

    }

    private void refreshTabItemList(SpinnerItem protocol) {

        // Puts the same spinner item on every tab so pages built from these entries carry the
        // current choice.
        if (this.tabItemList != null) {

            Iterator<PageTabInfo> iterator = tabItemList.iterator();

            while (iterator.hasNext()) {

                PageTabInfo pageTabInfo = iterator.next();

                if (pageTabInfo != null) {

                    pageTabInfo.setSpinnerItem(protocol);

                }

            }

        }

    }

    private void refreshTabItemList(BaseDetailResponse.DataFilterSwitch dfs) {

        // Puts the same filter on every tab, in the same way as the spinner overload.
        if (this.tabItemList != null) {

            Iterator<PageTabInfo> iterator = tabItemList.iterator();

            while (iterator.hasNext()) {

                PageTabInfo pageTabInfo = iterator.next();

                if (pageTabInfo != null) {

                    pageTabInfo.setFilterSwitch(dfs);

                }

            }

        }

    }

    @Override

    public void onSpinnerChanged(SpinnerItem protocol) {

        // Stores the choice, copies it to every tab and reloads through notifyDataChanged, which
        // checks the network first.
        this.spinnerItem = protocol;

        refreshTabItemList(protocol);

        notifyDataChanged();

    }

    @Override

    public void onSpinnerChanged(Map<String, SpinnerItem> spinnerItems) {

    }

    @Override

    public void onFilter(BaseDetailResponse.DataFilterSwitch protocol) {

        // Stores the filter, copies it to every tab and reloads, as onSpinnerChanged does.
        this.dataFilterSwitch = protocol;

        refreshTabItemList(protocol);

        notifyDataChanged();

    }

    /**

     * 重置显示界面

     */

    public void resetAllViews() {

        // After this, hasSubTab is false until the tab list is refilled.
        tabItemList.clear();

        initAllDataViews();

    }

    @Override

    public void onClickSearchBtn() {

    }

    @Override

    public void onSwitchPrevious() {

    }

    /**
     * Returns null here; the other empty callbacks around it likewise do nothing unless
     * overridden.
     */
    @Override

    public List<CardBean> onGetCardBeans(String para, String para1) {

        return null;

    }

    @Override

    public void onLoadingMore() {

    }

    @Override

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override

    public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override

    public void onSwitchNext() {

    }

    @Override

    public void onLoadingRetry() {

    }

    @Override

    public void onClick(int clickType, AbsCard card) {

    }

    @Override

    public void onClickSubscribeBtn() {

    }

    @Override

    public void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo) {

    }

    /**
     * Each value is taken from the bundle only if it has the expected type, so missing keys keep
     * the current values. A new spinner item turns off the network cache. Unlike notifyDataChanged
     * there is no network or attachment check before the reload.
     */
    @Override

    public void onDataChanged(Bundle requestParam) {

        if (requestParam != null) {

            Serializable filterSwitch = requestParam.getSerializable("data_filter_switch");

            Serializable selectedItem = requestParam.getSerializable("spinner_item");

            if (filterSwitch instanceof BaseDetailResponse.DataFilterSwitch) {

                this.dataFilterSwitch = (BaseDetailResponse.DataFilterSwitch) filterSwitch;

            }

            if (selectedItem instanceof SpinnerItem) {

                this.spinnerItem = (SpinnerItem) selectedItem;

                supportNetwrokCache = false;

            }

            if (isMultiTabPage()) {

                onRefreshTabPage();

            } else {

                onRefreshCurrPage();

            }

        } else {

            AppLogger.error(TAG + getHash(), "onDataChanged, bundle == null");

        }

    }

    @Override

    public void onPause() {

        AppLogger.info(TAG + getHash(), "onPause, titleName = " + titleName + ", tableName = " + tableName

                + ", analyticId = " + analyticId + ", stayTime = " + stayTime + ", isSelected = " + isSelected);

        super.onPause();

        // Stay time is reported only for a selected page whose list is visible. Example: token
        // 2000 and pause at 9000 send "7000".
        if (isSelected && mListVisibility == View.VISIBLE) {

            if (!StringUtils.isEmpty(analyticId)) {

                String timeString = String.valueOf(System.currentTimeMillis() - analyticToken);

                HiAnalysisApi.onEvent(getActivity(), analyticId, timeString);

            }

            onReportPauseAnalytic();

        }

        isOnResumed = false;

        if (mListVisibility == View.VISIBLE) {

            // setPageSelected receives visibility == 0, and 4 is View.INVISIBLE, so every card is
            // marked not selected.
            changeCardBeanSelectedState(4);

            CardVisibilityNotifier.getInstance().notifyChanged(2);

        }

    }

    /**
     * Reports only after stay timing has started (stayTime > 0). The reported time is now minus
     * stayTime, taken from getAnalyticInfo.
     */
    public void onReportPauseAnalytic() {

        AppLogger.debug(TAG + getHash(), "getAnalyticKey: " + getAnalyticKey()

                + ", getAnalyticInfo: " + getAnalyticInfo().toString());

        if (stayTime > 0) {

            HiAnalysisApi.onEvent(getAnalyticKey(), getAnalyticInfo());

        }

    }

    /**
     * The custom event is sent only when both eventKey and eventValue are set. Stay timing
     * restarts only for a selected page, and cards are marked selected (0 is View.VISIBLE) only
     * while the list is visible.
     */
    @Override

    public void onResume() {

        AppLogger.info(TAG + getHash(), "onResume, titleName = " + titleName + ", tableName = " + tableName

                + ", analyticId = " + analyticId + ", isSelected = " + isSelected);

        super.onResume();

        isOnResumed = true;

        if (eventKey != 0 && !StringUtils.isEmpty(eventValue)) {

            HiAnalysisApi.onEvent(getActivity(), getActivity().getString(eventKey), eventValue);

        }

        if (currTitle != null) {

            currTitle.onResume();

        }

        if (isSelected) {

            stayTime = System.currentTimeMillis();

            if (!StringUtils.isEmpty(analyticId)) {

                analyticToken = System.currentTimeMillis();

            }

        }

        if (mListVisibility == View.VISIBLE) {

            changeCardBeanSelectedState(0);

            CardVisibilityNotifier.getInstance().notifyChanged(2);

        }

    }

    @Override

    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The current pager tab is written into mDefaultTabId before it is saved, so onCreateView
        // can restore that tab.
        refreshSaveInstance();

        saveInstanceState(outState);

        super.onSaveInstanceState(outState);

    }

    /**
     * With no pager change helper the previous value is kept; an invalid position stores "".
     */
    public void refreshSaveInstance() {

        if (mSubPagerChange != null) {

            mDefaultTabId = getSelectedTadId(mSubPagerChange.getCurrentPosition());

        }

    }

    private void saveInstanceState(@NonNull Bundle outState) {

        outState.putString(SUBTAB_SELECTED_TABID, mDefaultTabId);

    }

    private String getSelectedTadId(int position) {

        if (ListUtils.isEmpty(tabItemList) || position < 0 || position >= tabItemList.size()) {

            return "";

        }

        String tabId = tabItemList.get(position).getTitle();

        if (TextUtils.isEmpty(tabId)) {

            return "";

        }

        return tabId;

    }

    @Override

    public void onDestroy() {

        super.onDestroy();

        AppLogger.info(TAG + getHash(), "onDestroy: titleName = " + titleName

                + ", tableName = " + tableName + ", isSelected = " + isSelected);

    }

    @Override

    public void onDestroyView() {

        AppLogger.debug(TAG + getHash(), "onDestroyView, titleName = " + titleName

                + ", tableName = " + tableName + ", isSelected = " + isSelected);

        // Clears view-bound state in a fixed order: listeners first, then adapters and title, then
        // view references. The provider object is kept with its listeners removed so a recreated
        // view can reuse its data. The whole SwipeDownRefreshCache is cleared.
        lastLoadTime = 0;

        if (expandLayout != null) {

            expandLayout.onDestroy();

            expandLayout = null;

        }

        if (mTitleImmerseHelper != null) {

            mTitleImmerseHelper.deAttach();

        }

        if (provider != null) {

            provider.setDataListener(null);

            provider.setUpdateCurrentPageListener(null);

            provider.setDataClearListener(null);

        }

        hideLoading(0);

        if (currTitle != null) {

            currTitle.onDestory();

            currTitle = null;

        }

        if (listPageAdapter != null) {

            listPageAdapter.destroy();

            listPageAdapter = null;

        }

        if (cardListAdapter != null) {

            cardListAdapter.setLifecycle(null);

            cardListAdapter.setFragmentVisible(null);

            cardListAdapter.onDetachedFromRecyclerView(listView);

            cardListAdapter.setOnDataUpdateListener(null);

            cardListAdapter = null;

        }

        if (titleLayout != null) {

            titleLayout.removeAllViews();

            titleLayout = null;

        }

        searchIconWidth = 0;

        subTabWidth = 0;

        if (loadingContainer != null) {

            loadingContainer.removeAllViews();

            loadingContainer = null;

        }

        if (noDataView != null) {

            noDataView = null;

        }

        if (listView != null) {

            listView.setOnRecyclerScrollListener(null);

            listView.setLoadingListener(null);

            ViewRecycleManager.getInstance().release(listView);

        }

        rootView = null;

        expandScrollLayout = null;

        isCreatedExpandScrollLayout = false;

        listPageLayout = null;

        listDataLayout = null;

        viewPager = null;

        listView = null;

        unRegisterReceiver();

        SwipeDownRefreshCache.getInstance().clear();

        super.onDestroyView();

    }

    /**

     * 数据返回后，隐藏loading界面

     */

    public void hideLoading(int loadingType) {

        // Hides the list footer; a controller that is showing receives loadingType and is dropped,
        // and the container is hidden.
        if (listView != null) {

            listView.hideFooterView();

        }

        if (loadingCtl != null && loadingCtl.isShowing()) {

            loadingCtl.onEvent(loadingType);

            loadingCtl = null;

        }

        setViewVisibility(loadingContainer, View.GONE);

    }

    public void showLoading(LayoutInflater inflater) {

        // A loading view that is already showing is dismissed with event 0 before a new one is
        // made. Both a controller and a container are needed; a tap on retry calls onLoadingRetry.
        if (loadingCtl != null && loadingCtl.isShowing()) {

            loadingCtl.onEvent(0);

            loadingCtl = null;

            setViewVisibility(loadingContainer, View.GONE);

        }

        loadingCtl = getLoadingControl();

        if (null != loadingCtl && null != loadingContainer) {

            View loadingView = loadingCtl.createView(inflater);

            loadingCtl.reset();

            setViewVisibility(loadingContainer, View.VISIBLE);

            loadingContainer.removeAllViews();

            loadingContainer.addView(loadingView);

            loadingCtl.setRetryClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    AppLogger.info(TAG + getHash(), "showLoading, onLoadingRetry()");

                    onLoadingRetry();

                }

            });

            onPreShowLoading();

            loadingCtl.show();

        } else {

            AppLogger.warn(TAG + getHash(), "showLoading, loadingCtl = " + loadingCtl + ", loadingContainer = " + loadingContainer);

        }

    }

    /**

     * 显示toast数据加载失败

     *

     * @param rtnCode 返回码

     */

    public void showRequestErrorToast(int rtnCode) {

        if (getActivity() == null) {

            return;

        }

        // Return code 3 shows the same message as the no-network case in notifyDataChanged; every
        // other code shows a general failure message.
        if (3 == rtnCode) {

            ToastUtils.show(getString(1897006973));

        } else {

            ToastUtils.show(getString(1897005617));

        }

    }

    /**
     * Returns null for a null list or a single tab, so a one-tab response gives a single-list
     * page. Entries that are null or have no tab id are skipped. Several PageTabInfo fields are
     * reused: title holds the tab id, count the top margin, label the current tag, hint the stat
     * key, banner URL the real tab id, position the swipe-down flag, page category the page level,
     * search key the search schema and sort key the recommend URI.
     */
    public List<PageTabInfo> transTabInfo(final List<StartupResponse.TabInfo> tabInfos, final String heading) {

        if (tabInfos == null || tabInfos.size() <= 1) {

            return null;

        } else {

            List<PageTabInfo> tabs = new ArrayList<>();

            int defaultIndex = 0;

            bgLongStayRefresh = false;

            for (int i = 0; i < tabInfos.size(); i++) {

                StartupResponse.TabInfo tabInfo = tabInfos.get(i);

                if (tabInfo == null || TextUtils.isEmpty(tabInfo.getTabId_())) {

                    AppLogger.error(TAG + getHash(), "tabInfo = " + (tabInfo == null ? "null" : "tabId is empty"));

                    continue;

                }

                PageTabInfo pageTab = new PageTabInfo();

                pageTab.setTitle(tabInfo.getTabId_());

                // pageType is the tab id's hash plus the index, with normal int overflow. Example:
                // hash 100 at index 2 gives 102.
                pageTab.setPageType(tabInfo.getTabId_().hashCode() + i);

                pageTab.setCount(tabInfo.getMarginTop_());

                pageTab.setSummary(tabInfo.getTabName_());

                pageTab.setLabel(tabInfo.getCurrentTag_());

                pageTab.setHint(tabInfo.getStatKey_());

                pageTab.updateSpecialMode(tabInfo.getStyle_());

                pageTab.setOffset(tabInfo.getStyle_());

                pageTab.setHeading(heading);

                pageTab.setPageCategory(pageLevel);

                pageTab.setBannerUrl(tabInfo.getRealTabId_());

                pageTab.setPosition(tabInfo.getSwipeDownRefresh_());

                pageTab.setSearchKey(tabInfo.getSearchSchema());

                pageTab.setSortKey(tabInfo.getSearchRecommendUri());

                pageTab.setRedDot(tabInfo.getRed());

                pageTab.setTypeCode(tabInfo.getEngineerVersion());

                pageTab.setPopWindow(tabInfo.getPopWindow());

                pageTab.setTabHeaderImage(tabInfo.getTabHeaderImage());

                pageTab.setGrayConfig(tabInfo.getSetGray());

                pageTab.setTabTitleColor(tabInfo.getTabTitleSelectColor());

                pageTab.setSelectedTitleColor(tabInfo.getTabTitleSelectColorAtmospherePic());

                tabs.add(pageTab);

                // Example: inputs [A, null, B tagged "1"] give tabs [A, B] and defaultIndex 1.
                if ("1".equals(tabInfo.getCurrentTag_())) {

                    // 跳过无效表头后，默认表头的位置以已加入的列表为准

                    defaultIndex = tabs.size() - 1;

                }

            }

            // The default tab's entry is enabled only during a refresh.
            if (!ListUtils.isEmpty(tabs) && isRefresh) {

                tabs.get(defaultIndex).setEnabled(true);

            }

            return tabs;

        }

    }

    public void setHasExpandLayout(boolean has) {

        hasExpandLayout = has;

    }

    /**
     * The filter header is turned on only for a valid filter; a null or invalid one clears
     * hasExpandLayout, but dataFilterSwitch still takes the new value.
     */
    public void initExpandPageData(BaseDetailResponse.DataFilterSwitch protocol) {

        dataFilterSwitch = protocol;

        hasExpandLayout = false;

        if (protocol == null) {

            return;

        }

        if (protocol.isValid()) {

            hasExpandLayout = true;

            FilterDataLayout.refreshCacheFilterStr(protocol);

        }

    }

    /**
     * A DefaultLoadingController is reset before retrying; other controller types go straight to
     * onLoadingRetry.
     */
    public void retryConnect() {

        if (loadingCtl instanceof DefaultLoadingController) {

            ((DefaultLoadingController) loadingCtl).reset();

        }

        AppLogger.info(TAG + getHash(), "retryConnect, onLoadingRetry()");

        onLoadingRetry();

    }

    /**

     * 恢复到默认的表头

     */

    public void restoreDefaultTab() {

        // Moves the pager to the first tab labelled "1" and ignores mDefaultTabId; with no such
        // tab the pager does not move.
        if (viewPager != null && !ListUtils.isEmpty(tabItemList)) {

            for (int i = 0; i < tabItemList.size(); i++) {

                PageTabInfo info = tabItemList.get(i);

                if ("1".equals(info.getLabel())) {

                    viewPager.setCurrentItem(i);

                    break;

                }

            }

        }

    }

    /**
     * Restores the tabs, title, return tab, filter and cache id from the response and request a
     * TabCardDataProvider kept. A title object is created only when none exists and this page
     * shows its own title.
     */
    public void restoreDataFromProvider() {

        if (provider instanceof TabCardDataProvider) {

            ITabResponse response = ((TabCardDataProvider) provider).getResponse();

            if (response != null) {

                setTabItemList(getTabItemList(response));

                titleInfo = createTitleInfo(response);

                returnTabId = response.getReturnTabId();

                dataFilterSwitch = response.getDataFilterSwitch();

                hasExpandLayout = false;

                if (dataFilterSwitch != null && dataFilterSwitch.isValid()) {

                    hasExpandLayout = true;

                }

                if (currTitle == null && titleInfo != null && needShowTitle) {

                    AbsTitle title = TitleRegister.getTitle(getActivity(), titleInfo);

                    currTitle = title;

                    if (title != null) {

                        title.setTitleDataChangedListener(this);

                    }

                }

            }

            RequestBean request = ((TabCardDataProvider) provider).getRequest();

            if (request != null) {

                cacheId = request.getCacheID();

            }

        }

    }

    /**
     * Hides every data view, including the no-data view, so nothing shows until the next result.
     */
    public void initAllDataViews() {

        setViewVisibility(listDataLayout, View.GONE);

        setViewVisibility(listPageLayout, View.GONE);

        setViewVisibility(listView, View.GONE);

        setViewVisibility(noDataView, View.GONE);

    }

    /**
     * When hiding, the no-data stub is inflated first so that it exists before it is shown.
     */
    public void setDataLayoutVisiable(boolean status) {

        setViewVisibility(listDataLayout, status ? View.VISIBLE : View.GONE);

        setViewVisibility(listPageLayout, status ? View.VISIBLE : View.GONE);

        setViewVisibility(listView, status ? View.VISIBLE : View.GONE);

        if (!status) {

            initNoDataViewStub();

            setViewVisibility(noDataView, View.VISIBLE);

        } else {

            setViewVisibility(noDataView, View.GONE);

        }

    }

    public void registerReceiver() {

    }

    public void unRegisterReceiver() {

    }

    public void initListViewAdapter() {

        // Multi-tab pages get no adapter here, because each child page in the pager owns its own
        // list.
        if (listView == null || isMultiTabPage()) {

            return;

        }

        cardListAdapter = createAdapter(getActivity(), provider);

        cardListAdapter.setCardEventListener(getCardEventListenerDelegate(this));

        cardListAdapter.setFragmentVisible(this);

        cardListAdapter.setLifecycle(getLifecycle());

        cardListAdapter.setLazyLoadedPage(this);

        listView.setAdapter(cardListAdapter);

        listView.setLoadingListener(this);

    }

    @Override

    public LifecycleOwner getFragmentLifecycleOwner() {

        return this;

    }

    @Override

    public MutableLiveData<Boolean> getFragmentVisibleLiveData() {

        return mutableLiveData;

    }

    private CardEventListener getCardEventListenerDelegate(final CardEventListener realListener) {

        return this;

    }

    /**
     * createAdapter and createProvider can be overridden to supply other adapter or provider
     * types.
     */
    public CardListAdapter createAdapter(Context context, CardDataProvider provider) {

        return new CardListAdapter(context, provider);

    }

    public CardDataProvider createProvider(Context context) {

        return new TabCardDataProvider(context);

    }

    public void initTitleInfo() {

    }

    /**

     * 将参数初始化到传递的协议参数对象中

     */

    public void initData() {

        // Runs its body once: when protocol is already set, a call does nothing. titleName and
        // tableName are both taken from the request title.
        if (protocol == null) {

            protocol = (BaseListFragmentProtocol) getProtocol();

            if (protocol == null || protocol.getRequest() == null) {

                return;

            }

            BaseListFragmentRequest requestData = protocol.getRequest();

            uri = requestData.getUri();

            returnTabId = requestData.getReturnTabId();

            fragmentId = requestData.getFragmentID();

            traceId = protocol.getRequest().getTraceId();

            marginTop = requestData.getMarginTop();

            titleName = requestData.getTitle();

            tableName = requestData.getTitle();

            AppLogger.info(TAG, " titleName=" + titleName + "titleName");

            analyticId = requestData.getAnalyticID();

            eventKey = requestData.getEventKey();

            eventValue = requestData.getEventValue();

            style = requestData.getStyle();

            pageLevel = requestData.getPageLevel();

            showDefaultTitle = requestData.isShowDefaultTitle();

            needShowTitle = requestData.isNeedShowTitle();

            hasExpandLayout = requestData.isHasExpandLayout();

            css = requestData.getCss();

            cssSelector = requestData.getCssSelector();

            supportNetwrokCache = requestData.isSupportNetwrokCache();

            isTabPage = requestData.isTabPage();

            spinnerItem = requestData.getSpinnerItem();

            dataFilterSwitch = requestData.getDataFilterSwitch();

            titleInfo = requestData.getTitleInfo();

            titleType = requestData.getTitleType();

            spinnerInfo = requestData.getSpinnerInfo();

            shareInfo = requestData.getShareInfo();

            statKey = requestData.getStatKey();

            tabStyle = requestData.getTabStyle();

            mDefaultTabId = requestData.getDefaultSubTabId();

            swipeDownRefresh = requestData.getSwipeDownRefresh();

            origTabId = requestData.getOrigTabId();

            isRefresh = requestData.isRefresh();

            isOverScrollEnable = requestData.isOverScrollEnable();

            tabHeaderImage = requestData.getTabHeaderImage();

            tabTitleSelectColorAtmospherePic = requestData.getTabTitleSelectColorAtmospherePic();

            isNeedSetGray = requestData.getSetGray() == null ? false : requestData.getSetGray().isNeedSetGray();

            // transTabInfo resets this flag only when it gets more than one tab, so with an empty
            // tab list the true value set here survives.
            if (isRefresh && ListUtils.isEmpty(requestData.getTabInfo())) {

                bgLongStayRefresh = true;

            }

            List<PageTabInfo> tabItemList = transTabInfo(requestData.getTabInfo(), returnTabId);

            this.setTabItemList(tabItemList);

            if (titleInfo != null && titleInfo.getTitleBean() != null) {

                titleIconType = titleInfo.getTitleBean().getTitleIconType();

            }

            // 将相应的tablist绑定到title上

            bindingTabItemList();

            // A selection that arrived before attach is not overwritten by the request's
            // isSelected.
            if (eventOrder != EventOrder.ONSELECTED) {

                isSelected = requestData.isSelected();

            }

            if (needShowTitle && !TextUtils.isEmpty(titleType)) {

                initTitleInfo();

            }

            if (!TextUtils.isEmpty(requestData.getSearchSchema()) || !TextUtils.isEmpty(requestData.getSearchRecommendUri())) {

                searchSchema = requestData.getSearchSchema();

                searchRecommendUri = requestData.getSearchRecommendUri();

                if (titleInfo != null && titleInfo.getTitleBean() != null) {

                    titleInfo.getTitleBean().setSearchSchema(searchSchema);

                    titleInfo.getTitleBean().setSearchRecommendUri(searchRecommendUri);

                    refreshTitle(titleInfo);

                }

            }

        }

    }

    private void bindingTabItemList() {

        // Only home tab pages hand their tab list to the title bean.
        if (titleInfo != null && titleInfo.getTitleBean() != null && isHomeTabPage()) {

            titleInfo.getTitleBean().setTabItems(tabItemList);

        }

    }

    public void initPageData(ITabResponse response) {

        // Only home tab pages take title and filter data from a response here.
        if (!isHomeTabPage()) {

            return;

        }

        if (response == null) {

            return;

        }

        if (isFirstPage(response.getPageNum())) {

            initTitleInfoFromRes(response);

            initExpandPageData(response.getDataFilterSwitch());

        }

    }

    /**
     * Looks up a title for titleInfo. If none is registered and a default title is allowed, a
     * plain title named with titleName is built, together with a matching TitleInfo. A valid title
     * replaces the current one and its view; otherwise the title layout is hidden.
     */
    public void createTitleLayout(TitleInfo titleInfo) {

        if (titleLayout == null) {

            return;

        }

        AbsTitle titleTemp = TitleRegister.getTitle(getActivity(), titleInfo);

        if (titleTemp == null && showDefaultTitle) {

            titleTemp = getDefaultTitle();

            if (titleTemp.isValid()) {

                titleInfo = new TitleInfo();

                titleInfo.setTitleBean(titleTemp.getTitleBean());

                titleInfo.setTitleType(titleTemp.getTitleType());

            }

        }

        if (titleTemp != null) {

            titleTemp.setTitleDataChangedListener(this);

        }

        if (titleTemp != null && titleTemp.isValid()) {

            titleTemp.onCreate();

            if (currTitle != null && currTitle.isValid()) {

                titleLayout.removeView(currTitle.getTitleView());

                currTitle.onDestory();

            }

            this.titleInfo = titleInfo;

            currTitle = titleTemp;

            titleLayout.removeAllViews();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            titleLayout.addView(currTitle.getTitleView(), lp);

            setViewVisibility(titleLayout, View.VISIBLE);

        } else {

            setViewVisibility(titleLayout, View.GONE);

        }

    }

    private AbsTitle getDefaultTitle() {

        BaseTitleBean baseTitleBean = new BaseTitleBean();

        baseTitleBean.setName_(titleName);

        AbsTitle title = new DefaultTitle(getActivity(), baseTitleBean);

        return title;

    }

    /**

     * 刷新titlelayout布局，判断属否需要重新创建或者重新刷新

     *

     * @param titleInfo 创建该title的参数

     */

    public void refreshTitle(TitleInfo titleInfo) {

        // The search fields are copied into the bean only when they are non-empty. If no title is
        // shown, the layout is hidden. A title of the same type is refreshed in place, and a null
        // info with an existing title keeps it; both of those early returns skip
        // setBigTitleStyleSearchBar.
        if (titleInfo != null && titleInfo.getTitleBean() != null) {

            if (!TextUtils.isEmpty(searchRecommendUri)) {

                titleInfo.getTitleBean().setSearchRecommendUri(searchRecommendUri);

            }

            if (!TextUtils.isEmpty(searchSchema)) {

                titleInfo.getTitleBean().setSearchSchema(searchSchema);

            }

        }

        if (titleLayout == null) {

            return;

        }

        if (!needShowTitle) {

            setViewVisibility(titleLayout, View.GONE);

        } else {

            if (titleInfo != null && currTitle != null) {

                this.titleInfo = titleInfo;

                if (titleInfo.getTitleType().equals(currTitle.getTitleType())) {

                    currTitle.refresh(titleInfo.getTitleBean());

                    return;

                }

            } else if (titleInfo == null && currTitle != null) {

                return;

            }

            createTitleLayout(titleInfo);

        }

        setBigTitleStyleSearchBar();

    }

    /**
     * Empty here; called by initFragmentView for pages without sub-tabs.
     */
    public void initNoDataView(ViewGroup rootView) {

    }

    public void initNoDataViewStub() {

        // Falls back to getView when rootView has already been released.
        View parent = rootView != null ? rootView : getView();

        if (parent == null) {

            return;

        }

        // The stub is inflated only once; later calls reuse noDataView.
        if (noDataView == null) {

            View view = getViewByViewStub(parent, 1896483112);

            if (view instanceof NodataWarnLayout) {

                noDataView = (NodataWarnLayout) view;

                initNoDataView(noDataView);

            }

        }

    }

    public void initNoDataView(NodataWarnLayout view) {

        if (view != null) {

            view.setWarnImage(1896351934);

            view.setWarnTextOne(1897006986);

            view.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, View.GONE);

            view.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, View.GONE);

        }

    }

    /**
     * Returns null when the found view is missing or is not a ViewStub.
     */
    public View getViewByViewStub(View parent, int vieStubId) {

        if (parent == null) {

            return null;

        }

        View view = parent.findViewById(vieStubId);

        if (view instanceof ViewStub) {

            return ((ViewStub) view).inflate();

        }

        return null;

    }

    public void reportClickEvent(String para) {

    }

    @Override

    public boolean isOnTop() {

        // canScrollVertically(-1) is true when the view can still scroll up, which means it is not
        // at the top. A missing view also counts as not on top. The pager's data layout is checked
        // for multi-tab pages and the list for all other pages.
        if (isMultiTabPage() && listDataLayout == null

                || isMultiTabPage() && listDataLayout != null && listDataLayout.canScrollVertically(-1)

                || !isMultiTabPage() && listView == null

                || !isMultiTabPage() && listView != null && listView.canScrollVertically(-1)) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * Card selected flags are updated only when the value changes and an adapter exists; the value
     * is always passed on to the current pager child.
     */
    @Override

    public void setVisibility(int visibility) {

        boolean visibilityChanged = mListVisibility != visibility;

        mListVisibility = visibility;

        if (visibilityChanged && cardListAdapter != null) {

            changeCardBeanSelectedState(visibility);

            CardVisibilityNotifier.getInstance().notifyChanged(2);

        }

        setSubFragmentVisibility(visibility);

    }

    @Override

    public int getVisibility() {

        return mListVisibility;

    }

    /**
     * Converts the new tab data and copies only its gray settings into the existing tabs, then
     * applies the gray state.
     */
    @Override

    public void refreshSubTableInfo(List<StartupResponse.TabInfo> tableInfo, boolean isNeedSetGray) {

        this.isNeedSetGray = isNeedSetGray;

        updateSetGray(transTabInfo(tableInfo, returnTabId));

        setPageGray();

    }

    /**

     * 更新PageTabInfo里的置灰数据

     */

    private void updateSetGray(List<PageTabInfo> tablist) {

        // For every current tab, the gray config is copied from each new tab with the same title;
        // when titles repeat, the last match wins.
        if (ListUtils.isEmpty(tablist) || ListUtils.isEmpty(tabItemList)) {

            AppLogger.debug(TAG + getHash(), "updateSetGray tablist isEmpty");

            return;

        }

        if (isSecondaryListPage() || isThirdTabPage()) {

            AppLogger.debug(TAG + getHash(), "not homepage");

            return;

        }

        Iterator<PageTabInfo> iterator = tabItemList.iterator();

        while (iterator.hasNext()) {

            PageTabInfo pageTabInfo = iterator.next();

            Iterator<PageTabInfo> treeIterator = tablist.iterator();

            while (treeIterator.hasNext()) {

                PageTabInfo tree = treeIterator.next();

                if (isSameTab(pageTabInfo, tree)) {

                    pageTabInfo.setGrayConfig(tree.getGrayConfig());

                }

            }

        }

    }

    /**
     * Tabs are the same when both titles are non-empty and equal.
     */
    private boolean isSameTab(PageTabInfo sourcetabTab, PageTabInfo destTabInfo) {

        if (sourcetabTab == null || destTabInfo == null) {

            AppLogger.debug(TAG + getHash(), "isSameTab param is error");

            return false;

        }

        if (TextUtils.isEmpty(sourcetabTab.getTitle()) || TextUtils.isEmpty(destTabInfo.getTitle())) {

            AppLogger.debug(TAG + getHash(), "isSameTab tabid is null");

            return false;

        }

        return sourcetabTab.getTitle().equals(destTabInfo.getTitle());

    }

    /**
     * Built from Object.hashCode on first use and kept for every later call.
     */
    public String getHash() {

        if (this.hashCode == null) {

            this.hashCode = "@" + Integer.toHexString(this.hashCode());

        }

        return this.hashCode;

    }

    /**
     * Only the current pager child that supports lazy loading is updated, and only when its
     * visibility differs.
     */
    public void setSubFragmentVisibility(int visibility) {

        if (!isMultiTabPage()) {

            return;

        }

        if (viewPager == null) {

            return;

        }

        HwPagerAdapter adapter = viewPager.getAdapter();

        if (adapter instanceof TabListPagerAdapter) {

            Fragment fragmentInAdapter = ((TabListPagerAdapter) adapter).getCurrentItem();

            if (fragmentInAdapter instanceof ILazyLoadedPage) {

                ILazyLoadedPage lazyFragment = (ILazyLoadedPage) fragmentInAdapter;

                int state = lazyFragment.getVisibility();

                if (state == visibility) {

                    return;

                }

                lazyFragment.setVisibility(visibility);

            }

        }

    }

    /**
     * Every card in every chunk is marked selected exactly when visibility is 0, which is
     * View.VISIBLE.
     */
    private void changeCardBeanSelectedState(int visibility) {

        List<CardChunk> cardChunkList = provider.getDataItems();

        if (cardChunkList != null) {

            for (CardChunk cardChunk : cardChunkList) {

                List<CardBean> cardBeanList = cardChunk.getDataSource();

                if (cardBeanList != null) {

                    for (CardBean cardBean : cardBeanList) {

                        cardBean.setPageSelected(visibility == 0);

                    }

                }

            }

        }

    }

    /**
     * instantiateItem on the current index returns the child at that position, which receives the
     * selection.
     */
    public void onSelectedMultiTabPage(int position) {

        if (!isMultiTabPage()) {

            return;

        }

        if (listPageAdapter == null) {

            return;

        }

        if (viewPager == null) {

            return;

        }

        Object fragment = listPageAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

        if (fragment instanceof OnColumnChangeListener) {

            ((OnColumnChangeListener) fragment).onColumnSelected(position);

        }

    }

    /**
     * Finds the current child in the same way as onSelectedMultiTabPage and tells it it has been
     * unselected.
     */
    public void onUnSelectedMultiTabPage() {

        if (!isMultiTabPage()) {

            return;

        }

        if (listPageAdapter == null) {

            return;

        }

        if (viewPager == null) {

            return;

        }

        Object fragment = listPageAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

        if (fragment instanceof OnColumnChangeListener) {

            ((OnColumnChangeListener) fragment).onColumnUnselected();

        }

    }

    @Override

    public void onRefreshByTabCache() {

        // Does nothing without a list adapter. The provider is emptied only when a tab cache
        // exists for uri, and then initData is called.
        if (cardListAdapter != null) {

            boolean isCacheExist = getTabDataCache() != null;

            if (null != provider && isCacheExist) {

                provider.clear();

            }

            initData();

        } else {

            AppLogger.warn(TAG + getHash(), "onRefreshByTabCache, cardListAdapter == null");

        }

    }

    /**
     * Secondary multi pages never use the tab cache; other pages look it up by uri.
     */
    public TaskFragment.Response getTabDataCache() {

        if (isSecondaryMultiPage()) {

            return null;

        }

        return TabCache.getResponse(uri);

    }

    public void onRemoveDataCache() {

        TabCache.removeResponse(uri);

    }

    @Override

    public boolean isChildLoadingViewVisible() {

        // A single page reports its own loading container; a multi-tab page asks its current child
        // and returns false when that child is of an unknown type.
        if (!isMultiTabPage()) {

            return isLoadingViewVisible();

        }

        if (listPageAdapter == null || viewPager == null) {

            return false;

        }

        Object fragment = listPageAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

        if (fragment instanceof INestedScrollListener) {

            return ((INestedScrollListener) fragment).isLoadingViewVisible();

        } else {

            AppLogger.debug(TAG + getHash(), new StringBuilder(32)

                    .append("isLoadingViewVisible(), unknown type, fragment: ").append(fragment)

                    .append(", uri:").append(uri).toString());

        }

        return false;

    }

    @Override

    public boolean isChildOnTop() {

        // Same pattern as isChildLoadingViewVisible, but for the scroll position.
        if (!isMultiTabPage()) {

            return isOnTop();

        }

        if (listPageAdapter == null || viewPager == null) {

            return false;

        }

        Object fragment = listPageAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

        if (fragment instanceof ScrollOnTop) {

            return ((ScrollOnTop) fragment).isOnTop();

        } else {

            AppLogger.debug(TAG + getHash(), new StringBuilder(32)

                    .append("isChildOnTop(), unknown type, fragment: ").append(fragment)

                    .append(", uri:").append(uri).toString());

        }

        return false;

    }

    @Override

    public void onRefresh() {

        AppLogger.info(TAG + getHash(), "onRefresh");

        pullDonwRefresh();

    }

    /**
     * Reports the refresh at once, then waits 1000 ms before refreshUi runs on the list's handler.
     */
    private void pullDonwRefresh() {

        if (listView == null) {

            return;

        }

        reportRefresh();

        listView.postDelayed(new Runnable() {

            @Override

            public void run() {

                refreshUi();

            }

        }, 1000);

    }

    /**

     * 处理下拉时任务

     */

    private void refreshUi() {

        // Without a network or refreshable cards, the spinner simply stops. Each visible chunk
        // with a refreshable id is added to needScrollIds, and it is requested only when its next
        // page has not been requested yet. Example: rows 2 to 4 visible, chunks 2 and 4
        // refreshable, and chunk 4's page already requested; the request holds [2] and the scroll
        // ids are [2, 4]. When nothing needs requesting, the scroll flags are set and the refresh
        // ends without a network call.
        if (getContext() == null || listView == null) {

            AppLogger.error(TAG + getHash(), "refreshUi, context or listview is null");

            return;

        }

        if (!NetworkTypes.hasActiveNetwork(getContext())) {

            AppLogger.error(TAG + getHash(), "refreshUi, no network");

            ToastUtils.show(getString(1897006973));

            finishRefresh();

            return;

        }

        List<String> layoutIdList = getSupportLayoutId();

        if (ListUtils.isEmpty(layoutIdList)) {

            AppLogger.warn(TAG + getHash(), "refreshUi, no support pulldownrefresh cards");

            finishRefresh();

            return;

        }

        int lastPosition = getLastVisiblePosition();

        int firstPosition = listView.getFirstVisiblePosition();

        // This happens, for example, when clamping by getLastVisiblePosition puts the last
        // position before the first.
        if (firstPosition > lastPosition) {

            finishRefresh();

            return;

        }

        List<String> supportLayoutIds = new ArrayList<>();

        if (ListUtils.isEmpty(needScrollIds)) {

            needScrollIds = new ArrayList<>();

        } else {

            needScrollIds.clear();

        }

        for (int i = firstPosition; i <= lastPosition; i++) {

            if (provider.getCardChunk(i) != null) {

                String layoutId = String.valueOf(provider.getCardChunk(i).id);

                if (layoutIdList.contains(layoutId)) {

                    String nextPage = SwipeDownRefreshCache.getInstance().getNextPage(layoutId);

                    boolean isRequested = SwipeDownRefreshCache.getInstance().isRequested(layoutId, nextPage);

                    if (!isRequested) {

                        SwipeDownRefreshCache.getInstance().setRequesting(layoutId, true);

                        supportLayoutIds.add(layoutId);

                    }

                    needScrollIds.add(layoutId);

                }

            }

        }

        if (ListUtils.isEmpty(supportLayoutIds)) {

            setNeedScroll();

            finishRefresh();

        } else {

            requestRefresh(supportLayoutIds);

        }

    }

    /**
     * Header rows are subtracted, then the result is clamped to the chunk count. Example: last 7
     * with 1 header gives 6, and with 5 chunks that becomes 5. An index equal to the size is
     * handled by the null check in refreshUi.
     */
    private int getLastVisiblePosition() {

        int lastPosition = listView.getLastVisiblePositionOnTop();

        int headerCount = listView.getHeaderCount();

        if (lastPosition > 0 && headerCount > 0) {

            lastPosition = lastPosition - headerCount;

        }

        int dataSize = provider.getCardChunkSize();

        if (dataSize < lastPosition) {

            lastPosition = dataSize;

        }

        return lastPosition;

    }

    /**
     * Returns the spinner item as JSON, or null when it is missing, invalid or fails to serialize.
     */
    public String getSpinnerInfo() {

        if (spinnerItem == null || !spinnerItem.isValid()) {

            return null;

        }

        try {

            return spinnerItem.toJson();

        } catch (IllegalAccessException e) {

            AppLogger.error(TAG + getHash(), "getSpinnerInfo error.");

        }

        return null;

    }

    /**
     * Returns the filter as JSON under the same rules as getSpinnerInfo.
     */
    public String getDataFilterSwitch() {

        if (dataFilterSwitch == null || !dataFilterSwitch.isValid()) {

            return null;

        }

        try {

            return dataFilterSwitch.toJson();

        } catch (IllegalAccessException e) {

            AppLogger.error(TAG + getHash(), "getDataFilterSwitch error.");

        }

        return null;

    }

    /**
     * The shared filter cache is consulted only when this page has a filter header.
     */
    public BaseDetailResponse.DataFilterSwitch getCacheFilterSwitch() {

        if (hasExpandLayout) {

            return FilterDataLayout.getCacheFilterSwitch();

        }

        return null;

    }

    @Override

    public boolean isFragmentVisible() {

        // Visible only when the fragment and every parent report a user-visible hint and the page
        // is selected.
        return isUserVisibleHint() && isSelected;

    }

    public void setNestedScrollListener(INestedScrollListener listener) {

        if (listView != null) {

            listView.setNestedScrollListener(listener);

        }

    }

    public void setLastLoadTime(long lastLoadTime) {

        this.lastLoadTime = lastLoadTime;

    }

    public long getLastLoadTime() {

        return lastLoadTime;

    }

    public boolean isBgLongStayRefresh() {

        return bgLongStayRefresh;

    }

    public void setBgLongStayRefresh(boolean bgLongStayRefresh) {

        this.bgLongStayRefresh = bgLongStayRefresh;

    }

    public void setPostSubTabSelectedStatus() {

        if (mSubPagerChange == null) {

            return;

        }

        mSubPagerChange.setPostSubTabSelectedStatus();

    }

    /**
     * A blank id is ignored. Otherwise the id is set just long enough for getDefaultItemIndex to
     * find the tab, the pager moves there, and the id is cleared again so it does not affect later
     * lookups.
     */
    public void setDefaultTabId(String defaultTabId) {

        AppLogger.debug(TAG + getHash(), "setDefaultTabId defaultTabId: " + defaultTabId);

        if (!StringUtils.isBlank(defaultTabId)) {

            this.mDefaultTabId = defaultTabId;

            if (viewPager != null) {

                viewPager.setCurrentItem(getDefaultItemIndex(tabItemList));

            } else {

                AppLogger.info(TAG + getHash(), "viewPager is null.");

            }

            this.mDefaultTabId = "";

        }

    }

    public void refreshSubTab(List<PageTabInfo> tabInfos) {

        // Removes extra tabs from the end, renames the ones that remain and appends any new ones
        // unselected. Example: 5 existing tabs and 3 new entries remove tabs 4 and 3, then rename
        // 0 to 2.
        if (scrollableTab == null || ListUtils.isEmpty(tabInfos)) {

            return;

        }

        int size = tabInfos.size();

        int subTabCount = scrollableTab.getSubTabCount();

        if (size < subTabCount) {

            while (scrollableTab.getSubTabCount() > size) {

                scrollableTab.removeSubTabAt(scrollableTab.getSubTabCount() - 1);

            }

        }

        for (int i = 0; i < size; i++) {

            PageTabInfo tabInfo = tabInfos.get(i);

            if (i >= subTabCount) {

                HwSubTab subtabItem = new HwSubTab(scrollableTab, tabInfo.getSummary(), new SubTabSelected(this));

                subtabItem.setPosition(i);

                scrollableTab.addSubTab(subtabItem, false);

            } else {

                scrollableTab.getSubTabAt(i).setText(tabInfo.getSummary());

            }

        }

    }

    @Override

    public void setNeedSearchAnimation(boolean isNeedSearchAnimation) {

        isNeedSearchBarAnimation = isNeedSearchAnimation;

    }

    @Override

    public boolean getNeedSearchAnimation() {

        return isNeedSearchBarAnimation;

    }

    @Override

    public void setSearchBarAnimationListener(ISearchBarAnimationListener observer) {

        // Keeps only a weak reference to the listener, and also hands it to the list and to the
        // pager adapter's children when they exist.
        searchBarAnimationListener = new WeakReference<ISearchBarAnimationListener>(observer);

        if (listView != null) {

            listView.setSearchBarAnimationListener(observer);

        }

        if (listPageAdapter != null) {

            listPageAdapter.setNeedSearchAnimation(true, observer);

        }

    }

    @Override

    public ISearchBarAnimationListener getSearchBarAnimationListener() {

        if (searchBarAnimationListener == null) {

            return null;

        }

        return searchBarAnimationListener.get();

    }

    // 给listview或者viewpager设置fragment搜索框动画监听

    public void setFragmentSearchBarAnimationListener() {

        // A big-title home page listens to its own search bar; other pages pass on an existing
        // listener, when one is still reachable, to their list.
        if (isBigTitleStyle(titleInfo) && isHomeTabPage()) {

            setSearchBarAnimationListener(this);

        } else {

            if (listView != null && searchBarAnimationListener != null

                    && searchBarAnimationListener.get() != null) {

                listView.setSearchBarAnimationListener(searchBarAnimationListener.get());

            }

        }

    }

    /**
     * Applies only to big-title home pages that are not embedded. The search bar is the first
     * child of its container. If the bar or the icon container is missing, the animation is turned
     * off. Otherwise the sub-tab width is measured and the animation state starts fresh with the
     * bar shown.
     */
    private void setBigTitleStyleSearchBar() {

        if (titleLayout == null) {

            return;

        }

        if (!isHomeTabPage()) {

            return;

        }

        if (EMBEDDED_FRAGMENT_TAG.equals(this.getTag())) {

            return;

        }

        if (!isBigTitleStyle(titleInfo)) {

            return;

        }

        ViewGroup container = (LinearLayout) titleLayout.findViewById(1896482197);

        if (container == null) {

            setNeedSearchAnimation(false);

            return;

        }

        searchBar = container.getChildAt(0);

        searchIconContainer = (LinearLayout) titleLayout.findViewById(1896482175);

        if (searchBar == null || searchIconContainer == null) {

            setNeedSearchAnimation(false);

            return;

        }

        // 查找到searchbar后，则此时搜索框区域应该设置为动画态

        setNeedSearchAnimation(true);

        View subtabProxy = titleLayout.findViewById(1896482208);

        if (subtabProxy != null) {

            subTabWidth = subtabProxy.getWidth();

        }

        isSearchBarAnimating = false;

        isSearchBarShow = true;

        lastSearchAnimationTime = 0L;

    }

    @Override

    public void onSearchBarAnimation(boolean isShow) {

        // Searches for the bar again if it was not found earlier, for example when the title was
        // built after the first scroll.
        if (searchBar == null || searchIconContainer == null) {

            setBigTitleStyleSearchBar();

        }

        if (titleLayout == null || searchBar == null || searchIconContainer == null) {

            return;

        }

        if (!isBigTitleStyle) {

            return;

        }

        // Sizes are measured lazily on the first toggle, because the views have no size until they
        // are laid out.
        if (searchIconWidth == 0) {

            searchIconWidth = getContext().getResources().getDimensionPixelSize(1896285858);

            searchBarHeight = searchBar.getHeight();

            titleHeight = titleLayout.getHeight();

        }

        if (subTabWidth == 0) {

            if (scrollableTab != null) {

                subTabWidth = scrollableTab.getWidth();

            }

        }

        // A request that arrives while an animation is running is dropped. Example: the bar hid at
        // t=1000; a show request at 1200 is ignored because 200 ms is less than 300, and one at
        // 1400 starts both animations.
        if (!isSearchBarAnimating) {

            if ((isShow == isSearchBarShow)) {

                // isSearchBarShow状态没有变化,忽略该次请求

                return;

            }

            // 间隔时间用于采取一定的防抖动处理

            if (System.currentTimeMillis() - lastSearchAnimationTime < SEARCH_ANIMATION_DURATION) {

                return;

            }

            // 设置flag表示isSearchBarShow动画正在进行

            isSearchBarAnimating = true;

            isSearchBarShow = isShow;

            lastSearchAnimationTime = System.currentTimeMillis();

            startSearchBarAnimation(isShow);

            startSearchIconAnimation(isShow);

        }

    }

    @Override

    public boolean isTabOnTop() {

        // Returns false when there is no tab widget; otherwise DisplayUtils decides whether the
        // widget is at the top.
        return scrollableTab != null ? DisplayUtils.isViewOnTop(getContext(), scrollableTab) : false;

    }

    /**
     * On home-level pages the event id depends on whether the page is a secondary tab, a
     * third-level tab or another home page. Every other page level uses the same id as a
     * third-level tab.
     */
    private String getAnalyticKey() {

        if ("homepage".equals(pageLevel)) {

            if (isSecondaryTabPage()) {

                return "360201";

            } else if (isThirdTabPage()) {

                return "360301";

            }

            return "360101";

        }

        return "360301";

    }

    private LinkedHashMap<String, String> getAnalyticInfo() {

        // time is measured from stayTime, so it is meaningful only after onResume or
        // onColumnSelected has set stayTime.
        LinkedHashMap<String, String> info = new LinkedHashMap<String, String>();

        info.put("pagename", tableName);

        info.put("pageid", uri);

        info.put("third_id", IChannel.getThirdId());

        info.put("service_type", String.valueOf(ServiceTypeUtils.getServiceType(getActivity())));

        info.put("time", String.valueOf(System.currentTimeMillis() - stayTime));

        return info;

    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {

        // Applies the new flag to the list right away if the list already exists.
        this.swipeDownRefresh = swipeDownRefresh;

        setPullDownRefresh();

    }

    public TabListPagerAdapter createTabListPagerAdapter() {

        // The pager adapter receives this fragment's own tabItemList instance.
        return new TabListPagerAdapter(getActivity(), getChildFragmentManager(), this.tabItemList);

    }

    public void inflateExpendLayout() {

        // Inflated only once, and only after the expand layout exists. A stub that gives anything
        // other than a FilterDataLayout is hidden, and expandLayout stays null.
        if (expandLayout == null && expandScrollLayout != null) {

            View v = getViewByViewStub(expandScrollLayout, 1896482188);

            if (v instanceof FilterDataLayout) {

                expandLayout = (FilterDataLayout) v;

                expandScrollLayout.setHeadView(expandLayout);

                expandLayout.setTag(1896483897, "background");

                AppLogger.debug(TAG + getHash(), "inflateExpendLayout expandLayout success, " + tableName);

            } else {

                setViewVisibility(v, View.GONE);

                AppLogger.warn(TAG + getHash(), "inflateExpendLayout expandLayout error, " + tableName);

            }

        }

    }

    public final boolean isUserVisibleHint() {

        // Walks up the parent chain; any parent without a visible hint makes the result false,
        // otherwise this fragment's own hint decides.
        Fragment fragment = getParentFragment();

        while (fragment != null) {

            if (!fragment.getUserVisibleHint()) {

                AppLogger.info(TAG + getHash(), "isFragmentVisible: false, because parent Fragment not visible");

                return false;

            }

            fragment = fragment.getParentFragment();

        }

        return getUserVisibleHint();

    }

    private void refreshListDataLayout() {

        // Secondary list and third-level tab pages keep their layout unchanged. Other pages build
        // the matching layout the first time and later only refresh the filter header, plus the
        // tabs when there are sub-tabs. The search bar listener is attached again in every case.
        if (!isSecondaryListPage() && !isThirdTabPage() && listDataLayout != null) {

            if (!hasSubTab()) {

                if (listPageLayout == null) {

                    listDataLayout.removeAllViews();

                    listDataLayout.addView(createListPageLayout());

                } else {

                    initExpandLayout();

                }

            } else {

                if (!isCreatedExpandScrollLayout) {

                    listDataLayout.removeAllViews();

                    listDataLayout.addView(createExpandScrollLayout());

                } else {

                    initExpandLayout();

                    refreshTabList();

                }

            }

        }

        setFragmentSearchBarAnimationListener();

    }

    private void refreshTabList() {

        // Builds the pager adapter if it does not exist yet; otherwise it reloads the default
        // tab's child from its cache.
        if (listPageAdapter == null) {

            initSubTabAndViewPager();

        } else {

            onRefreshDefaultTab();

        }

    }

    @Override

    public boolean isLoadingViewVisible() {

        // True only while the loading container exists and is VISIBLE.
        return loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE;

    }

    @Override

    public void setIsVerticalTab(boolean isVerticalTab) {

        this.isVerticalTab = isVerticalTab;

    }

    @Override

    public void onScrollHeadImageChange(boolean isExpansion) {

        // Acts only when the activity can run head image animations.
        if (getActivity() instanceof IHeadImageAnimationListener) {

            processHeadImageChange(isExpansion, (IHeadImageAnimationListener) getActivity());

        }

    }

    private void processHeadImageChange(boolean isExpansion, IHeadImageAnimationListener listener) {

        // A home page without sub-tabs and with no header image only records the new state and
        // clears the ambience, skipping the change when the state is the same; with an image the
        // activity animates it. Secondary tabs work through the parent's head image view. A
        // third-level tab passes the change to its parent unless it is a vertical tab past the
        // first position.
        if (isHomeTabPage() && !hasSubTab()) {

            if (TextUtils.isEmpty(currentHeaderImage)) {

                if (isExpansion == isHeadImageShow()) {

                    AppLogger.debug(TAG + getHash(), "processHeadImageChange isHomeTabPage no change");

                    return;

                }

                // 记录头图图片显示状态，如果有变化进行恢复和去除处理

                setHeadImageShowStatus(isExpansion);

                if (getActivity() instanceof IHeadImageContainer) {

                    IHeadImageContainer iFocusManager = (IHeadImageContainer) getActivity();

                    mTitleImmerseHelper.oneClickCloseAmbienceGraph(iFocusManager, rootView);

                }

            } else {

                listener.onHeadImageAnimation(isExpansion, rootView, tabTitleSelectColorAtmospherePic, isDarkLightImage);

            }

        } else if (isSecondaryTabPage()) {

            if (getActivity() instanceof IHeadImageContainer) {

                processSecondTabPage(isExpansion, listener, (IHeadImageContainer) getActivity());

            }

        } else if (isThirdTabPage()) {

            if (!isVerticalTab || currentSelectPosition <= 0) {

                if (getParentFragment() instanceof IHeadImageShowStatusListener) {

                    ((IHeadImageShowStatusListener) getParentFragment()).onScrollHeadImageChange(isExpansion);

                }

            } else {

                AppLogger.debug(TAG + getHash(), "not first vertical tab");

            }

        }

    }

    /**
     * Without an image, the parent's show state is updated and the ambience is cleared once while
     * the image is still marked shown. With an image, the activity animates the parent's container
     * and isShowImage follows the expansion state.
     */
    private void processSecondTabPage(boolean isExpansion, IHeadImageAnimationListener listener, IHeadImageContainer iFocusManager) {

        View containerView;

        if (getParentFragment() != null) {

            containerView = iFocusManager

                    .getHeadImageView(getParentFragment().getView());

        } else {

            containerView = null;

        }

        if (TextUtils.isEmpty(currentHeaderImage)) {

            updateParentImageShowStatus(isExpansion);

            if (containerView != null && isHeadImageShow()) {

                mTitleImmerseHelper.oneClickCloseAmbienceGraph(iFocusManager, containerView);

                isShowImage = false;

            }

        } else {

            listener.onHeadImageAnimation(isExpansion, containerView, tabTitleSelectColorAtmospherePic,

                    isDarkLightImage);

            isShowImage = isExpansion;

        }

    }

    private void updateParentImageShowStatus(boolean isExpansion) {

        // The parent is updated only when its state actually changes.
        if (getParentFragment() instanceof IHeadImageShowStatusListener) {

            if (isExpansion == ((IHeadImageShowStatusListener) getParentFragment()).isHeadImageShow()) {

                return;

            }

            ((IHeadImageShowStatusListener) getParentFragment()).setHeadImageShowStatus(isExpansion);

        }

    }

    @Override

    public void setHeadImageShowStatus(boolean isShowImage) {

        this.isShowImage = isShowImage;

    }

    @Override

    public boolean isHeadImageShow() {

        return isShowImage;

    }

    private void showTabHeaderImage() {

        // With a header image, a home page without sub-tabs opens the ambience on its root and
        // asks the activity to show the image; a secondary tab opens it on the parent's head image
        // view. Without an image, the ambience is closed for those same two page styles.
        // Third-level tabs are left unchanged either way.
        if (!(getActivity() instanceof IHeadImageContainer)) {

            return;

        }

        IHeadImageContainer iFocusManager = (IHeadImageContainer) getActivity();

        if (!TextUtils.isEmpty(currentHeaderImage)) {

            if (isHomeTabPage() && !hasSubTab()) {

                AppLogger.debug(TAG + getHash(),

                        " set first-tab tableName = " + tableName + " tab header image");

                mTitleImmerseHelper.oneClickOpenAmbienceGraph(iFocusManager, rootView,

                        tabTitleSelectColorAtmospherePic, isDarkLightImage);

                iFocusManager.showHeadImage(new HeadImageEvent(0, currentHeaderImage));

            } else if (isSecondaryTabPage()) {

                AppLogger.debug(TAG + getHash(),

                        " set secondary-tab tableName = " + tableName + " tab header image");

                View containerView = null;

                if (getParentFragment() != null) {

                    containerView = iFocusManager.getHeadImageView(getParentFragment().getView());

                }

                mTitleImmerseHelper.oneClickOpenAmbienceGraph(iFocusManager, containerView,

                        tabTitleSelectColorAtmospherePic, isDarkLightImage);

            }

        } else {

            if (TextUtils.isEmpty(currentHeaderImage) && !isThirdTabPage()) {

                if (isHomeTabPage() && !hasSubTab()) {

                    AppLogger.debug(TAG + getHash(),

                            " tableName = " + tableName + ", ont-tab no top header image");

                    mTitleImmerseHelper.oneClickCloseAmbienceGraph(iFocusManager, rootView);

                } else if (isSecondaryTabPage()) {

                    if (getParentFragment() == null) {

                        AppLogger.debug(TAG + getHash(), " tableName = " + tableName + "getParentFragment is null");

                        return;

                    }

                    AppLogger.debug(TAG + getHash(),

                            " tableName = " + tableName + ", secondary-tab no top header image");

                    View containerView = iFocusManager.getHeadImageView(getParentFragment().getView());

                    if (containerView != null) {

                        mTitleImmerseHelper.oneClickCloseAmbienceGraph(iFocusManager, containerView);

                    }

                }

            }

        }

    }

}
