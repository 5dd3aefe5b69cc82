/*
 * Shows a reduced main screen that holds a single tab, fed either from state kept across a
 * configuration change or from a fresh startup request. onCreate builds the views and runs the
 * startup checks, then restores the retained SearchState and decides between the two sources. The
 * startup response is checked, turned into one TabItemState and bound to a ViewPager2 that the
 * user cannot swipe. SearchState carries the pending-provider map, the loaded flag and the tab
 * list from one instance to the next. onRetainCustomNonConfigurationInstance writes them and
 * restoreRetainedState reads them back. Failures show the remind bar and the no-data layout, and
 * retryConnect sends the request again.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.LayoutStyleHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.appmarket.framework.widget.NetworkRemindBar;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServerPager;
import com.huawei.fastapp.app.card.widget.topbanner.NewDotsViewPager;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.DeviceInfoUtil2;
import androidx.core.view.OnApplyWindowInsetsListener;
import com.huawei.fastapp.WhiteListUpdater;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.TabItemState;
import com.huawei.fastapp.TabPagerController;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.HomePageAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.fastapp.RpkRestrictionsHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.StartUpRequester;
import com.huawei.fastapp.AppUpdateScheduler;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.SearchState;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class TrialModeMainActivity extends BaseFastAppCenterActivity
    implements NetworkRemindBar.RemindBarListener
{

    public static final String TAG = "TrialModeMainActivity";
    /**
     * Created in the constructor, so it exists before onCreate. setupViewPager later attaches it
     * to the adapter and registers it as the pager's page-change callback.
     */
    public TabPagerController tabManager;
    public HomePageAdapter pagerAdapter;
    public SearchState retainedState;
    /**
     * After restoreRetainedState, this field and retainedState refer to the same map. Either the
     * retained map is adopted or this fresh map is handed to a new state.
     */
    public Map<Integer, CardDataProvider> pendingCount;
    /**
     * Set only by notifyResult once the pager is bound. While it is true, later startup responses
     * are dropped, and it is saved as the loaded flag on a configuration change.
     */
    public boolean hasNotify;
    public View mLoadingView;
    public NetworkRemindBar networkRemindBar;
    public NodataWarnLayout noDataWarnLayout;
    public ViewPager2 viewPager;

    public TrialModeMainActivity() {
        this.tabManager = new TabPagerController(getSupportFragmentManager(),null);
        this.pendingCount = new HashMap<>();
        this.hasNotify = false;
    }

    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initCommon() {
        FastLogUtils.iF(TAG, "initCommon ");

        clearGlideIfNeeded(this);
        WhiteListUpdater.checkWhitelistUpdate(this, false, null);
        AppUpdateScheduler.checkUpdate(this, false);
        initGradeLimitData();

    }

    /**
     * Restores the state retained across a configuration change, or creates a fresh one.
     *
     * @param hash The last custom non-configuration instance, may be null.
     */
    private void restoreRetainedState(Object hash) {
        // A null argument or any object that is not a SearchState falls to the else branch, so
        // retainedState is never null after this method.
        if ((hash instanceof SearchState)) {
            this.retainedState = (SearchState) hash;
            this.pendingCount = this.retainedState.getPendingCount();
        } else {
            this.retainedState = new SearchState();
            this.retainedState.setPendingCount(this.pendingCount);
        }

    }

    /**
     * The adapter is created and wired only on the first call. Later calls just push the current
     * tab list into it and refresh it.
     */
    private void setupViewPager() {
        if (viewPager == null) {
            FastLogUtils.eF(TAG, "tabHost is null,return");
            return;
        }
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new HomePageAdapter(this);
            this.tabManager.attachAdapter(this.pagerAdapter);
            // Swiping is disabled, so pages change only through tabManager.
            viewPager.setUserInputEnabled(false);
            viewPager.setAdapter(this.pagerAdapter);
            viewPager.registerOnPageChangeCallback(this.tabManager);
        }
        pagerAdapter.setNavColumns(this.tabManager.getTabs());
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Must run before the loading, error and pager helpers do anything useful. Their fields stay
     * null until this method, and those helpers skip null views.
     */
    private void initViews() {
        DisplayCutoutHelper helper = new DisplayCutoutHelper();
        helper.setDisplayCutoutMode(this, 1);
        setContentView(R.layout.activity_trial_mode_main);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_header_elevated));
        StatusBarUtils.setBarColors(this, R.color.magic_color_bg_header_elevated, R.color.magic_color_bg_body_anti);
        mLoadingView = findViewById(R.id.loading);

        LayoutStyleHelper.setupWindowStyle(this, getWindow());
        networkRemindBar = (NetworkRemindBar) findViewById(R.id.network_remind_bar);
        if (networkRemindBar != null) {
            networkRemindBar.setNetworkRemindBarListener(this);
        }
        // The no-data layout shows only its image and first text line; its button and second text
        // are hidden.
        noDataWarnLayout = (NodataWarnLayout) findViewById(R.id.nodata_warn_layout);
        if (noDataWarnLayout != null) {
            noDataWarnLayout.setWarnImage(R.drawable.icon_no_network);
            noDataWarnLayout.setWarnTextOne(R.string.main_page_network_err_desc);
            noDataWarnLayout.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, View.GONE);
            noDataWarnLayout.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, View.GONE);
        }
    }


    /**
     * Handles the result of the startup request.
     */
    private void handleStartupResponse(RequestBean individual, ResponseBean response) {
        FastLogUtils.iF(TAG, "onStartupResponse");
        hideLoading();
        // A response of another type, or one that arrives after notifyResult already ran (for
        // example after useCachedData), is only logged. The spinner is still hidden, because
        // hideLoading ran above.
        if (!(response instanceof DistStartupResponse) || hasNotify) {
            FastLogUtils.wF(
                TAG, "onStartupResponse| response is not instanceof DistStartupResponse, or hasNotify is true.");
        } else {
            DistStartupResponse response1 = (DistStartupResponse) response;
            // Both the response code and the return code must be 0. Any other pair shows the error
            // page with the response code and returns, so a failed response never reaches
            // saveParams or the tabs.
            if (response1.getResponseCode() == 0 && response1.getRtnCode_() == 0) hideErrorViews();
            else {
                FastLogUtils.eF(
                    TAG, "onStartupResponse| onStartupResponse| notifyResult err =" + response1.getResponseCode());
                showNetworkErrPage(response1.getResponseCode());
                return;
            } String sign = response1.getSign_();
            if (!TextUtils.isEmpty(sign) && sign.length() >= 10) {
                new StringBuilder().append("onStartupResponse| The sign value is ").append(sign.substring(8, 10))
                    .append(",is gray environment:").append(!"00".equals(sign.substring(8, 10)));
            }

            // Responses marked FROM_CACHE are not saved again; only other response types store
            // their parameters against the request.
            if (response1.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE)
                response1.saveParams(individual);
            onStartupResponse(response1);
        }
    }

    private void requestStartupData() {
        FastLogUtils.iF(TAG, "requestStartUpData| called");
        // Paired with hideLoading at the top of handleStartupResponse, which runs for every
        // response that reaches the callback.
        showLoading();

        StartUpRequester mainRequester = new StartUpRequester(this, (request, responseBean) -> handleStartupResponse(request, responseBean));

        mainRequester.requestWithoutAuthorization();
    }

    /**
     * The kids-mode check and the launch run on a ThreadPools2 executor. The password screen opens
     * only when kids mode is on and the intent does not carry jump_for_bloom set to true. Request
     * code 926 links it to onActivityResult, which finishes this activity on any result other than
     * RESULT_OK.
     */
    public final void checkParentControl(Intent intent) {
        if (intent == null) {
            return;
        }
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean isJumpFromBloom = intent.getBooleanExtra("jump_for_bloom", false);
                if (RpkRestrictionsHelper.isKidsModeOpen(TrialModeMainActivity.this) && !isJumpFromBloom) {
                    Intent confirmIntent = new Intent();
                    confirmIntent.setClassName("com.huawei.kidpad.parentcontrol",
                        "com.huawei.kidpad.parentcontrol.ui.activity.ConfirmPasswordActivity");
                    ActivityStarter.startActivityForResult(TrialModeMainActivity.this, confirmIntent, 926);
                }
            }
        });
    }

    public final void hideErrorViews() {
        if (networkRemindBar != null) {
            networkRemindBar.hideRemindBar();
            networkRemindBar.hideWithDelay();
        }
        if (noDataWarnLayout != null) {
            noDataWarnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeightChanged() {

    }

    /**
     * Replaces the tab list with the hot tags saved in retainedState, so restoreRetainedState must
     * have run first.
     */
    public final void refreshTabs() {
        List<TabItemState> tabs = this.retainedState.getHotTags();
        this.tabManager.clear();
        this.tabManager.setTabs(tabs);
    }

    /**
     * Only the first TabInfo entry is used, and tabManager is cleared first, so exactly one tab
     * exists afterwards. When the list is null or empty the tabs are left as they were, and
     * onStartupResponse still calls notifyResult.
     */
    public final void initTabInfo(StartupResponse response) {
        if (response.getTabInfo_() != null && response.getTabInfo_().size() != 0) {
            StartupResponse.TabInfo tabInfo = (StartupResponse.TabInfo) response.getTabInfo_().get(0);
            TabItemState tabItemState = new TabItemState();
            tabItemState.setTitle(tabInfo.getTabName_());
            FastLogUtils.iF(TAG, "initTabInfo name:" + tabInfo.getTabName_());
            tabItemState.setTabIndex(0);
            tabItemState.setTabId(tabInfo.getTabId_());
            tabItemState.setTabName(tabInfo.getStatKey_());
            tabItemState.setTabType(tabInfo.getMarginTop_());
            tabItemState.setSubtitle(tabInfo.getTabIcon_());
            tabItemState.setLabel(tabInfo.getTitleType());
            tabItemState.setIconUrl(tabInfo.getTabIconClicked_());
            tabItemState.setTabs(tabInfo.getTabInfo_());
            // The sort index comes from tabManager's position lookup for the tab's name.
            tabItemState.setSortIndex(this.tabManager.getTabPosition(this, tabInfo.getTabName_()));
            this.tabManager.clear();
            this.tabManager.addTab(tabItemState);
        } else {
            FastLogUtils.eF(TAG, "getTabInfo_ is null or size is 0");
        }
    }

    public final void handleThirdInvoke() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Bundle bundle = safeIntent.getExtras();
        // key_from_deeplink defaults to true, so the dialog appears when key_third_invoke is true
        // and that flag is true or absent. Confirming shows the agreement for the current intent,
        // and cancelling finishes the activity.
        if (bundle != null && bundle.getBoolean("key_third_invoke") && bundle.getBoolean("key_from_deeplink", true)) {
            RpkLauncher.showDialog(this, new RpkLauncher.DialogCallback() {
                @Override
                public void onConfirm() {
                    AgreementUtils.showAgreement(TrialModeMainActivity.this, TrialModeMainActivity.this.getIntent(), true);
                }

                @Override
                public void onCancel() {
                    TrialModeMainActivity.this.finish();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        FastLogUtils.iF(TAG, "onDestroy");
        super.onDestroy();
        // The listener is cleared so that the bar can no longer call retryConnect on this
        // destroyed activity.
        if (this.networkRemindBar != null) {
            this.networkRemindBar.hideRemindBar();
            this.networkRemindBar.setNetworkRemindBarListener(null);
            this.networkRemindBar = null;
        }
        noDataWarnLayout = null;
        RpkLauncher.release();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-runs the insets pass each time the activity pauses.
        adjustWindowInsets();
    }

    /**
     * Walks the whole decor tree depth first, using an explicit stack instead of recursion. Every
     * matching view, including any RelativeLayout or FrameLayout, gets a listener that consumes
     * the system window insets. ViewCompat keeps one such listener per view, so this replaces any
     * listener set on those views before.
     */
    public final void adjustWindowInsets() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        // Walk the whole view tree and let the matching containers consume their window insets.
        Stack<View> viewStack = new Stack<>();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            viewStack.push(decorView.getChildAt(i));
        }
        while (!viewStack.isEmpty()) {
            View child = viewStack.pop();
            if ((child instanceof HotServerPager)
                || (child instanceof NewDotsViewPager)
                || (child instanceof RelativeLayout) || (child instanceof FrameLayout)
                || (child instanceof HwViewPager)) {

                ViewCompat.setOnApplyWindowInsetsListener(child, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        return insets.consumeSystemWindowInsets();
                    }
                });
            }
            // Matching views are still descended into, so containers nested inside them are
            // handled too.
            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                for (int j = 0; j < group.getChildCount(); j++) {
                    viewStack.push(group.getChildAt(j));
                }
            }
        }
    }

    @Override
    public void onResume() {
        FastLogUtils.iF(TAG, "onResume");
        super.onResume();
        // As soon as full mode is on, this screen hands over to FastAppCenterActivity and closes
        // itself. This check runs on every resume, not only on the first one.
        if (RunModeManager2.getInstance().isFullMode(this)) {
            Intent intent = new Intent(this, FastAppCenterActivity.class);
            ActivityStarter.startActivity(this, intent);
            finish();
        }
    }

    public final void showNetworkErrPage(int resCode) {
        FastLogUtils.iF(TAG, "showNetworkErrPage: resCode=" + resCode);
        if (networkRemindBar != null) {
            networkRemindBar.setVisibility(View.VISIBLE);
            networkRemindBar.showLoadingFailed(resCode);

        }
        if (noDataWarnLayout != null) {
            noDataWarnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBarHidden() {

    }

    @Override
    public void retryConnect() {
        // A retry is sent only while the bar is visible, which showNetworkErrPage arranges on the
        // failure path.
        if (networkRemindBar.getVisibility() == View.VISIBLE) {
            FastLogUtils.iF(TAG, "retryConnect");
            requestStartupData();
        }

    }

    public final void notifyResult() {
        // A callback can arrive after the activity has ended. When AppDetailNavigator reports it
        // invalid, nothing is bound and hasNotify stays false.
        if (AppDetailNavigator.isActivityInvalid(this)) {
            FastLogUtils.wF(TAG, "onStartupResponse| notifyResult isActivityDestroyed");
        } else {
            this.hasNotify = true;
            setupViewPager();
            applyView();
        }

    }

    /**
     * Rebuilds the tabs from the retained hot-tag list and shows them.
     */
    public final void useCachedData() {
        // Must run only after restoreRetainedState, because refreshTabs reads the retained hot
        // tags.
        refreshTabs();
        notifyResult();
    }

    public final void onStartupResponse(StartupResponse response) {
        initTabInfo(response);
        notifyResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 926) {
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedState) {
        FastLogUtils.iF(TAG, "onCreate");
        super.onCreate(savedState);
        initViews();
        initCommon();
        handleThirdInvoke();

        // The value is null on a fresh launch and holds the earlier state after a configuration
        // change. A rotation that happens before any response arrived restores a state whose
        // loaded flag is false, so the request is sent again.
        Object lastState = getLastCustomNonConfigurationInstance();
        restoreRetainedState(lastState);
        if ((lastState != null) && (retainedState.isLoaded())) {
            useCachedData();
        } else {
            requestStartupData();
        }

        // On a kid-pad device the parent-control check also runs, alongside the rest of the setup.
        if (DeviceInfoUtil2.isKidPad()) {
            checkParentControl(getIntent());
        }
    }

    @Override
    @Nullable
    public Object onRetainCustomNonConfigurationInstance() {
        // Copies the loaded flag, the provider map and the current tabs into the state just before
        // this instance goes away. The tabs become the hot tags that refreshTabs reads in the next
        // instance.
        if (this.retainedState != null) {
            this.retainedState.setLoaded(this.hasNotify);
            this.retainedState.setPendingCount(this.pendingCount);
            if (this.tabManager != null) {
                this.retainedState.setHotTags(this.tabManager.getTabs());
            }
        }
        return this.retainedState;
    }
}
