/*
 * Drives a paged list of fast-app cards inside the store's tab framework and keeps its title bar
 * in step with that list. prepareRequestParams builds a FastAppDetailRequest for uri and
 * nextPageNum and sends it through ServerAgent. The result comes back through onCompleted to
 * ResponseHandler, which either feeds handleResponseData and the card provider or passes a mapped
 * error code to handleErrorResponse. nextPageNum, loadingMore and the provider are shared by
 * request building, response handling, refresh and onCreate, which can restore a provider kept in
 * cacheProvider. Title work measures widths only after layout, via rootView.post, then shows the
 * menu and a one-time bubble tip; in big-title mode onSearchBarAnimation collapses or expands the
 * search bar while scrollableTab and the search icon container split subTabWidth between them.
 */
package com.huawei.fastapp.app.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewConfigurationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IViewPagerListener;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.ShareBaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerBaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceViewPager;
import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActionBarClickListener;
import com.huawei.fastapp.CardEventConstants;
import com.huawei.fastapp.CardJumpHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.app.card.support.FastAppLauncher;
import com.huawei.fastapp.RequestLog;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ActivityCallback;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.StartupTimer;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.NetworkTypes;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.PullUpListScroller;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.management.ShortcutHelper;
import com.huawei.fastapp.StartupDataSession;
import com.huawei.fastapp.PageLevelUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 快应用-Tab管理框架Fragment
 */
public class FragFastapp<T extends AppListFragmentProtocol>
        extends AppListFragment<T>
        implements IAppListFragmentListener, IViewPagerListener {

    public static final String TAG = "FragFastapp";

    /**
     * Two uses: onResume retries a stalled load once more than 2000 ms have passed since
     * lastLoadTime, and the mouse-wheel handler divides it by 40 to throttle idle-state
     * notifications to one per 50 ms.
     */
    public static final long REFRESH_INTERVAL = 2000L;

    public static final long DELAY_MILLIS = 1000L;

    /**
     * Page the next request asks for. It starts at 1, is reset to 1 by onCreate and
     * onRefreshCurrPage, becomes MaxPage + 1 when a live provider is restored, and becomes the
     * answered page + 1 after a successful non-UPDATE_CACHE response on a single-tab page.
     */
    public int nextPageNum = 1;

    /**
     * Set after a failed request (other than UPDATE_CACHE) and cleared on create, refresh and each
     * non-cache success; when it is still set while data isn't ready, onCreateViewInit issues the
     * request again through onLoadingMore.
     */
    public boolean loadingMore = false;

    /**
     * Scrolls the list to a given item once its rows have laid out (set up with the list view).
     */
    public PullUpListScroller loadHelper;

    /**
     * Target width of the search icon container while the menu shows; 0 means not read yet, and
     * updateMenuView and onSearchBarAnimation fill it lazily from the width_title_menu dimen.
     */
    public int menuWidth = 0;

    /**
     * The title's menu_more layout, looked up by updateMenuView or setBigTitleStyleSearchBar; its
     * visibility decides which widths the search icon animation uses, and it is dropped in
     * onDestroy.
     */
    public LinearLayout menuView;

    /**
     * Bounce is switched off while the loading view shows and switched back on at the end of each
     * handled response.
     */
    public BounceViewPager viewPager;

    /**
     * Raised whenever a view is created; applyCSS then runs once, either in onStart when data is
     * already ready or after the first successful response, and the flag is lowered.
     */
    public boolean needApplyCss = false;

    /**
     * Taken when a request is prepared and used as the start time of the request record that
     * ResponseHandler reports.
     */
    public long requestStartTime;

    /**
     * Holds the start time of page 1 of the first tab; after a non-cache success it is overwritten
     * with the elapsed milliseconds, and an error resets it to 0.
     */
    public long firstTabStartTime = 0;

    /**
     * Read at view creation and refreshed by AppListReceiver when a connectivity broadcast reports
     * a different type.
     */
    public int networkType;

    // 监听网络状态广播
    public BroadcastReceiver networkReceiver = null;

    // 监听视频刷新广播
    public BroadcastReceiver videoReceiver = null;

    /**
     * 0, 1 or 2, taken from the last character of the fragment tag on home tab pages; it picks the
     * toast preference key and decides whether the menu may show.
     */
    public int tagTabType = 0;

    /**
     * Time of the last accepted search bar toggle; toggles within 300 ms of it are ignored.
     */
    public Long lastSearchAnimTime = 0L;

    /**
     * Time of the last forced idle notification sent by the mouse-wheel handler.
     */
    public long lastScrollTime;

    /**
     * Pixels scrolled per wheel unit; -1 means computeVerticalScrollFactor has not run yet.
     */
    public float verticalScrollFactor = -1.0f;

    /**
     * Inner handler, so it reads and writes this fragment's list, provider and paging fields
     * directly.
     */
    public final ResponseHandler responseHandler = new ResponseHandler();

    /**
     * Used by onClick for the open-button event only.
     */
    public final CardJumpHelper cardActionHandler = new CardJumpHelper(this);

    @Override
    public void setViewPager(BounceViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Called once the list exists in onCreateView, so the list no longer takes over scroll
     * gestures while it sits at its top.
     */
    public void disableScrollInterception() {
        if (listView != null) {
            listView.setInterceptScrollOnTop(false);
        }
    }

    /**
     * The aId of this page's request; null without a protocol or request.
     */
    private String getAId() {
        AppListFragmentProtocol pro = getProtocol();
        return pro == null || pro.getRequest() == null ? null : pro.getRequest().getAId();
    }

    /**
     * Asks the shared startup session whether this page's uri is the first tab; only that tab
     * records first-page timing.
     */
    private boolean isFirstTab() {
        return StartupDataSession.getInstance().isFirstTab(uri);
    }

    // 沉浸式标题栏随列表滚动变化
    public void immerseBarScroll(int firstVisibleItem) {
        if (immerseListener == null || style != 1) {
            return;
        }
        View childAt = listView.getChildAt(0);
        if (childAt == null) {
            return;
        }
        // With the first row showing, the listener gets how far that row has scrolled off and its
        // height: a top of -120 and a height of 400 give onScrollChanged(120, 400). Past the first
        // row it always gets (1, -1).
        if (firstVisibleItem == 0) {
            int scrollY = -childAt.getTop();
            immerseListener.onScrollChanged(scrollY, childAt.getHeight());
        } else {
            immerseListener.onScrollChanged(1, -1);
        }
    }

    /**
     * An empty tag or a page that isn't a home tab leaves the previous value, 0 by default. A tag
     * ending in "2" gives 2; any other last character is only logged and changes nothing.
     */
    public final void setTagTabType(String pTagName) {
        FastLogUtils.iF(TAG, "setTagTabType " + pTagName);
        if (TextUtils.isEmpty(pTagName)) {
            return;
        }

        if (!isHomeTabPage()) {
            return;
        }

        if (pTagName.endsWith("0")) {
            tagTabType = 0;
        } else if (pTagName.endsWith("1")) {
            tagTabType = 1;
        } else if (pTagName.endsWith("2")) {
            tagTabType = 2;
        } else {
            FastLogUtils.iF(TAG, "setTagTabType other cases");
        }
    }

    /**
     * Places the bubble tip next to its anchor and shows it at most once while the
     * key_need_show_bubble preference stays false. It returns early without a title layout,
     * activity or tip layout, and in the 12-column layout also without the bubble or its target.
     */
    public final void adjustBubbleLayout() {
        if (null == titleLayout) {
            return;
        }

        if (null == getActivity()) {
            return;
        }

        LinearLayout bubbleTipTextLayout = rootView.findViewById(R.id.layout_bubble_text_tip);
        HwBubbleLayout hwBubbleLayout = rootView.findViewById(R.id.layout_hw_bubble);
        LinearLayout hwBubbleTarget = rootView.findViewById(R.id.ll_hw_bubble_target);

        if (null == bubbleTipTextLayout) {
            return;
        }
        ScreenUiHelper.setViewLayoutPadding(bubbleTipTextLayout);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) bubbleTipTextLayout.getLayoutParams();

        // In the 12-column layout the tip is placed from the target's window position and the real
        // screen width; in any other layout it uses a fixed end margin and the menu_more position.
        if (HwColumnSystemUtils.getColumnCount(getActivity()) == 12) {
            if (null == hwBubbleLayout || null == hwBubbleTarget) {
                return;
            }
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            int screenWidth = dm.widthPixels;
            int[] location = new int[2];
            hwBubbleTarget.getLocationInWindow(location);
            int radius = hwBubbleLayout.getBubbleRadius();

            // 锚点与指示气泡之间的距离
            int margin =
                    (int) ((2 - Math.sqrt(2)) * 2 * radius) + getActivity()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.card_max_normal_margin);

            int rightMargin =
                    getActivity().getResources().getDimensionPixelSize(R.dimen.normal_margin);
            // margin is the bubble's corner offset (2 - √2) × 2 × radius plus
            // card_max_normal_margin: a radius of 8 gives (int) 9.37 = 9 plus that dimen. In LTR
            // the end margin is the distance from the target's x to the screen's right edge, plus
            // normal_margin, minus margin.
            int leftMargin = screenWidth - location[0] + rightMargin - margin;

            // In RTL the end margin is built from the target's own width instead, plus
            // margin_prompt and normal_margin, minus the same margin.
            if (LayoutDirectionUtils.isRtl(getActivity())) {
                int spinnerTextPadding =
                        getActivity().getResources().getDimensionPixelSize(R.dimen.margin_prompt);
                rightMargin = spinnerTextPadding + hwBubbleTarget.getWidth() + rightMargin - margin;
                params.setMarginEnd(rightMargin);
            } else {
                params.setMarginEnd(leftMargin);
            }

            // Top margin is the target's window y plus half its height plus
            // layout_bubble_y_offset, minus the status bar height.
            int statusBarHeight = IntentUtils.getSystemBarHeight(getActivity());
            int theTopMargin = (hwBubbleTarget.getHeight() / 2)
                    + getActivity().getResources().getDimensionPixelSize(R.dimen.layout_bubble_y_offset)
                    - statusBarHeight;
            params.topMargin = location[1] + theTopMargin;
        } else {
            params.setMarginEnd(getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.layout_bubble_magin_end));

            LinearLayout spnMoreLayout = rootView.findViewById(R.id.menu_more);
            int[] spnMoreLayoutLocation = new int[2];
            // Without a menu_more layout only the end margin changes and the top margin keeps its
            // current value.
            if (null != spnMoreLayout) {
                spnMoreLayout.getLocationInWindow(spnMoreLayoutLocation);
                int statusBarHeight = IntentUtils.getSystemBarHeight(getActivity());
                int theTopMargin = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.card_max_spinner_magin_top) - statusBarHeight;
                params.topMargin = spnMoreLayoutLocation[1] + theTopMargin;
            }
        }

        bubbleTipTextLayout.setLayoutParams(params);

        // The tip shows only while the preference is still true, menuView is visible and the
        // activity is an ActivityCallback; the activity is told, and the preference is written
        // false so later calls skip this block.
        if (FastAppPreferenceManager.getInstance(getActivity().getApplicationContext())
                .getBoolean("key_need_show_bubble", true)) {
            if (null != menuView && menuView.getVisibility() == View.VISIBLE
                    && getActivity() instanceof ActivityCallback) {
                bubbleTipTextLayout.setVisibility(View.VISIBLE);
                ((ActivityCallback) getActivity()).onBubbleShown();

                FastAppPreferenceManager.getInstance(getActivity().getApplicationContext())
                        .putBoolean("key_need_show_bubble", false);
            }
        }
    }

    /**
     * Inflates the no-data stub on first need and ignores any exception from it; returns false
     * when there is still no view, true once it is visible, and onCreateViewInit drops the list
     * footer only on true.
     */
    public final boolean showNoDataView() {
        if (noDataView == null) {
            try {
                initNoDataViewStub();
            } catch (Exception e) {
                // do nothing
            }
        }
        if (noDataView == null) {
            FastLogUtils.wF(TAG, "noDataView in null");
            return false;
        }

        noDataView.setVisibility(View.VISIBLE);
        return true;
    }

    public final void showRequestError(int responseCode) {
        showRequestErrorToast(responseCode);
    }

    /**
     * Returns early without a title layout or context. The overflow icon is tinted with the
     * selected tab color before menuView is looked up, so the icon changes even when no menu_more
     * layout is found.
     */
    public final void updateMenuView() {
        if (null == titleLayout || null == getContext()) {
            return;
        }

        Resources resources = getContext().getResources();
        Drawable menuDrawable = resources.getDrawable(R.drawable.ic_more_vert);
        int menuColor = getContext().getResources().getColor(R.color.quick_tab_item_color_selected);
        menuDrawable.setTint(menuColor);
        ImageView menuIcon = titleLayout.findViewById(R.id.ic_more_menu);
        if (null != menuIcon) {
            menuIcon.setImageDrawable(menuDrawable);
        }

        menuView = titleLayout.findViewById(R.id.menu_more);
        if (null == menuView) {
            return;
        }

        ShortcutHelper loginPromptHelper = new ShortcutHelper();
        // The menu (which offers the center's desktop shortcut) appears only for tag type 0 and
        // while no shortcut is found; an unreadable launcher counts as having it.
        // menuWidth falls back to the width_title_menu dimen.
        if (tagTabType == 0 && !loginPromptHelper.hasShortcutWithFlag(getActivity(), true)) {
            // A menuDisplay event is reported each time the menu is shown here; onResume reports
            // it again while it stays visible.
            BiReporter.reportEvent(getContext(), "menuDisplay");
            menuView.setVisibility(View.VISIBLE);
            if (menuWidth == 0) {
                menuWidth = getContext().getResources().getDimensionPixelSize(R.dimen.width_title_menu);
            }
            animateMenuWidth(false);
        } else {
            menuView.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the search icon container over 300 ms with linear timing. Hiding runs from its
     * current width to 0 and does nothing when that width is 0; showing runs from 0 to menuWidth.
     */
    public final void animateMenuWidth(boolean hide) {
        if (null != titleLayout) {
            searchIconContainer = titleLayout.findViewById(R.id.search_icon_container);
        }
        if (searchIconContainer == null) {
            return;
        }

        ValueAnimator menuAnim = null;
        if (hide) {
            int menuRealW = searchIconContainer.getWidth();
            if (menuRealW != 0) {
                menuAnim = ValueAnimator.ofInt(menuRealW, 0);
            }
        } else {
            menuAnim = ValueAnimator.ofInt(0, menuWidth);
        }
        if (menuAnim != null) {
            menuAnim.setDuration(300);
            menuAnim.setInterpolator(new LinearInterpolator());
            menuAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame gives scrollableTab subTabWidth minus the value, so the two
                    // widths always add up to subTabWidth: with 1000 and a menuWidth of 48 the tab
                    // ends at 952 and the container at 48.
                    int animVal = (Integer) animation.getAnimatedValue();
                    if (scrollableTab != null) {
                        scrollableTab.getLayoutParams().width = subTabWidth - animVal;
                        scrollableTab.requestLayout();
                    }
                    if (searchIconContainer != null) {
                        searchIconContainer.getLayoutParams().width = animVal;
                        searchIconContainer.requestLayout();
                    }
                }
            });
            menuAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clears the flag that onSearchBarAnimation checks, so the next toggle can
                    // start.
                    isSearchBarAnimating = false;
                }
            });
            menuAnim.start();
        }
    }

    public void handleResponseData(BaseDetailRequest request,
                                   DetailResponse responseObj,
                                   boolean dataUpdate) {
        for (Object layout : responseObj.getLayout_()) {
            if (layout instanceof BaseDetailResponse.Layout) {
                "recentusercard".equals(((BaseDetailResponse.Layout) layout).getLayoutName_());
            }
        }

        // Single-tab pages page through one provider; pages with several tabs hand the response to
        // addDefaultPageData instead.
        if (!isMultiTabPage()) {
            // Page 1 starts over, whether the fragment expected page 1 or the response answers
            // page 1, so the provider is emptied before new cards are added.
            if (nextPageNum == 1 || request.getReqPageNum_() == 1) {
                FastLogUtils.iF(TAG, "first page,provider clear");
                provider.clear();
            } else {
                // A page below nextPageNum is a late answer to an earlier request: with
                // nextPageNum 4 a reply for page 2 is dropped and the method returns before
                // touching the provider or its tab data.
                if (request.getReqPageNum_() < nextPageNum) {
                    FastLogUtils.wF(TAG, "receive previous page response"
                            + " reqPage:" + request.getReqPageNum_()
                            + " nextPageNum:" + nextPageNum);
                    return;
                } else {
                    FastLogUtils.iF(TAG, "return page name is "
                            + tableName
                            + " number is "
                            + request.getReqPageNum_());
                }
            }
            dataProviderCreator.createProvider(provider, request, responseObj, dataUpdate);

            // dataUpdate is true when a list exists; the list is then moved to its top only while
            // page 1 is expected.
            if (dataUpdate) {
                if (nextPageNum == 1) {
                    listView.setSelectionFromTop(0, 0);
                }
            }
        } else {
            addDefaultPageData(request, responseObj);
        }

        // Only first-page responses give the tab provider its uri, response and request.
        if ((provider instanceof TabCardDataProvider) && isFirstPage(request.getReqPageNum_())) {
            TabCardDataProvider tabCardDataProvider = (TabCardDataProvider) provider;
            tabCardDataProvider.setPageUri(uri);
            tabCardDataProvider.setResponse(responseObj);
            tabCardDataProvider.setRequest(request);
        }
    }

    /**
     * Empty extension point, given each successful response after the loading view is hidden.
     */
    public void onResponseReadyHook(DetailResponse<?> responseObj) {

    }

    /**
     * Final and empty, so the call at the end of handleSuccess does nothing.
     */
    public final void onDataReadyHook() {

    }

    /**
     * Empty extension point that initData calls last.
     */
    public void afterInitData() {

    }

    /**
     * Final and empty, so the calls from onCreateView and handleSuccess do nothing.
     */
    public final void onTitleReadyHook() {

    }

    /**
     * Does nothing until the provider holds a style sheet; then only the immerse listener gets the
     * sheet, the style and the selector.
     */
    public void applyCSS() {
        CSSStyleSheet sheet = provider.cssSheet;
        if (sheet == null) {
            return;
        }

        if (null != immerseListener) {
            immerseListener.onStyleSheetLoaded(style, sheet, cssSelector);
        }
    }

    @Override
    public void createDataProviderCreator() {
        dataProviderCreator = new QuickDataProviderCreator();
    }

    @Override
    public CardDataProvider createProvider(Context context) {
        return new QuickTabCardDataProvider(context);
    }

    /**
     * Maps the two response codes into one error code: responseCode 1 with rtnCode 0 becomes 404,
     * responseCode 0 with a non-zero rtnCode becomes 1, and anything else passes through
     * unchanged.
     */
    public int getErrorCode(ResponseBean responseObj) {
        int errorCode = responseObj.getResponseCode();
        int rtnCode = responseObj.getRtnCode_();
        if (errorCode == 1 && rtnCode == 0) {
            errorCode = 404;
        }

        if (errorCode == 0 && rtnCode != 0) {
            errorCode = 1;
        }
        return errorCode;
    }

    /**
     * A new FilterDataLayout is created on every call.
     */
    @Override
    public View getExpandLayout() {
        return new FilterDataLayout(getActivity());
    }

    @Override
    public int getLayoutId() {
        // The store's generic list layout is swapped for this module's own layout; any other
        // layout id is kept.
        if (super.getLayoutId() == R.layout.service_wisedist_app_framelist_layout) {
            FastLogUtils.iF(TAG, "return " + "fastapp_list_fragment_layout");
            return R.layout.fastapp_list_fragment_layout;
        } else {
            return super.getLayoutId();
        }
    }

    @Override
    public void initListView(View rootViewOut) {
        super.initListView(rootViewOut);
        if (listView != null) {
            listView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View v, MotionEvent event) {
                    // Handles only wheel scroll events from pointer devices and consumes them. A
                    // wheel value of 1.0 with a factor of 64 gives scrollBy(0, -64).
                    if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
                            && event.getAction() == MotionEvent.ACTION_SCROLL) {
                        float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                        listView.scrollBy(0, (int) (-vscroll * computeVerticalScrollFactor()));

                        // During wheel scrolling the list is told it is idle at most once per 50
                        // ms, that is REFRESH_INTERVAL / 40.
                        if (System.currentTimeMillis() - lastScrollTime > REFRESH_INTERVAL / 40) {
                            lastScrollTime = System.currentTimeMillis();
                            listView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Overscroll is turned off for the list.
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void initData() {
        // The fragment id is taken from the protocol's request only after the base class has
        // loaded its data.
        super.initData();
        AppListFragmentProtocol pro = getProtocol();
        if (pro != null && protocol.getRequest() != null) {
            setFragmentId(pro.getRequest().getFragmentID());
        }
        afterInitData();
    }

    @Override
    public void initNoDataView(NodataWarnLayout nodataView) {
        // The request's own no-data text wins when it isn't blank; otherwise the default
        // no-content string is used. The button and the second text line are always hidden.
        String warnText = null;
        if (getProtocol() != null && getProtocol().getRequest() != null) {
            warnText = getProtocol().getRequest().getNoDataText();
        }

        if (null != nodataView) {
            nodataView.setWarnImage(R.drawable.img_emptypage_default);
            if (!StringUtils.isBlank(warnText)) {
                nodataView.setWarnTextOne(warnText);
            } else {
                nodataView.setWarnTextOne(R.string.fastapp_search_card_no_content);
            }
            nodataView.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, View.GONE);
            nodataView.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, View.GONE);
        }
    }

    /**
     * 初始化标题栏信息
     */
    @Override
    public void initTitleInfo() {
        // 初始化标题栏信息
        titleInfo = new TitleInfo();
        titleInfo.setTitleType(titleType);

        // The bean comes from the registry for titleType and may be null, in which case titleInfo
        // keeps a null bean. titleName replaces the bean's name only when it is non-empty.
        BaseTitleBean titleBaseBean = TitleRegister.getTitleBean(titleType);
        if (titleBaseBean != null) {
            titleBaseBean.setDetailId(uri);
            titleBaseBean.setPageLevel(pageLevel);
            titleBaseBean.setStatKey(statKey);
            titleBaseBean.setTabItems(tabItemList);
            titleBaseBean.setTitleIconType(titleIconType);
            if (!TextUtils.isEmpty(titleName)) {
                titleBaseBean.setName_(titleName);
            }
        }

        // Share and spinner title beans also get the share or spinner info.
        if (titleBaseBean instanceof ShareBaseTitleBean) {
            ((ShareBaseTitleBean) titleBaseBean).setShareInfo_(shareInfo);
        }

        if (titleBaseBean instanceof SpinnerBaseTitleBean) {
            ((SpinnerBaseTitleBean) titleBaseBean).setSpinnerInfo_(spinnerInfo);
        }

        titleInfo.setTitleBean(titleBaseBean);
    }

    @Override
    public boolean isFirstPage(int pageNum) {
        // Only page 1 counts as first.
        return pageNum == 1;
    }

    public boolean isSucc(int responseCode, int rtnCode) {
        // Success needs both the response code and the return code to be 0.
        if (responseCode == 0 && rtnCode == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that implements ActionBarClickListener becomes the immerse listener used by
        // immerseBarScroll and applyCSS.
        if (activity instanceof ActionBarClickListener) {
            setImmerseListener((ActionBarClickListener) activity);
        }
    }

    @Override
    public void onClick(int eventType, AbsCard card) {
        // A card's open button (101) opens the app itself; every other event goes to the store's dispatcher.
        if (eventType == CardEventConstants.EVENT_SECONDARY && card.getBean() instanceof BaseCardBean
                && ((BaseCardBean) card.getBean()).getDetailId_() != null) {
            // This event is not passed on to the base class.
            cardActionHandler.jumpByButtonClick((BaseCardBean) card.getBean());
            return;
        }
        super.onClick(eventType, card);
    }

    @Override
    public void onClickSearchBtn() {
        FastAppLauncher.openSearch(this);
    }

    @Override
    public void onColumnSelected(int columnId) {
        super.onColumnSelected(columnId);
        // The home tab flag is set only for column 0 of a homepage-level page that isn't a tab
        // page, and cleared for any other column.
        PageLevelUtils.setHomeTab(
                columnId == 0 && "homepage".equals(pageLevel) && !isTabPage);
    }

    @Override
    public boolean onCompleted(TaskFragment task, TaskFragment.Response response) {
        // Every response, success or failure, goes through ResponseHandler; false is returned
        // after handling.
        responseHandler.onResponse(response);
        new StringBuilder().append("onCompleted:").append(uri);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new StringBuilder().append("onCreate:").append(this);
        StartupTimer.getTimer("FragFastappCreate").begin();
        // Paging is reset before any cached provider is looked at, so only a restored live
        // provider can move nextPageNum past 1.
        nextPageNum = 1;
        loadingMore = false;

        if (cacheProvider != null) {
            provider = cacheProvider.getProvider(fragmentId);
        }
        FragmentActivity activity = getActivity();
        if (provider == null) {
            if (activity != null) {
                provider = createProvider(activity.getApplicationContext());
            }
        } else {
            // A provider marked fromCache is emptied so fresh data is loaded. Any other provider
            // still holds live data: a MaxPage of 3 makes the next request ask for page 4, and the
            // cards are restored without a new first request.
            if (provider.fromCache) {
                provider.clear();
            } else {
                nextPageNum = provider.getArg().getInt("MaxPage") + 1;
                setDataReady(true);
                restoreDataFromProvider();
            }
            AppLogger.info(TAG, "OnCreate, restore CardDataProvider success from cache,nextPageNum:" + nextPageNum);
        }

        // A page with sub tabs counts as ready at once, so onCreateViewInit shows no loading view
        // for it.
        if (hasSubTab()) {
            setDataReady(true);
            AppLogger.debug(TAG, "onCreate, hasSubTab, dataReady, uri = " + uri);
        }

        // tagTabType must be set before the toast check, because the preference key ends with it.
        setTagTabType(getTag());
        if (activity != null) {
            boolean needShowToast = FastAppPreferenceManager.getInstance(
                    activity.getApplicationContext()).getBoolean("key_need_showtoast"
                            + tagTabType,
                    true);
            // The unavailable prompt is shown once per tag type: the key_need_showtoast plus type
            // preference defaults to true and is written false after the toast.
            if (needShowToast && canShowTagToast(tagTabType)) {
                Toast.makeText(activity.getApplicationContext(),
                        getString(R.string.unavailable_prompt), Toast.LENGTH_LONG).show();
                FastAppPreferenceManager.getInstance(activity.getApplicationContext()).putBoolean(
                        "key_need_showtoast" + tagTabType, false);
            }
            // Multi-window state only exists from API 24; the split flag is written only when that
            // mode is on, and onMultiWindowModeChanged and onDestroy keep it current.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity.isInMultiWindowMode()) {
                    FastAppPreferenceManager.getInstance(getContext()).putBoolean("frag_fast_app_is_split", true);
                }
            }
        }
        // The base onCreate runs only after provider, paging and readiness are set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fastapp_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // NodeConfig is laid out again for the activity's column system before the base class
        // creates the views.
        NodeConfig.getInstance().reLayout();
        NodeConfig.getInstance().reLayoutForColumnSystem(getActivity());
        super.onCreateView(inflater, container, savedInstanceState);
        onCreateViewInit();
        renderLoadingView();
        renderFootView();
        // The scroll helper needs the list created by the base onCreateView.
        loadHelper = new PullUpListScroller(listView);

        disableScrollInterception();
        needApplyCss = true;

        Object object =
                ApplicationWrapper.e().c().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Title setup and the deferred menu work run only when the connectivity service is a
        // ConnectivityManager; otherwise only an error is logged and the startup timer is left
        // running.
        if (object instanceof ConnectivityManager) {
            networkType = NetworkTypes.getNetworkType(
                    ApplicationWrapper.e().c());

            onInitTitle();
            onTitleReadyHook();

            // Posted so it runs after layout, when the spinner width can be read. If a shortcut
            // was already created or a pin was requested, nothing changes; otherwise subTabWidth
            // is taken from the spinner, the menu is updated, and the bubble is placed after it
            // because the bubble needs menuView's visibility.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    boolean isExist = SettingsStore.getInstance().getBoolean("create_manager_shoutcut_sucess", false)
                            || ShortcutHelper.isPinRequested();
                    if (isExist) {
                        FastLogUtils.iF(TAG, "Desktop icon already exists");
                    } else {
                        if (titleLayout != null) {
                            View spinnerView =
                                    titleLayout.findViewById(R.id.title_bar_spinner_imageview);
                            if (spinnerView != null) {
                                subTabWidth = spinnerView.getWidth();
                            }
                            updateMenuView();
                            adjustBubbleLayout();
                        }
                    }
                }
            });
            StartupTimer.getTimer("FragFastappCreate").end();
        } else {
            AppLogger.error(TAG, "obj cannot cast ConnectivityManager");
        }

        return rootView;
    }

    public void onCreateViewInit() {
        // Without data, the loading view shows and bounce stays off until a response arrives; if
        // the last attempt failed, the request is started again here.
        if (!isDataReady()) {
            showLoading(inflater);
            if (viewPager != null) {
                viewPager.setBounceEnable(false);
            }

            if (loadingMore) {
                onLoadingMore();
            }
        } else {
            // With data, the no-data view appears only on a page with at most one tab that has no
            // card lines and no more pages, and then the list's footer is dropped.
            if (getTabItemListSize() > 1) {
                // tab 页不显示 noDataView
            } else if (provider.calculateLine() == 0 && !provider.isHasMore()) {
                if (showNoDataView()) {
                    if (listView != null) {
                        listView.setNeedFootView(false);
                    }
                }
            }

            // Restarts the two-second clock onResume uses to decide on a retry.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof ActivityCallback) {
                ActivityCallback activityCallback = (ActivityCallback) activity;
                // The split flag is reset only when the activity asks for it.
                if (activityCallback.shouldResetSplitState()) {
                    FastAppPreferenceManager.getInstance(getContext()).putBoolean("frag_fast_app_is_split", false);
                }
            }
        }

        menuView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has torn down its views.
        refreshSaveInstance();
    }

    public final void onInitTitle() {
        // Only style 1 copies titleName into the activity's title.
        if (style == 1) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setTitle(titleName);
            }
        }
    }

    @Override
    public void onLoadingMore() {
        super.onLoadingMore();
        // Calls excute() after the base class has handled load-more.
        excute();
    }

    @Override
    public void onLoadingRetry() {
        super.onLoadingRetry();
        // The list shows its loading footer before the request is started again.
        if (listView != null) {
            listView.beginLoading();
        }
        excute();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        new StringBuilder().append("onMultiWindowModeChanged : ").append(isInMultiWindowMode);
        // Stores the current multi-window state for later reads of frag_fast_app_is_split.
        FastAppPreferenceManager.getInstance(getContext()).putBoolean("frag_fast_app_is_split", isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> requests) {
        // The task calls this to build its requests; the work is in prepareRequestParams.
        prepareRequestParams(task, requests);
        new StringBuilder().append("onPrepareRequestParams uri:").append(uri);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshCurrPage() {
        // Paging is reset before the base refresh, so the next request asks for page 1 and
        // handleResponseData empties the provider.
        loadingMore = false;
        nextPageNum = 1;
        super.onRefreshCurrPage();
    }

    /**
     * Empty extension point, called for each response before its types are checked.
     */
    public void onResponseStart(TaskFragment.Response response) {

    }

    @Override
    public void onResume() {
        super.onResume();

        ShortcutHelper loginPromptHelper = new ShortcutHelper();
        // Once a shortcut exists for tag type 0, the menu is taken away and the search icon
        // container shrinks.
        if (tagTabType == 0 && loginPromptHelper.hasShortcutWithFlag(getActivity(), true)) {
            restoreSearchIconWidth();
        }

        // If more than two seconds have passed since the last load, data still isn't ready and the
        // loading view is showing, the load is retried and the method returns before the menu
        // report.
        if (lastLoadTime > 0) {
            if (System.currentTimeMillis() - lastLoadTime > REFRESH_INTERVAL) {
                lastLoadTime = System.currentTimeMillis();
                if (!isDataReady() && loadingCtl != null && loadingCtl.isShowing()) {
                    AppLogger.info(TAG, "onResume again , will retryConnect()");
                    retryConnect();
                    return;
                }
            }
        }

        // Reports menuDisplay on every resume while the tag-0 menu is visible.
        if (menuView != null && tagTabType == 0 && menuView.getVisibility() == View.VISIBLE) {
            BiReporter.reportEvent(getContext(),
                    "menuDisplay");
        }
    }

    @Override
    public void onScroll(RecyclerView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (listView == null) {
            AppLogger.warn(TAG, "onScroll, listView == null");
            return;
        }

        // The scrollbar is switched on at the first scroll, then the immersive title is updated.
        listView.setVerticalScrollBarEnabled(true);
        immerseBarScroll(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onSearchBarAnimation(boolean isSearchBarShow) {
        // If any of the search views is missing, they are looked up again first; without the
        // title, search bar or icon container nothing animates.
        if (searchBar == null || searchIconContainer == null || menuView == null) {
            setBigTitleStyleSearchBar();
        }

        if (titleLayout == null || searchBar == null || searchIconContainer == null) {
            return;
        }

        if (!isBigTitleStyle) {
            return;
        }

        // Sizes are read on the first toggle only; titleHeight and searchBarHeight are taken while
        // the bar is still shown.
        if (searchIconWidth == 0) {
            Context context = getContext();
            if (context != null) {
                Resources res = context.getResources();
                searchIconWidth = res.getDimensionPixelSize(R.dimen.m_width_title_search_icon);
            }
            searchBarHeight = searchBar.getHeight();
            titleHeight = titleLayout.getHeight();
        }

        if (menuWidth == 0) {
            menuWidth = getContext().getResources().getDimensionPixelSize(R.dimen.width_title_menu);
        }

        if (subTabWidth == 0 && scrollableTab != null) {
            subTabWidth = scrollableTab.getWidth();
        }

        // A toggle is dropped while an animation runs, when it asks for the state already set, or
        // within 300 ms of the last one: with the last toggle at 1000 ms, one at 1200 ms is
        // ignored.
        if (isSearchBarAnimating) {
            return;
        }

        if (isSearchBarShow == this.isSearchBarShow) {
            return;
        }

        if (System.currentTimeMillis() - lastSearchAnimTime < 300) {
            return;
        }

        isSearchBarAnimating = true;
        this.isSearchBarShow = isSearchBarShow;
        lastSearchAnimTime = System.currentTimeMillis();

        // Both animations start together; the icon animation's end clears isSearchBarAnimating.
        startSearchBarAnimation(isSearchBarShow);
        startSearchIconAnimation(isSearchBarShow);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data restored in onCreate is ready before any response, so the style sheet is applied
        // here once.
        if (isDataReady() && needApplyCss) {
            applyCSS();
            needApplyCss = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void prepareRequestParams(TaskFragment task, List<BaseRequestBean> requests) {
        requestStartTime = System.currentTimeMillis();
        // 发送子tab详情请求
        FastAppDetailRequest request = createDetailRequest(uri,
                nextPageNum);
        request.setCacheID(request.getCacheID());
        FastLogUtils.iF(TAG, "request tab detail cacheId:" + request.getCacheID());
        request.setSpinner(getSpinnerInfo());
        request.setServiceType_(28);
        request.setBlockIfProtocolNotAgreed(false);
        // Only page 1 of the first tab records its start time for the timing in handleSuccess.
        if (isFirstTab() && request.getReqPageNum_() == 1) {
            AppLogger.debug(TAG, "first tab");
            firstTabStartTime = System.currentTimeMillis();
        }
        // The filter choice cached by FilterDataLayout goes with each request, and the page's aId
        // when it has one.
        request.setDataFilterSwitch(FilterDataLayout.getCacheFilterString());
        String aId = getAId();
        if (aId != null) {
            request.setaId(aId);
        }

        // With network caching on, page 1 asks for cached data first.
        if (supportNetwrokCache && nextPageNum == 1) {
            request.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE);
            AppLogger.info(TAG, "prepareRequestParams REQUEST_CACHE");
        }

        // The callback wraps this fragment, so the reply arrives in onCompleted; the cache id is
        // kept for the base class.
        serverTask =
                ServerAgent.invokeServerForList(request, new TaskFragment.ServerCallBackImpl(this));
        cacheId = request.getCacheID();

        if (listView != null) {
            // Pull-refresh stays on until ResponseHandler switches it off.
            listView.setmPullRefreshing(true);
        }
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();

        // A new receiver is made on each registration and holds the fragment only weakly. It
        // listens for connectivity and screen-off broadcasts, and unRegisterReceiver takes it off
        // again.
        networkReceiver = new AppListReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        ActivityUtils2.registerReceiverSafely(getActivity(), intentFilter, networkReceiver);

        IntentFilter intentFilterVideo = new IntentFilter();
        intentFilterVideo.addAction("com.huawei.appmarket.video.refresh.action");
        LocalBroadcastHelper.getInstance(ApplicationWrapper.e().c()).registerReceiver(videoReceiver,
                intentFilterVideo);
    }

    public void renderFootView() {
        // Only style 1 pages style the footer, and only when the footer, style sheet and selector
        // all exist.
        if (style != 1) {
            return;
        }

        if (listView == null || listView.getFootView() == null
                || provider == null
                || provider.cssSheet == null
                || cssSelector == null) {
            return;
        }

        CSSSelector selector = new CSSSelector(cssSelector);
        // The selector finds its rule from the sheet's root rule; the footer is rendered with it
        // when one matches.
        CSSRule rule = selector.getRule(provider.cssSheet.getRootRule());
        if (rule != null) {
            CSSView.wrap(listView.getFootView(), rule).render();
        }
    }

    /**
     * Empty extension point called from onCreateView.
     */
    public void renderLoadingView() {

    }

    /**
     * Empty, so click events are not reported from here.
     */
    @Override
    public void reportClickEvent(String eValueName) {

    }

    // 首页大标题模式，唤起，搜索框需要变化
    public final void setBigTitleStyleSearchBar() {
        // Skips pages that aren't home tabs, the embedded fragment tag and titles that aren't in
        // big-title style.
        if (titleLayout == null || !isHomeTabPage() || "embedded_fragment_tag".equals(getTag())) {
            return;
        }

        if (!isBigTitleStyle(titleInfo)) {
            return;
        }

        LinearLayout searchBarContainer = titleLayout.findViewById(R.id.title_bar_searchbar);
        if (searchBarContainer == null) {
            setNeedSearchAnimation(false);
            return;
        }

        // get search bar and search btn
        searchBar = searchBarContainer.getChildAt(0);
        searchIconContainer = titleLayout.findViewById(R.id.search_icon_container);
        menuView = titleLayout.findViewById(R.id.menu_more);

        if (searchBar != null && searchIconContainer != null) {
            setNeedSearchAnimation(true);
            View spinnerView = titleLayout.findViewById(R.id.title_bar_spinner_imageview);
            if (spinnerView != null) {
                subTabWidth = spinnerView.getWidth();
            }
            // Starts with the bar shown, no animation running and a zero timestamp, so the first
            // toggle is not throttled.
            isSearchBarAnimating = false;
            isSearchBarShow = true;
            lastSearchAnimTime = 0L;
        } else {
            setNeedSearchAnimation(false);
        }
    }

    public final void startSearchBarAnimation(boolean isSearchBarShow) {
        if (null == titleLayout) {
            return;
        }
        if (null == searchBar) {
            return;
        }

        // Showing slides the bar from -searchBarHeight to 0 over 300 ms and makes it visible at
        // the start.
        if (isSearchBarShow) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchBar, "translationY",
                    -searchBarHeight, 0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (titleLayout == null) {
                        return;
                    }
                    float value = (Float) animation.getAnimatedValue();
                    int value_res = Math.round(value);
                    // The title height follows the slide: with titleHeight 300 and searchBarHeight
                    // 120, a value of -60 gives 240.
                    titleLayout.getLayoutParams().height = titleHeight + value_res;
                    titleLayout.requestLayout();
                }

            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (searchBar != null) {
                        searchBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            animator.start();
        } else {
            // Hiding slides the bar from 0 to -searchBarHeight, so the title shrinks to
            // titleHeight minus the bar height, and the bar is set gone at the end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchBar, "translationY", 0f,
                    -searchBarHeight);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (titleLayout == null) {
                        return;
                    }
                    float value = (Float) animation.getAnimatedValue();
                    int value_res = Math.round(value);
                    titleLayout.getLayoutParams().height = titleHeight + value_res;
                    titleLayout.requestLayout();
                }

            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (searchBar != null) {
                        searchBar.setVisibility(View.GONE);
                    }
                }
            });

            animator.start();
        }
    }

    public final void startSearchIconAnimation(boolean isSearchBarShow) {
        if (searchIconContainer == null) {
            return;
        }

        ValueAnimator iconAnim = null;
        // When the bar comes back, the icon container shrinks from its current width: to menuWidth
        // if the tag-0 menu is visible, otherwise to 0 with the menu hidden. With a width of 0
        // nothing animates.
        if (isSearchBarShow) {
            int menuRealW = searchIconContainer.getWidth();
            if (menuRealW != 0) {
                if (tagTabType == 0 && menuView != null
                        && menuView.getVisibility() == View.VISIBLE) {
                    iconAnim = ValueAnimator.ofInt(menuRealW, menuWidth);
                } else {
                    iconAnim = ValueAnimator.ofInt(menuRealW, 0);
                    if (null != menuView) {
                        menuView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // When the bar hides, the container grows to hold the search icon too: with menuWidth
            // 48 and searchIconWidth 40, from 48 to 88 while the menu shows, or from 0 to 40
            // otherwise.
            if (tagTabType == 0 && menuView != null && menuView.getVisibility() == View.VISIBLE) {
                iconAnim = ValueAnimator.ofInt(menuWidth, menuWidth + searchIconWidth);
            } else {
                iconAnim = ValueAnimator.ofInt(0, searchIconWidth);
            }
        }

        if (iconAnim != null) {
            iconAnim.setDuration(300);
            iconAnim.setInterpolator(new LinearInterpolator());
            iconAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int searchRealW = (Integer) animation.getAnimatedValue();
                    if (scrollableTab != null) {
                        // Tab and container share subTabWidth: with 1000 and the container at 88
                        // the tab gets 912.
                        scrollableTab.getLayoutParams().width = subTabWidth
                                - searchRealW;
                        scrollableTab.requestLayout();
                    }
                    if (searchIconContainer != null) {
                        searchIconContainer.getLayoutParams().width = searchRealW;
                        searchIconContainer.requestLayout();
                    }
                }
            });
            iconAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isSearchBarAnimating = false;
                }
            });
            iconAnim.start();
        }
    }

    public FastAppDetailRequest createDetailRequest(String page, int pageNum) {
        FastAppDetailRequest request = FastAppDetailRequest.createServiceRequest(page,
                28, pageNum);
        // Run mode is 3 in trial mode and 2 otherwise.
        request.setRunMode(RunModeManager2.getInstance().isTrialMode(getContext()) ? 3 : 2);
        return request;
    }

    public void handleErrorResponse(ResponseBean.ResponseDataType rtnType,
                                    int responseCode) {
        AppLogger.info(TAG,
                new StringBuilder().append("errorDeal, rtnType = ")
                        .append(rtnType)
                        .append(", loadingCtl = ")
                        .append(loadingCtl)
                        .toString());
        // A failed UPDATE_CACHE reply is only logged; flags and loading views are left as they
        // are.
        if (rtnType == ResponseBean.ResponseDataType.UPDATE_CACHE) {
            return;
        }

        // Marks the load as failed so the next view creation requests again, and clears the
        // first-tab timing.
        loadingMore = true;
        firstTabStartTime = 0;
        // The loading controller takes the code when it exists; otherwise a toast appears and the
        // list footer shows a failure.
        if (loadingCtl != null) {
            loadingCtl.onEvent(responseCode);
        } else {
            showRequestError(responseCode);
            if (listView != null) {
                listView.loadingFailed();
            }
        }
    }

    public final boolean canShowTagToast(int tagType) {
        boolean isContextSupport = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallback) {
            isContextSupport = ((ActivityCallback) activity).isContextSupport();
        }

        new StringBuilder().append("tag ").append(tagType);
        new StringBuilder().append("isContextSupport ").append(isContextSupport);
        // True only when the activity is an ActivityCallback that reports support and the type is
        // 0, 1 or 2.
        if ((tagType == 0 || tagType == 1 || tagType == 2) && isContextSupport) {
            return true;
        }
        return false;
    }

    @Override
    public void unRegisterReceiver() {
        super.unRegisterReceiver();
        // The network receiver is taken off and dropped, so the next registerReceiver makes a new
        // one.
        ActivityUtils2.unregisterReceiverSafely(getActivity(), networkReceiver);
        networkReceiver = null;

        if (videoReceiver != null) {
            LocalBroadcastHelper.getInstance(ApplicationWrapper.e().c())
                    .unregisterReceiver(videoReceiver);
            videoReceiver = null;
        }
    }

    /**
     * Returns without changes when there is no title layout, when either view is missing or when
     * the menu is already gone.
     */
    public final void restoreSearchIconWidth() {
        if (null == titleLayout) {
            return;
        }
        LinearLayout searchIcon = (LinearLayout) titleLayout.findViewById(R.id.search_icon_container);
        LinearLayout menuView = (LinearLayout) titleLayout.findViewById(R.id.menu_more);
        if (menuView == null || searchIcon == null) {
            return;
        }
        if (menuView.getVisibility() == View.GONE) {
            return;
        }

        // The menu is hidden, and the container drops the menu's share of its width: 48 + 40 = 88
        // becomes 40, so the search icon stays; any other width becomes 0.
        menuView.setVisibility(View.GONE);
        ViewGroup.LayoutParams param = searchIcon.getLayoutParams();
        if (getContext() != null && getContext().getResources() != null && param != null) {
            int currentWidth = param.width;
            int initWidth =
                    getContext().getResources().getDimensionPixelSize(
                            R.dimen.width_title_menu)
                            + getContext().getResources().getDimensionPixelSize(
                                    R.dimen.m_width_title_search_icon);

            if (currentWidth == initWidth) {
                param.width =
                        getContext().getResources().getDimensionPixelSize(
                                R.dimen.m_width_title_search_icon);
            } else {
                param.width = 0;
            }
        }
        searchIcon.setLayoutParams(param);
    }

    private float computeVerticalScrollFactor() {
        // Worked out once and cached; exceptions are ignored.
        if (verticalScrollFactor == -1.0f) {
            try {
                Context context = getContext();
                if (context != null) {
                    ViewConfiguration configuration = ViewConfiguration.get(context);
                    if (configuration != null) {
                        verticalScrollFactor = ViewConfigurationCompat.getScaledVerticalScrollFactor(configuration, context);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }

            // A missing or non-positive factor falls back to 64 pixels per wheel unit.
            if (verticalScrollFactor <= 0.0f) {
                verticalScrollFactor = 64.0f;
            }
            new StringBuilder().append("mVerticalScrollFactor:").append(verticalScrollFactor);
        }
        return verticalScrollFactor;
    }

    public static class AppListReceiver extends BroadcastReceiver {

        /**
         * Weak, so a fragment that has been collected makes the receiver do nothing.
         */
        private WeakReference<FragFastapp> receiverRef;

        private final Handler handler = new Handler();

        public AppListReceiver(FragFastapp weakRef) {
            this.receiverRef = new WeakReference<>(weakRef);
        }

        private void handleByNetChange(FragFastapp fragRef, Context context) {
            NetworkInfo activeNetworkInfo = null;
            Object object =
                    ApplicationWrapper.e().c().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (object instanceof ConnectivityManager) {
                activeNetworkInfo = ((ConnectivityManager) object).getActiveNetworkInfo();
            } else {
                AppLogger.error(TAG, "connectivityManager cannot cast ConnectivityManager");
            }
            // Only the type is kept, and it is written only when it differs from the stored one.
            int activeNetworkType = NetworkTypes.getNetworkType(ApplicationWrapper.e().c());
            if (activeNetworkType != fragRef.networkType) {
                fragRef.networkType = activeNetworkType;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            // Null intents, empty actions and a collected fragment are ignored; of the registered
            // actions only connectivity changes are handled.
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();

            new StringBuilder().append("getAction-->").append(action);
            FragFastapp fragRef = receiverRef.get();
            if (action != null && !action.isEmpty() && fragRef != null) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    handleByNetChange(fragRef, context);
                }
            }
        }
    }

    public class ResponseHandler {
        public void onResponse(TaskFragment.Response response) {
            // Runs before any checks, so pull-refresh ends even when the response is rejected
            // below.
            if (listView != null) {
                listView.setmPullRefreshing(false);
            }

            // report analytics.
            if (getContext() != null) {
                // When a context exists, a request record with the URL, codes and timing from
                // requestStartTime is reported for every response.
                RequestLog.RequestRecord record = new RequestLog.RequestRecord(
                        "client.getTabDetail",
                        response.request.getUrl(),
                        response.responseObj.getHttpStatusCode(),
                        response.responseObj.getResponseCode(),
                        response.responseObj.getRtnDesc_(),
                        requestStartTime,
                        System.currentTimeMillis());
                BiReporter.reportRequestResult(getContext(), record);
            }

            onResponseStart(response);
            // Responses that aren't detail responses to detail requests are logged and dropped,
            // and bounce is not switched back on for them.
            if (!(response.request instanceof BaseDetailRequest)) {
                AppLogger.error(TAG, "request cannot cast BaseDetailRequest");
                return;
            }
            BaseDetailRequest request = (BaseDetailRequest) response.request;

            if (!(response.responseObj instanceof DetailResponse)) {
                AppLogger.error(TAG, "responseObj cannot cast DetailResponse");
                return;
            }
            DetailResponse<?> responseObj = (DetailResponse<?>) response.responseObj;
            // The load time restarts the retry clock, and the response is stamped with the page it
            // answers.
            lastLoadTime = System.currentTimeMillis();
            responseObj.setPageNum(request.getReqPageNum_());

            if (isSucc(responseObj.getResponseCode(), responseObj.getRtnCode_())) {
                // When handleSuccess returns false, bounce is not switched back on.
                if (!handleSuccess(request, responseObj)) {
                    return;
                }
            } else {
                AppLogger.info(TAG, "onResponse, failed"
                        + " responseCode:" + responseObj.getResponseCode()
                        + ", rtnCode:" + responseObj.getRtnCode_());
                handleErrorResponse(responseObj.getResponseType(), getErrorCode(responseObj));
            }

            if (viewPager != null) {
                viewPager.setBounceEnable(true);
            }
        }

        public final boolean handleSuccess(BaseDetailRequest request, DetailResponse<?> response) {
            FastLogUtils.iF(TAG, "onResponseSucc fragment:" + FragFastapp.this.hashCode()
                    + ", title is " + titleName
                    + ", response type is " + response.getResponseType());
            // For page 1 of the first tab, a non-cache reply turns the stored start time into the
            // elapsed time.
            if (response.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE
                    && isFirstTab()
                    && request.getReqPageNum_() == 1) {
                firstTabStartTime = System.currentTimeMillis() - firstTabStartTime;
            }
            // On multi-tab pages an UPDATE_CACHE reply is ignored and false is returned.
            if (isMultiTabPage()
                    && response.getResponseType() == ResponseBean.ResponseDataType.UPDATE_CACHE) {
                new StringBuilder().append("onResponseSucc not need handleResponse")
                        .append(", uri: ")
                        .append(uri);
                return false;
            }

            // Title, stat key and return tab id always come from the latest successful response.
            titleName = response.getName_();
            analyticId = response.getStatKey_();
            returnTabId = response.getReturnTabId_();

            hideLoading(0);
            onResponseReadyHook(response);
            setDataLayoutVisiable(true);

            final ResponseBean.ResponseDataType rtnType = response.getResponseType();
            // Page 1 tells the provider to clear its cache, and whether the data came from cache.
            boolean needClearCache = request.getReqPageNum_() == 1;
            new StringBuilder().append("onBeforeDataChanged ")
                    .append(rtnType)
                    .append(",need clear cache:")
                    .append(needClearCache);
            provider.onBeforeDataChanged(rtnType == ResponseBean.ResponseDataType.FROM_CACHE, needClearCache);
            if (listView != null) {
                // The list may change its loading view except for UPDATE_CACHE replies.
                listView.setEnableChangeLoadingView(rtnType != ResponseBean.ResponseDataType.UPDATE_CACHE);
            }

            handleResponseData(request, response, listView != null);

            initLayoutBySuccRes(response);
            // When the server allows resorting sub tabs, the title hook runs again.
            isSupportSubTabEdit = response.getSupportResort_() == 1;
            if (isSupportSubTabEdit) {
                onTitleReadyHook();
            }
            setDataReady(true);
            onDataReadyHook();

            // A non-cache reply ends the failed state; if it leaves a page of at most one tab with
            // no lines and no more pages, the data layout is hidden and false is returned before
            // the provider is cached or paging moves.
            if (rtnType != ResponseBean.ResponseDataType.FROM_CACHE) {
                loadingMore = false;
                if (getTabItemListSize() <= 1
                        && provider.calculateLine() == 0
                        && !provider.isHasMore()) {
                    AppLogger.warn(TAG, new StringBuilder()
                            .append("noDataView will show")
                            .append(" because of layout_ or layoutData_ is empty")
                            .append(", uri = ")
                            .append(uri).toString());
                    setDataLayoutVisiable(false);
                    return false;
                }
            }

            // The filled provider is kept under fragmentId so a later onCreate can restore it.
            if (cacheProvider != null) {
                cacheProvider.setProvider(fragmentId, provider);
            }

            // Paging moves on only for single-tab pages and non-UPDATE_CACHE replies: an answer
            // for page 2 makes the next request ask for page 3.
            if (!isMultiTabPage() && rtnType != ResponseBean.ResponseDataType.UPDATE_CACHE) {
                nextPageNum = request.getReqPageNum_() + 1;
                AppLogger.info(TAG, "response nextPageNum=" + nextPageNum);
            }

            // The style sheet is applied once after the first successful response of this view.
            if (needApplyCss) {
                applyCSS();
                needApplyCss = false;
            }
            return true;
        }
    }
}
