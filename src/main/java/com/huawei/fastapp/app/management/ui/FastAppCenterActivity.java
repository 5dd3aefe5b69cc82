/*
 * Runs the store-style home screen, with server-defined tabs shown in a bottom navigation bar over
 * a ViewPager2. onCreate restores the saved tab position and the retained SearchState, then either
 * replays the retained tabs and keywords or calls requestStartupData. That call shows a
 * placeholder bar, arms a five-second timeout on ActivityHandler, fetches a session ID off the
 * main thread and posts the startup request back to the main looper. handleStartupResponse then
 * builds the tabs with initTabInfo, stores the essential apps and either jumps to the Mine or
 * Search screen or shows the home tabs through applyTabSelection. The hasNotified flag keeps a
 * second response from being processed, and the tab click counters and openSource are reported in
 * onStop.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.LayoutStyleHelper;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.card.widget.essentialapp.EssentialAppDataBean;
import com.huawei.fastapp.app.card.widget.essentialapp.EssentialAppWrapper;
import com.huawei.fastapp.app.databasemanager.RecommentAppDbLogic;
import com.huawei.fastapp.app.management.ShortcutHelper;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.app.management.ui.activity.MineActivity;
import com.huawei.fastapp.app.management.ui.fragment.MineFragment;
import com.huawei.fastapp.app.recommend.request.PersonalStartupRequest;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.StartupDataSession;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.RecommendItem;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.HotWordCarousel;
import com.huawei.fastapp.SearchViewListener;
import com.huawei.fastapp.TelephoneInformationManager;
import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.MenuHotServiceCache;
import com.huawei.fastapp.PerformanceTracer;
import com.huawei.fastapp.RiskTokenHelper;
import com.huawei.fastapp.SessionUtils;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.WhiteListUpdater;
import com.huawei.fastapp.TabItemState;
import com.huawei.fastapp.TabPagerController;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppLifecycleTracker;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.StoreRequestCommonUtil;
import com.huawei.fastapp.VoidCallback;
import com.huawei.fastapp.HomePageAdapter;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FeedbackManager;
import com.huawei.fastapp.RpkRestrictionsHelper;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppUpdateScheduler;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.fastapp.CardTypeHost;
import com.huawei.fastapp.SearchState;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.DeviceSessionManager;
import com.huawei.fastapp.PersonalRecommendUtils;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.DeepLinkManager;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FastAppCenterActivity extends BaseFastAppCenterActivity implements
        HwBottomNavigationView.BottomNavListener, SearchViewListener, CardTypeHost, BaseListFragment.ICacheProvider {
    public static final String TAG = "FastAppCenterActivity";

    public static final String CHANNEL_KEY = "channel";

    public static final String SOURCE_PACKAGE_KEY = "source_packagename";

    public static final String IS_SHOW_DATA_KEY = "isShowData";

    public static final String SHORTCUT_SOURCE = "shortcut";

    /**
     * Static, so it is shared by every instance; onResume (API 24 and up) and
     * onMultiWindowModeChanged keep it current.
     */
    public static boolean inMultiWindowMode = false;

    public static final String NETWORK_ERROR_FRAGMENT_TAG = "NetworkErrorFragment";

    /**
     * Holds the tab list and the current pager position, which the bottom nav, the pager callback,
     * the saved bundle and the retained SearchState all read and write.
     */
    public TabPagerController tabController = new TabPagerController(getSupportFragmentManager(), null);

    public ViewPager2 viewPager;

    public com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView bottomNav;

    public com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView secondaryBottomNav;

    /**
     * Filled from intent extras by updateOpenSource, reported in onStop and then reset to ""
     * there.
     */
    public String openSource = null;

    /**
     * Click counters per tab type: -1 means the tab was never added, the addXxxTab methods set
     * them to 0, onBottomNavItemSelected increments them, and reportTabStay sends all four as
     * strings.
     */
    public int appTabClicks = -1;

    public int gameTabClicks = -1;

    public int homeTabClicks = -1;

    public int mineTabClicks = -1;

    public String lastOpenSource;

    /**
     * Set to true only by showHomePage and retained across configuration changes; once true,
     * handleStartupResponse ignores further startup responses.
     */
    public boolean hasNotified = false;

    /**
     * A tab type (0 home, 1 app, 2 game, 4 mine), not a pager position; it is saved in the bundle
     * and reportTabStay reads it.
     */
    public int targetTab;

    /**
     * Card data providers keyed by id; the same map object is handed to retainedState so the
     * providers outlive a configuration change.
     */
    public Map<Integer, CardDataProvider> providers = new HashMap<>();

    public View menuContainer;

    public View bannerContainer;

    public SearchState retainedState;

    public HomePageAdapter tabAdapter;

    public HotWordCarousel searchController;

    public MineFragment mineFragment;

    /**
     * Set by checkTrialMode; while trialModeOpen is set, onResume re-requests startup data only
     * after allowJumpPage has gone back to true.
     */
    public boolean trialModeOpen = false;

    /**
     * When false, handleStartupResponse leaves the home page unbuilt; onPause sets it back to
     * true.
     */
    public boolean allowJumpPage = true;

    public boolean popupShowing = false;

    /**
     * True only between onResume and onPause; checkParentalControl clears it early so the Mine
     * jump waits for the password result.
     */
    public boolean resumed = false;

    /**
     * Timeout handler created anew on each requestStartupData; the response path removes its
     * pending message.
     */
    public ActivityHandler handler;

    /**
     * Set on a kid pad when the launch asked for Mine or Favorites, so onActivityResult performs
     * the jump after the password check succeeds.
     */
    public boolean pendingMineJump = false;

    public FrameLayout fragmentContainer;

    /**
     * Kept so onResume can report that it is showing and onDestroy can dismiss it.
     */
    public AlertDialog shortcutDialog = null;

    public static void setInMultiWindowMode(boolean isMultiWindow) {
        FastAppCenterActivity.inMultiWindowMode = isMultiWindow;
    }

    public static boolean isInMultiWindowState() {
        return inMultiWindowMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FastLogUtils.iF(TAG, "onCreate");
        PerformanceTracer.getInstance().getTracer().startTrace(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Registers this activity with the record-card manager; onDestroy pops it again.
        RecordCardDataManager.getInstance().putRecordCard(this);
        // Must run before the tabs are built so the saved pager position is already in
        // tabController when applyTabSelection reads it.
        restoreState(savedInstanceState);
        initView();
        // Creates searchController, which the retained-keyword branch below relies on being
        // non-null.
        initCommon();
        initGradeLimitData();
        Object data = getLastCustomNonConfigurationInstance();
        // After this call retainedState is always non-null, either the retained object or a fresh
        // SearchState sharing the providers map.
        restoreRetainedData(data);
        checkTrialMode(savedInstanceState);
        RiskTokenHelper.init(getApplication());
        // A new request is needed when nothing was retained or the retained snapshot was taken
        // before the home page was shown.
        if (data == null || !retainedState.isLoaded()) {
            requestStartupData();
        } else {
            hasNotified = retainedState.isLoaded();
            if (hasNotified && retainedState.getHotTags() != null) {
                List<TabItemState> hotTags = retainedState.getHotTags();
                int index = retainedState.getPageIndex();
                // The position is set before the tabs and the selection are applied so the same
                // page reappears after the configuration change.
                tabController.setCurrentPosition(index);
                setTabs(hotTags);
                applyTabSelection();
                if (searchController != null) {
                    List<KeywordInfo> keywords = retainedState.getKeywords();
                    if (!BooleanParser.isEmptyList(keywords)) {
                        searchController.setKeywordList(keywords);
                    }
                }
            }
        }
        // Kid pads ask for the parental password on each create, unless checkParentalControl finds
        // the bypass extra.
        if (DeviceInfoUtil2.isKidPad()) {
            checkParentalControl(getIntent());
        }
        WidgetUtil.updateAllHistoryWidgets(getApplicationContext());
        SettingsStore.getInstance(getApplicationContext())
                .saveInt("key_fast_center_current_pid", android.os.Process.myPid());
        PerformanceTracer.getInstance().getTracer().endTrace(TAG, "onCreate");
        SessionUtils.prepare(getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores both the pager position and the tab type; restoreState reads both back, using -1
        // as the default.
        outState.putInt("targetPosition", tabController.getCurrentPosition());
        outState.putInt("targetTab", targetTab);
        // Marks that data was shown, so checkTrialMode returns early when the activity is
        // recreated from this bundle.
        outState.putBoolean(IS_SHOW_DATA_KEY, true);
    }

    public final void checkParentalControl(Intent intent) {
        if (intent == null) {
            return;
        }
        // Launches flagged with this extra skip the password screen.
        boolean isBloomJump = intent.getBooleanExtra("jump_for_bloom", false);
        if (RpkRestrictionsHelper.isKidsModeOpen(this) && !isBloomJump) {
            Intent parental = new Intent();
            parental.setClassName("com.huawei.kidpad.parentcontrol",
                    "com.huawei.kidpad.parentcontrol.ui.activity.ConfirmPasswordActivity");
            // Cleared before the launch so a startup response that arrives meanwhile does not jump
            // to Mine while the password screen is on top.
            resumed = false;
            try {
                // Request code 926 is matched in onActivityResult: any result other than OK
                // finishes this activity, and OK with pendingMineJump opens Mine.
                ActivityNavigator.startActivityForResult(this, parental, 926);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    @Nullable
    public Object onRetainCustomNonConfigurationInstance() {
        // Snapshots the load flag, providers, page index and tab list so onCreate can rebuild
        // without a new request after a configuration change.
        if (retainedState != null) {
            retainedState.setLoaded(hasNotified);
            retainedState.setPendingCount(providers);
            retainedState.setPageIndex(tabController.getCurrentPosition());
            retainedState.setHotTags(tabController.getTabs());
        }

        return retainedState;
    }

    /**
     * initView
     */
    private void initView() {
        PerformanceTracer.getInstance().getTracer().startTrace(TAG, "initView");
        DisplayCutoutHelper cutoutHelper = new DisplayCutoutHelper();
        cutoutHelper.setDisplayCutoutMode(this, 1);
        // The content view must be set before the findViewById calls below.
        setContentView(R.layout.activity_fast_app_home);
        viewPager = findViewById(R.id.card_view);
        fragmentContainer = findViewById(R.id.mine_fragment);
        bannerContainer = findViewById(R.id.shadow_content);
        LayoutStyleHelper.setupLayoutStyle(this, getWindow(), fragmentContainer, bannerContainer, viewPager);
        initBottomNav();
        menuContainer = findViewById(R.id.menu_layout);
        LayoutStyleHelper.setupWindowStyle(this, getWindow());
        PerformanceTracer.getInstance().getTracer().endTrace(TAG, "initView");
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // -1 means no saved position; applyTabSelection then resolves the tab from the intent
            // instead.
            int pageIndex = savedInstanceState.getInt("targetPosition", -1);
            tabController.setCurrentPosition(pageIndex);
            targetTab = savedInstanceState.getInt("targetTab", -1);
        }
    }

    public final void initBottomNav() {
        bottomNav = findViewById(R.id.bottom_nav);
        // The secondary bar found below is used only as the loading placeholder by showBottomBar
        // and hideBottomBar.
        bottomNav.setBackgroundColor(getResources().getColor(R.color.emui_white));
        secondaryBottomNav = findViewById(R.id.secondary_bottom_nav);
    }

    private void showBottomBar() {
        if (menuContainer != null) {
            menuContainer.setVisibility(View.VISIBLE);
        }

        if (secondaryBottomNav != null) {
            // Adds a single Mine item and keeps the bar INVISIBLE, so it takes up layout space
            // without being drawn while the startup request runs.
            secondaryBottomNav.addMenu(R.string.fast_tab_mine, ResourcesCompat.getDrawable(getResources(),
                    R.drawable.fast_tab_mine_selector, null));
            secondaryBottomNav.setVisibility(View.INVISIBLE);
        }
    }

    public final void hideBottomBar() {
        if (menuContainer != null) {
            // Called from every startup response, success or not, to remove the placeholder bar.
            menuContainer.setVisibility(View.GONE);
        }

        if (secondaryBottomNav != null) {
            secondaryBottomNav.removeMenuItems();
            secondaryBottomNav.setVisibility(View.GONE);
        }
    }

    /**
     * restore cache data
     */
    public final void restoreRetainedData(Object data) {
        // A retained SearchState is adopted together with its providers map; anything else,
        // including null, starts a fresh state that shares the current map.
        if (data instanceof SearchState) {
            retainedState = (SearchState) data;
            providers = retainedState.getPendingCount();
        } else {
            retainedState = new SearchState();
            retainedState.setPendingCount(providers);
        }
    }

    /**
     * initCommon
     */
    public final void initCommon() {
        PerformanceTracer.getInstance().getTracer().startTrace(TAG, "initCommon");
        // Clears the image cache if needed, then runs the update checks below.
        clearGlideIfNeeded(this);
        WhiteListUpdater.checkSupportCountryUpdate(this, false);
        WhiteListUpdater.checkWhitelistUpdate(this, false, null);

        AppUpdateScheduler.checkUpdate(this, false);

        if (getApplication() != null) {
            // The tag is this activity's string form; onDestroy resets the init state with the
            // same string.
            FeedbackManager.getInstance().setTag(String.valueOf(this));
            FeedbackManager.getInstance().initialize(getApplication());
        }
        Intent intent = getIntent();
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // openSource must be resolved before it is passed to the lifecycle tracker below.
            updateOpenSource(safeIntent);
        }
        AppLifecycleTracker.INSTANCE.setOpenSource(openSource);
        searchController = new HotWordCarousel();
        PerformanceTracer.getInstance().getTracer().endTrace(TAG, "initCommon");
    }

    /**
     * Obtain the opening source.
     *
     * @param intent the intent param
     */
    public void updateOpenSource(Intent intent) {
        // Later checks override earlier ones, so the resulting source follows channel, then source
        // package, with the shortcut action overriding both.
        if (intent == null) {
            FastLogUtils.wF(TAG, "updateOpenSource| intent is null");
            return;
        }
        if (intent.hasExtra(SOURCE_PACKAGE_KEY)) {
            lastOpenSource = intent.getStringExtra(SOURCE_PACKAGE_KEY);
            openSource = lastOpenSource;
        }
        // If both extras are present the channel wins, because it is read second.
        if (intent.hasExtra(CHANNEL_KEY)) {
            lastOpenSource = intent.getStringExtra(CHANNEL_KEY);
            openSource = lastOpenSource;
        }
        String action = intent.getAction();
        // Only openSource becomes "shortcut"; lastOpenSource keeps the extra value, and
        // recordTabPosition and resolveTargetTab use this source to remember and restore the last
        // tab.
        if (action != null && action.equals("com.huawei.fastapp.app.manager.action.SHORTCUT")) {
            openSource = SHORTCUT_SOURCE;
        }
    }

    @Override
    public boolean isBottomNavEnabled() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onBottomNavItemSelected(MenuItem item, int position) {
        FastLogUtils.iF(TAG, "on clicked tab index:" + position);
        if (this.viewPager == null) {
            return;
        }
        // Maps the clicked position to a tab type; type 3 and unknown types switch pages but are
        // not counted.
        int type = tabController.getTabType(this, position);
        // Switches without animation; swiping is disabled in setupViewPager, so the nav bar is the
        // only way to change pages.
        viewPager.setCurrentItem(position, false);
        switch (type) {
            case 0:
                ++homeTabClicks;
                break;
            case 1:
                ++appTabClicks;
                break;
            case 2:
                ++gameTabClicks;
                break;
            case 4:
                ++mineTabClicks;
                break;
            default:
                break;
        }
        LayoutStyleHelper.applyTabStyle(this, bannerContainer, type);
        // Also stores the new pager position in tabController.
        recordTabPosition(type, position);
    }

    public void setupViewPager() {
        if (viewPager == null) {
            FastLogUtils.eF(TAG, "tabHost is null,return");
            return;
        }

        // The adapter is created and wired only once; later calls just push the current tab list
        // and refresh.
        if (tabAdapter == null) {
            tabAdapter = new HomePageAdapter(this);
            tabAdapter.setMineTitle(getString(R.string.fast_tab_mine));
            tabController.setAdapter(tabAdapter);
            // Swiping is disabled, so pages change only through the bottom nav.
            viewPager.setUserInputEnabled(false);
            viewPager.setAdapter(tabAdapter);
            // tabController listens for page changes to track the current position.
            viewPager.registerOnPageChangeCallback(tabController);
            limitCardCacheSize();
        }

        tabAdapter.setNavColumns(tabController.getTabs());
        tabAdapter.notifyDataSetChanged();
    }

    public final void recordTabPosition(int type, int position) {
        // Only shortcut launches persist the last tab; the value stored is the tab type, which
        // resolveTargetTab reads back for the next shortcut launch.
        if ("com.huawei.fastapp.app.manager.action.SHORTCUT".equals(new SafeIntent(getIntent()).getAction())) {
            FastLogUtils.iF(TAG, "recordTabPosition: " + type);
            SettingsStore.getInstance(this).putInt("key_fastapp_last_tab_position", type);
        }

        tabController.setCurrentPosition(position);
    }

    public final void requestData() {
        FastLogUtils.iF(TAG, "requestData| method called");
        PerformanceTracer.getInstance()
                .getTracer()
                .startTrace(TAG, "requestData");

        // The session ID arrives in a callback; the request is built there and then posted to the
        // main looper before the server call.
        AccountLoginManager.getInstance().getSessionIdForCallFront(this, sessionId -> {
            FastLogUtils.iF(TAG, "requestData| onResult");
            UserSession session = UserSession.getInstance();
            session.setSessionId(sessionId);
            String auth = session.obtainAuthorization();
            StartupRequest startupRequest = createStartupRequest(auth);
            Handler dataHandler = new Handler(Looper.getMainLooper());
            dataHandler.post(new Runnable() {
                @Override
                public void run() {
                    FastLogUtils.iF(TAG, "requestData| ServerAgent.invokeServerForList called");
                    ServerAgent.invokeServerForList(startupRequest, new IServerCallBack() {
                        @Override
                        public void notifyResult(RequestBean requestbean, final ResponseBean responseBean) {
                            PerformanceTracer.getInstance()
                                    .getTracer()
                                    .endTrace(TAG, "requestData");
                            // Any response, good or bad, replaces the loading placeholder bar.
                            hideBottomBar();
                            FastLogUtils.iF(TAG, "requestData| notifyResult Ok " + hasNotified);
                            if (handler != null) {
                                FastLogUtils.iF(TAG, "requestData| removeMessages ");
                                // Removes the pending five-second timeout so applyView is not
                                // triggered a second time by ActivityHandler.
                                handler.removeMessages(0);
                            }
                            handleStartupResponse(requestbean, responseBean);
                            PerformanceTracer.getInstance()
                                    .getTracer()
                                    .endTrace(TAG, "notifyResult");
                        }

                        @Override
                        public int onProgressUpdate(int currentSize, RequestBean requestbean, ResponseBean responseBean) {
                            // Progress handling is delegated as is to ServerRequestHelper.
                            return ServerRequestHelper.performRequest(this, currentSize, requestbean, responseBean);
                        }

                        @Override
                        public void prePostResult(RequestBean requestbean, ResponseBean responseBean) {
                            FastLogUtils.iF(TAG, "requestData| prePostResult ");
                        }
                    });
                }
            });
        });
    }

    /**
     * requestStartupData
     */
    public void requestStartupData() {
        FastLogUtils.iF(TAG, "requestStartUpData| called");
        PerformanceTracer.getInstance()
                .getTracer()
                .startTrace(TAG, "requestStartUpData");
        // The placeholder bar shows until a response arrives or the timeout fires.
        showBottomBar();
        handler = new ActivityHandler(this);
        // If no response removes this message within 5000 ms, ActivityHandler calls applyView.
        handler.sendEmptyMessageDelayed(0, 5000L);
        // The session setup and request building run on the shared executor, off the main thread.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(TAG, "requestStartUpData| begin to call requestData");
                SessionUtils.prepare(getApplicationContext());
                requestData();
                PerformanceTracer.getInstance()
                        .getTracer()
                        .endTrace(TAG, "requestStartUpData");
            }
        });
    }

    public final void handleStartupResponse(RequestBean requestBean, ResponseBean responseBean) {
        FastLogUtils.iF(TAG,
                "onStartupResponse| hasNotify is " + hasNotified + ", activity:" + this.hashCode()
                        + ", response type is " + responseBean.getResponseType());
        // Responses of another type are ignored, and so is any response after the home page was
        // shown, which covers a network refresh arriving after a cached response.
        if (!(responseBean instanceof DistStartupResponse) || hasNotified) {
            FastLogUtils.wF(TAG, "onStartupResponse| response is not instanceof DistStartupResponse, or hasNotify is true.");
        } else {
            DistStartupResponse response = ((DistStartupResponse) responseBean);
            // Both the transport code and the return code must be 0; otherwise the network error
            // fragment is shown with the transport code.
            if (response.getResponseCode() != 0 || response.getRtnCode_() != 0) {
                FastLogUtils.wF(TAG, "onStartupResponse| onStartupResponse| notifyResult err =" + response.getResponseCode());
                showNetworkErrorTab(response.getResponseCode());
            } else {
                // if switch over, no cache and not update save.
                if (response.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE) {
                    response.saveParams(requestBean);
                }
                // Stores the first tab id and the next tab id before initTabInfo rebuilds the tab
                // list.
                saveDefaultTab(response);
                initTabInfo(response);
                if (response.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE) {
                    FastLogUtils.iF(TAG, "onStartupResponse| responseType is not from_cache");
                    int latestCode = DeviceSessionManager.getInstance().getVersionCode();
                    if (requestBean instanceof StartupRequest) {
                        StartupRequest startupRequest = (StartupRequest) requestBean;
                        // Remembers the version code the request was built with;
                        // createStartupRequest compares it to decide whether cache-only loading is
                        // allowed.
                        if (startupRequest.versionCode_ != latestCode) {
                            DeviceSessionManager.getInstance().setVersionCode(startupRequest.versionCode_);
                        }
                        // Stores the locale value the request was sent with.
                        MenuHotServiceCache.getStore()
                                .putString("request_client_front_lang", startupRequest.getLocale_());
                    }
                }
                // The carousel keywords and retainedState are updated even when the checks below
                // return early.
                updateCarouselKeywords(response.getCarouselKeywords_());
                // The activity may have been destroyed, or another response may have finished
                // first, while the request was in flight.
                if (AppDetailNavigator.isActivityInvalid(this) || hasNotified) {
                    FastLogUtils.wF(TAG, "onStartupResponse| notifyResult isActivityDestroyed " + hasNotified);
                    return;
                }
                EssentialAppDataBean dataAppDataBean =
                        EssentialAppWrapper.parseResponse(requestBean, responseBean, getApplicationContext());
                saveEssentialApps(dataAppDataBean);
                RestrictionsManager.getInstance().calculateGradeInfo(getApplicationContext(), false);
                // getAction may still return null; isMineOrFavoritesAction and the equals calls
                // below treat null as no match.
                String action = "";

                if (getIntent() != null) {
                    action = getIntent().getAction();
                }

                if (isMineOrFavoritesAction(action)) {
                    if (DeviceInfoUtil2.isKidPad()) {
                        // On a kid pad the jump is deferred until onActivityResult confirms the
                        // parental password.
                        pendingMineJump = true;
                    }
                    FastLogUtils.iF(TAG, "onStartupResponse| jumpMineActivity");
                    // ACTION_MINE jumps right away; ACTION_FAVORITES jumps only while resumed,
                    // otherwise it waits for pendingMineJump or does not happen.
                    if (resumed || "com.huawei.fastapp.ACTION_MINE".equals(action)) {
                        jumpToMineActivity();
                    }
                } else if (isJumpToContentSearch()) {
                    jumpToSearchActivity();
                } else if (!allowJumpPage) {
                    FastLogUtils.iF(TAG, "onStartupResponse| jumpPage");
                } else {
                    showHomePage();
                    // showHomePage sets hasNotified first, so the timeout and any later response
                    // cannot rebuild the view.
                    applyView();
                }
            }
        }
    }

    public boolean isActivityAlive() {
        return !isDestroyed() && !isFinishing();
    }

    public final StartupRequest createStartupRequest(String authorization) {
        PersonalStartupRequest req = PersonalStartupRequest.create2();
        req.setAuthorization(authorization);
        int oldVersionCode = DeviceSessionManager.getInstance().getVersionCode();
        String sign = "";
        if (ApplicationWrapper.getInstance() != null) {
            sign = HcridSession.getInstance().getSign();
        }
        // Cache-only loading is used when the app version code matches the stored one and a sign
        // exists; otherwise the request refreshes from the network.
        if (req.versionCode_ == oldVersionCode && !TextUtils.isEmpty(sign)) {
            req.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE);
        } else {
            req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        }

        req.setCacheExpiredTime(168);

        req.setCacheID(req.getCacheID() + "28oldProductEngine15.0.1.303");
        FastLogUtils.iF(TAG, "startup cacheID:" + req.getCacheID());

        req.setServiceType_(28);
        req.setBlockIfProtocolNotAgreed(false);
        req.setIsFirstLaunch_(1);
        FastAppConfigHolder config = FastAppConfigHolder.INSTANCE;
        req.setAccountZone_(config.getEffectiveCountryCode());
        // Outside China the operator codes are sent empty.
        if (!config.isChinaCountry()) {
            req.setMcc_("");
            req.setMnc_("");
        }
        FastLogUtils.iF(TAG, "req.getAccountZone_:" + req.getAccountZone_());
        // The locale field carries getDeviceModelTag; handleStartupResponse stores this value
        // after a non-cache response.
        req.setLocale_(TelephoneInformationManager.getDeviceModelTag());
        FastLogUtils.iF(TAG, "req.setLocale_:" + TelephoneInformationManager.getDeviceModelTag());
        // Must come after the cache decision above, because a startup parameter (country or grade)
        // changed since the last request overrides cache-only with the network type.
        if (RestrictionsManager.getInstance().isStartupParamChanged(getApplicationContext())) {
            req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        }
        // Grade fields are sent only when a restriction type is set.
        if (RestrictionsManager.getInstance().restrictionsType != 0) {
            req.setGradeLevel_(RestrictionsManager.getInstance().gradeId);
            req.setGradeType_(String.valueOf(RestrictionsManager.getInstance().gradeType));
        }
        req.setRunMode(2);

        // The personal-setting step, the common params and the recommend switch are applied last,
        // on top of the fields set above.
        PersonalRecommendUtils.applyPersonalSettingToStartup(this, req);
        StoreRequestCommonUtil.addCommonParams(req, getApplicationContext());
        PersonalRecommendUtils.applyRecommendSwitch(req);

        return req;
    }

    public final void saveEssentialApps(EssentialAppDataBean dataAppDataBean) {
        int maxSize = 5;
        RecommentAppDbLogic recommentAppDb = new RecommentAppDbLogic(getApplicationContext());
        // The table is cleared before the null and empty checks, so an empty response leaves no
        // stored recommendations.
        recommentAppDb.clearTable();
        if ((dataAppDataBean == null) || (dataAppDataBean.getTopApps() == null) || dataAppDataBean.getTopApps()
                .isEmpty()) {
            return;
        }
        List<RecommendItem> itemList = new ArrayList<>();
        int index = 0;
        for (EssentialAppDataBean.OneAppInfoBean app : dataAppDataBean.getTopApps()) {
            // Keeps at most the first five top apps; for example, eight apps yield five rows.
            if (index >= maxSize) {
                break;
            }
            RecommendItem item = new RecommendItem();
            item.setPackageName(app.getPackage_());
            item.setAppName(app.getName_());
            item.setAppId(app.getId_());
            item.setMemo(app.getMemo());
            item.setComment(app.getComment_());
            item.setIconUrl(app.getIcon_());
            item.setDownUrl(app.getDownurl_());
            // All rows in one save share roughly the same timestamp.
            item.setUpdateTime(System.currentTimeMillis());
            itemList.add(item);
            index++;
        }
        recommentAppDb.insertRecommendApps(itemList);
    }

    @Override
    public void onBottomNavItemUnselected(MenuItem item, int position) {
        // not used
    }

    @Override
    public void onBottomNavItemReselected(MenuItem item, int position) {
        if (this.viewPager == null) {
            return;
        }
        // Reselecting a tab goes to its fragment: column listeners get onColumnReselected, and
        // VoidCallback fragments are invoked.
        Fragment fragment = tabAdapter.findFragmentByPosition(position);
        if (fragment instanceof OnColumnChangeListener) {
            ((OnColumnChangeListener) fragment).onColumnReselected();
        } else if (fragment instanceof VoidCallback) {
            ((VoidCallback) fragment).invoke();
        }
    }

    @Override
    public void onSearchViewReady(HwSearchView searchView) {
        if (searchController != null) {
            // Forwards the search view to the carousel that rotates hot keywords in it.
            searchController.onSearchViewReady(searchView);
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void reloadStartup() {
        if (mineFragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            // Removes the error fragment shown by showNetworkErrorTab before retrying.
            fragmentTransaction.remove(mineFragment);
            fragmentTransaction.commit();
        }

        SupportCountry supportCountry = new SupportCountry(this);
        // Fetches the supported-country list only when none is cached.
        if (supportCountry.isCountryCacheEmpty()) {
            supportCountry.fetchCountryList();
        }

        requestStartupData();
    }

    public final void showNetworkErrorTab(int resCode) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Looks up the fragment by tag so a repeated error reuses the fragment already shown
        // instead of adding another.
        Fragment fragment = supportFragmentManager.findFragmentByTag(NETWORK_ERROR_FRAGMENT_TAG);
        try {
            if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
                ((MineFragment) fragment).showNetworkRemindBar(resCode);
                fragmentTransaction.show(fragment);
            } else {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                mineFragment.showNetworkRemindBar(resCode);
                // The first error places the Mine fragment into the mine_fragment container under
                // the error tag.
                fragmentTransaction.replace(R.id.mine_fragment, mineFragment, NETWORK_ERROR_FRAGMENT_TAG);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "show fragment appers IllegalStateException.");
        }
    }

    public final int getDefaultTargetTab() {
        FastLogUtils.iF(TAG, "getDefaultTargetTab");
        // The default is whatever tab type sits at pager position 0.
        return tabController.getTabType(this, 0);
    }

    public final boolean isTabAvailable(int type) {
        // getPosition returns a negative value when no tab of that type exists.
        return tabController.getPosition(type) >= 0;
    }

    public final void saveDefaultTab(StartupResponse response) {
        List<StartupResponse.TabInfo> tabInfoList = response.getTabInfo_();
        if (ListUtils3.isNullOrEmpty(tabInfoList)) {
            return;
        }
        // Uses the first top-level tab, or its first child when it has any; for [A with children
        // A1 and A2, B] the first id is A1 and the next id is B.
        StartupResponse.TabInfo tabInfo = tabInfoList.get(0);
        if (tabInfo != null) {
            List<StartupResponse.TabInfo> firstTabs = tabInfo.getTabInfo_();
            if (!ListUtils3.isNullOrEmpty(firstTabs)) {
                tabInfo = firstTabs.get(0);
            }

            // When the first tab has no children, tabInfo is still the top-level tab, so its own
            // id is used.
            String firstTabId = tabInfo.getTabId_();
            if (!TextUtils.isEmpty(firstTabId)) {
                StartupDataSession.getInstance().setFirstTabId(firstTabId);
            }
        }
        // The tab after the first, for the list's metric scene 1 (AppListFragment.isNextFirstTab).
        if (tabInfoList.size() > 1 && tabInfoList.get(1) != null) {
            com.huawei.fastapp.TabManager.getInstance().setNextTabId(tabInfoList.get(1).getTabId_());
        }
    }

    public final int resolveTargetTab(Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        updateOpenSource(safeIntent);
        FastLogUtils.iF(TAG, "openSource=" + openSource);

        int targetTabType = safeIntent.getIntExtra("intent_target_tab", -1);
        // Precedence is an explicit tab extra in 0..4, then the last tab remembered for shortcut
        // launches, then a deep-link tab, then the default.
        if (targetTabType >= 0 && targetTabType <= 4) {
            FastLogUtils.iF(TAG, "intent_target_tab: " + targetTabType);
            // For example, intent_target_tab=2 with no game tab returns the type at position 0.
            if (isTabAvailable(targetTabType)) {
                return targetTabType;
            }
            return getDefaultTargetTab();
        } else {
            boolean isFromShortcut = SHORTCUT_SOURCE.equals(openSource);
            if (isFromShortcut) {
                // Holds the tab type stored by recordTabPosition; when nothing is stored it is 0,
                // home.
                int lastIndex = SettingsStore.getInstance(this).getInt("key_fastapp_last_tab_position", 0);
                if (isTabAvailable(lastIndex)) {
                    FastLogUtils.iF(TAG, "shortcut Tab Available");
                    return lastIndex;
                } else {
                    FastLogUtils.iF(TAG, "shortcut but no available tab");
                    return getDefaultTargetTab();
                }
            }

            Uri uri = safeIntent.getData();
            DeepLinkManager dlp = new DeepLinkManager(uri);
            int deepLinkTargetTab = dlp.getTargetType();
            // Deep-link types outside 0..4 or not present in the tab list fall back to the
            // default.
            if ((deepLinkTargetTab >= 0) && (deepLinkTargetTab <= 4)) {
                if (isTabAvailable(deepLinkTargetTab)) {
                    return deepLinkTargetTab;
                }
                return getDefaultTargetTab();
            } else {
                return getDefaultTargetTab();
            }
        }
    }

    public final void jumpToMineActivity() {
        Intent intent = new Intent(getApplicationContext(), MineActivity.class);
        // Only the Favorites action is passed on, as the openSource extra; ACTION_MINE opens
        // MineActivity with no extra.
        String action = "com.huawei.fastapp.ACTION_FAVORITES".equals(getIntent() != null ? getIntent().getAction() : "")
                ? "com.huawei.fastapp.ACTION_FAVORITES"
                : "";
        if ("com.huawei.fastapp.ACTION_FAVORITES".equals(action)) {
            intent.putExtra("openSource", "com.huawei.fastapp.ACTION_FAVORITES");
        }
        ActivityNavigator.startActivity(this, intent);
        // The transition is suppressed and the activity finishes, so the home screen is replaced
        // rather than left in the back stack.
        overridePendingTransition(0, 0);
        finish();
        FastLogUtils.iF(TAG, "jump to MineActivity");
    }

    public final Boolean isMineOrFavoritesAction(String action) {
        return "com.huawei.fastapp.ACTION_FAVORITES".equals(action) || "com.huawei.fastapp.ACTION_MINE".equals(action);
    }

    public final boolean isJumpToContentSearch() {
        if (getIntent() == null) {
            return false;
        }
        return new SafeIntent(getIntent()).getBooleanExtra("IntentIsJumpToContentSearch",
                false);
    }

    public final void jumpToSearchActivity() {
        Intent i = getIntent();
        // Copies the launch intent so its extras and data reach the search screen.
        Intent intent = new Intent(i);
        intent.setClass(this, BaseSearchActivity.class);
        ActivityNavigator.startActivity(this, intent);
        overridePendingTransition(0, 0);
        finish();
        FastLogUtils.iF(TAG, "jump to jumpSearchActivity");
    }

    /**
     * show main page
     */
    public final void showHomePage() {
        // Set before anything else so the timeout handler path and later responses treat the
        // startup as done.
        hasNotified = true;

        applyTabSelection();
        Intent intent = getIntent();
        if (intent == null) {
            FastLogUtils.wF(TAG, "showHomePage| intent is null");
            return;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        // Launches that carry this extra ask for a home-screen shortcut once the tabs are shown.
        boolean isNeedCreateShortcut = safeIntent.getBooleanExtra("com.huawei.fastapp.INTENT_ADD_SHORT_CUT",
                false);
        boolean isCreateByCard = false;
        if (isNeedCreateShortcut) {
            ShortcutHelper shortcutHelper = new ShortcutHelper();
            shortcutHelper.createShortcutAsync(this, isCreateByCard, "", null);
        }
    }

    public final void applyTabSelection() {
        bottomNav.setBottomNavListener(this);
        // Rebuilds the nav menu from the current tab list before the position is resolved.
        refreshTabs();
        int currentIndex = tabController.getCurrentPosition();
        int type = tabController.getTabType(this, currentIndex);
        FastLogUtils.iF(TAG, "currentPosition = " + currentIndex);
        // A missing position, or one whose tab type no longer exists, is replaced by the position
        // of the tab resolved from the intent.
        if (currentIndex == -1 || !isTabAvailable(type)) {
            int targetType = resolveTargetTab(getIntent());
            currentIndex = tabController.getPosition(targetType);
        }

        //如果底部tab > 1,显示底部导航栏
        if (tabController.getTabCount() > 1) {
            bottomNav.setVisibility(View.VISIBLE);
        } else {
            bottomNav.setVisibility(View.GONE);
        }

        if (currentIndex >= 0) {
            bottomNav.setItemChecked(currentIndex);
            // The adapter must exist, or be refreshed, before the pager is moved to the chosen
            // page.
            setupViewPager();
            viewPager.setCurrentItem(currentIndex, false);
        } else {
            FastLogUtils.eF(TAG, "currentPosition is unknown value");
        }
        FastLogUtils.iF(TAG, "mReportTarget = " + targetTab);
        // Records the shown tab type for reportTabStay and the saved bundle.
        targetTab = tabController.getTabType(this, currentIndex);
    }

    public final void refreshTabs() {
        bottomNav.removeMenuItems();
        int size = tabController.getTabCount();
        List<TabItemState> types = tabController.getTabs();
        for (int i = 0; i < size; i++) {
            TabItemState column = types.get(i);
            // The sort index holds the tab type resolved in initTabInfo, and CardMenu records
            // which type each position holds.
            int type = column.getSortIndex();
            switch (type) {
                case 0:
                    addHomeTab();
                    CardMenu.putTypeOverride(i, 0);
                    break;
                case 1:
                    addAppTab();
                    CardMenu.putTypeOverride(i, 1);
                    break;
                case 2:
                    addGameTab();
                    CardMenu.putTypeOverride(i, 2);
                    break;
                case 4:
                    addMineTab();
                    CardMenu.putTypeOverride(i, 4);
                    break;
                default:
                    FastLogUtils.eF(TAG, "can not match tab name:" + column.getTitle() + " tab id: " + type);
                    // Unknown types still add a Mine-styled item so nav items and pager pages stay
                    // one-to-one, but no type override is recorded for them.
                    addMineTab();
            }
        }

        RedDotProxy reporter = new RedDotProxy();
        if (reporter.isMessageNotificationRedDot()) {
            FastLogUtils.iF(TAG, "columnCount:" + size);
            // Marks the last item, which initTabInfo always fills with the Mine tab.
            bottomNav.notifyDotMessage(size - 1, true);
        }
    }

    public final void addMineTab() {
        // Unlike the other tabs, the Mine counter is only raised from -1, so its clicks survive a
        // menu rebuild.
        if (mineTabClicks < 0) {
            mineTabClicks = 0;
        }
        bottomNav.addMenu(R.string.fast_tab_mine, ResourcesCompat.getDrawable(getResources(), R.drawable.fast_tab_mine_selector,
                null));
    }

    public final void addAppTab() {
        // Each rebuild resets this counter to 0, and so do addGameTab and addHomeTab for theirs.
        appTabClicks = 0;
        bottomNav.addMenu(R.string.fast_tab_app, ResourcesCompat.getDrawable(getResources(), R.drawable.fast_tab_app_selector
                , null));
    }

    public final void addGameTab() {
        gameTabClicks = 0;
        bottomNav.addMenu(R.string.fast_tab_game, ResourcesCompat.getDrawable(getResources(), R.drawable.fast_tab_game_selector
                , null));
    }

    public final void addHomeTab() {
        homeTabClicks = 0;
        bottomNav.addMenu(R.string.fast_tab_home, ResourcesCompat.getDrawable(getResources(), R.drawable.fast_tab_home_selector
                , null));
    }

    public final void limitCardCacheSize() {
        if (viewPager == null) {
            return;
        }
        // ViewPager2's only child is its internal RecyclerView; keeping three cached item views
        // limits how many off-screen tab pages stay alive.
        View view = viewPager.getChildAt(0);
        if (view instanceof RecyclerView) {
            RecyclerView cardList = (RecyclerView) view;
            cardList.setItemViewCacheSize(3);
        }
    }

    public final void reportTabStay() {
        // Reports nothing when the activity was not opened with a known source.
        String source = openSource;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        String type = "";
        // Types other than 0, 1, 2 and 4 produce no report; for example, targetTab 3 returns
        // early.
        if (targetTab == 0) {
            type = "home";
        } else if (targetTab == 1) {
            type = "app";
        } else if (targetTab == 2) {
            type = "game";
        } else if (targetTab == 4) {
            type = "mine";
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        BiReporter.getInstance()
                .reportTabStay(this, source, type, String.valueOf(appTabClicks), String.valueOf(gameTabClicks),
                        String.valueOf(mineTabClicks), String.valueOf(homeTabClicks));
    }

    public final void updateCarouselKeywords(List<KeywordInfo> keywordList) {
        if (searchController != null) {
            List<KeywordInfo> list = new ArrayList<KeywordInfo>();

            // A non-empty list gets a fixed title entry of type -1 placed in front; an empty or
            // null input gives an empty list, which clears the carousel.
            if (!BooleanParser.isEmptyList(keywordList)) {
                KeywordInfo item = new KeywordInfo();
                item.setKeyword_(getResources().getString(R.string.fast_card_search_title_fast_app));
                item.setType_(-1);
                list.add(item);
                list.addAll(keywordList);
            }

            searchController.setKeywordList(list);
            if (retainedState != null) {
                // Stored so a recreated activity can restore the keywords without a new request.
                retainedState.setKeywords(list);
            }
            // The carousel stays paused here; onResume's start call resumes it.
            searchController.pause();
        }
    }

    public static class ActivityHandler extends Handler {
        /**
         * A weak reference, so a delayed message does not keep a finished activity alive.
         */
        public WeakReference<FastAppCenterActivity> activityRef;

        public ActivityHandler(FastAppCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            FastAppCenterActivity activity = activityRef.get();
            // The timeout is ignored once the activity is gone or finishing.
            if (activity == null || !activity.isActivityAlive()) {
                return;
            }
            // no startup response arrived before the timeout
            if (activity.handler != null) {
                // applyView runs when this timeout message is delivered; the response path removes
                // the message, so normally this happens only when no response arrived within the
                // five seconds.
                activity.applyView();
            }
        }
    }

    public final void initTabInfo(StartupResponse detailResponse) {
        if (detailResponse.getTabInfo_() != null) {
            int len = detailResponse.getTabInfo_().size();
            // The old tabs are cleared only when the response carries tab info.
            tabController.clearTabs();

            for (int i = 0; i < len; i++) {
                StartupResponse.TabInfo tabInfo = (StartupResponse.TabInfo) detailResponse.getTabInfo_().get(i);
                TabItemState tabState = new TabItemState();
                tabState.setTitle(tabInfo.getTabName_());
                FastLogUtils.iF(TAG, "initTabInfo name:" + tabInfo.getTabName_());
                tabState.setTabIndex(i);
                tabState.setTabId(tabInfo.getTabId_());
                tabState.setTabName(tabInfo.getStatKey_());
                tabState.setTabType(tabInfo.getMarginTop_());
                tabState.setSubtitle(tabInfo.getTabIcon_());
                tabState.setLabel(tabInfo.getTitleType());
                tabState.setIconUrl(tabInfo.getTabIconClicked_());
                tabState.setTabs(tabInfo.getTabInfo_());
                // resolveTargetTab, refreshTabs and isTabAvailable work with the tab type resolved
                // here from the tab name.
                tabState.setSortIndex(tabController.resolveSortIndex(this, tabInfo.getTabName_()));
                tabController.addTab(tabState);
            }
        }

        // The Mine tab is always appended after the server tabs, which is why refreshTabs and
        // onResume put the red dot at count - 1.
        TabItemState tabStateFromUser = new TabItemState();
        tabStateFromUser.setTitle(getString(R.string.fast_tab_mine));
        tabStateFromUser.setSortIndex(tabController.resolveSortIndex(this, getString(R.string.fast_tab_mine)));
        tabController.addTab(tabStateFromUser);
    }

    public final void setTabs(List<TabItemState> tabs) {
        tabController.setTabs(tabs);
    }

    public final void checkTrialMode(Bundle savedInstanceState) {
        // A bundle written by onSaveInstanceState means data was already shown, so trial mode is
        // not re-entered after recreation.
        if (savedInstanceState != null && savedInstanceState.getBoolean(IS_SHOW_DATA_KEY, false)) {
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        if (!safeIntent.getBooleanExtra("is_trial_mode_open_rpk", false)) {
            return;
        }
        trialModeOpen = true;
        // Blocks building the home page until the first onPause; onResume then clears
        // trialModeOpen and re-requests startup data.
        allowJumpPage = false;
    }

    @Override
    public CardDataProvider getProvider(int providerId) {
        // Returns null for an unknown id; the map is the one shared with retainedState.
        return providers.get(providerId);
    }

    @Override
    public void setProvider(int providerId, CardDataProvider provider) {
        providers.put(providerId, provider);
    }

    @Override
    public void onPopupShown() {
        popupShowing = true;
        // onResume reports the popup again while popupShowing is still set.
        BiReporter.reportPopupDisplay(this, "popupDisplay");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 926 is the parental password request from checkParentalControl: any result other than OK
        // closes the home screen.
        if (requestCode == 926 && resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == 926 && resultCode == RESULT_OK
                && pendingMineJump) {
            jumpToMineActivity();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the web popup and clears the flag before normal dispatch continues.
        if (popupShowing) {
            // cancel the popup
            View popup = findViewById(R.id.webview_popup);
            if (popup != null) {
                popup.setVisibility(View.GONE);
            }

            popupShowing = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When the shortcut prompt check reports true, the back press is consumed and the activity
        // stays open.
        if (showExitDialog()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // Also updates openSource from the new intent, because resolveTargetTab calls
            // updateOpenSource.
            int targetTabType = resolveTargetTab(safeIntent);

            FastLogUtils.iF(TAG, "targetTabType: " + targetTabType);
            // Only the nav item is checked here; setIntent is not called, so later getIntent calls
            // still return the original launch intent.
            bottomNav.setItemChecked(tabController.getPosition(targetTabType));

            boolean isNeedCreateShortcut = safeIntent.getBooleanExtra("com.huawei.fastapp.INTENT_ADD_SHORT_CUT", false);
            boolean isCreateByCard = false;
            if (isNeedCreateShortcut) {
                ShortcutHelper shortcutHelper = new ShortcutHelper();
                shortcutHelper.createShortcutAsync(this, isCreateByCard, "", null);
            }
        }
    }

    @Override
    public void onPause() {
        FastLogUtils.iF(TAG, "onPause");
        super.onPause();
        // Re-enables building the home page after the first pause, which completes the trial-mode
        // sequence in onResume.
        allowJumpPage = true;
        resumed = false;
        if (searchController != null) {
            // The carousel stops while the activity is hidden, and onResume starts it again.
            searchController.stop();
        }
    }

    @Override
    public void onResume() {
        FastLogUtils.iF(TAG, "onResume");
        super.onResume();
        resumed = true;
        // For example, a trial launch sees allowJumpPage false on its first resume; after onPause
        // sets it true, the next resume requests the startup data.
        if (trialModeOpen) {
            if (allowJumpPage) {
                trialModeOpen = false;
                requestStartupData();
            }
        }

        if (shortcutDialog != null && shortcutDialog.isShowing()) {
            BiReporter.reportDisplay(this, "quickappCenter", "display");
        }
        if (popupShowing) {
            BiReporter.reportPopupDisplay(this, "popupDisplay");
        }
        AppLifecycleTracker.INSTANCE.onResumed();
        if (searchController != null) {
            searchController.start();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Multi-window state can be queried only from API 24 (N) onward.
            setInMultiWindowMode(isInMultiWindowMode());
        }

        // After a shortcut pin request, the activity finishes on Android 8.0 and above when it
        // comes back to the foreground.
        if (ShortcutHelper.isPinRequested()) {
            ShortcutHelper.setPinRequested(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                finish();
            }
        }

        if (bottomNav != null) {
            RedDotProxy reporter = new RedDotProxy();
            if (reporter.isMessageNotificationRedDot()) {
                FastLogUtils.iF(TAG, "columnCount:" + tabController.getTabCount());
                // The dot on the last item, the Mine tab, is refreshed on each resume so a cleared
                // notification removes it.
                bottomNav.notifyDotMessage(tabController.getTabCount() - 1, true);
            } else {
                bottomNav.notifyDotMessage(tabController.getTabCount() - 1, false);
            }
        }
    }

    public final boolean showExitDialog() {
        return com.huawei.fastapp.app.shortcut.ShortcutHelper.checkAppShortcutPrompt(this, new ShortcutHelper.DialogCallback() {
            @Override
            public void onDialogCreated(AlertDialog dialog) {
                // Keeps the created dialog so onResume and onDestroy can refer to it.
                shortcutDialog = dialog;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getIntent() != null) {
            // Clears the trial extra so a later recreation from this intent does not enter trial
            // mode again.
            getIntent().putExtra("is_trial_mode_open_rpk", false);
        }
        reportTabStay();
        if (!TextUtils.isEmpty(openSource)) {
            BiReporter.getInstance().reportOpenSource(this, openSource);
        }
        // Resetting the source makes the next reportTabStay return early unless a new intent sets
        // the source again.
        openSource = "";
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        setInMultiWindowMode(isInMultiWindowMode);
    }

    @Override
    public void onDestroy() {
        FastLogUtils.iF(TAG, "onDestroy");
        // Undoes the registration made in onCreate.
        RecordCardDataManager.getInstance().popRecordCard(this);
        super.onDestroy();
        if (searchController != null) {
            searchController.reset();
        }
        FeedbackManager.getInstance().resetInitStateForTag(String.valueOf(this));

        // Drops the listener and dismisses the dialog so neither keeps a reference to the
        // destroyed activity.
        bottomNav.setBottomNavListener(null);
        if (shortcutDialog != null) {
            shortcutDialog.dismiss();
            shortcutDialog = null;
        }
        tabAdapter = null;
    }

    @Override
    public int getCurrentTabIndex() {
        // Returns the pager position, not the tab type.
        return tabController.getCurrentPosition();
    }
}
