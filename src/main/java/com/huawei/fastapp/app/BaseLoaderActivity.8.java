package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.ActionBarStyler;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.LaunchHelper;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.ArrayUtils;
import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.PageNavigator;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LocationServiceHolder;
import com.huawei.fastapp.GameServiceManager;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.EventDispatcher;
import com.huawei.fastapp.NavBarColorHelper;
import com.huawei.fastapp.ServiceRegistry;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.HostLifecycle;
import com.huawei.fastapp.AppBundleUpdater;
import com.huawei.fastapp.StatisticsManager;
import com.huawei.fastapp.PageController;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.UnitedAdHelper;
import com.huawei.fastapp.UnitedAdInfo;
import com.huawei.fastapp.IconHelper;
import com.huawei.fastapp.ColorHelper;
import com.huawei.fastapp.OrientationResult;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.ui.menuview.view.FloatMenuView;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.utils.Trace;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * An activity for loading QuickApps.
 */

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public static final float HALF_RATIO = 0.5F;

    public static final String ORIENTATION_ANY = "portrait|landscape";

    /**
     * Test package.
     */
    public static final String APP_TEST_PACKAGE = "com.huawei.deveco.apptest" + ".plrdtest";

    /**
     * The token passed to the distribute service for this process.
     */
    public static final IBinder BINDER_TOKEN = new Binder();

    /**
     * This is static and shared by every instance. Only checkTestPackage sets it, and nothing here
     * resets it.
     */
    public static boolean IS_DEBUGGING = false;

    public View loadingView;

    public Toolbar toolbar;

    public PageController pageController;

    public LinearLayout contentLayout;

    public View errorView;

    public Button actionButton;

    public boolean halfScreen;

    public HostLifecycle appBridge;

    public PageInfo pageInfo;

    public AlertDialog alertDialog;

    public boolean appLaunched;

    public AppInfo2 appInfo;

    public BroadcastReceiver appBroadcastReceiver;

    public BroadcastReceiver fastAppFrontReceiver;

    public HalfScreenSheetFragment halfScreenFragment;

    public BroadcastReceiver debugRefreshReceiver;

    public StateHolder stateHolder = new StateHolder();

    public AlertDialog confirmDialog = null;

    /**
     * Context for current activity.
     */
    public Activity hostActivity = this;

    public String installedAppId;

    public String appIdentifier;

    public String appPackageName;

    /**
     * This is volatile because background tasks in updateInstallAppItem and updateInstalledAppId
     * read and write it.
     */
    public volatile LaunchParams pageSession;

    public volatile GameRuntime orientationHelper;

    public MenuView menuView;

    public boolean fullScreenFlag;

    /**
     * Whether the application has been created.
     */
    public volatile boolean appCreated;

    public ImageView appNameIconView;

    public String menuPackage;

    public boolean allowRecording;

    public Handler mHandler;

    public JSONObject extraParams;

    public int errorcode;

    public LaunchHelper gameLaunchHelper;

    public final AppPageState gameInstallHelper;

    public boolean isCutoutHidden;

    public boolean isImmersiveMode;

    public PageNavigator pageNavigator;

    public NavBarColorHelper.ColorAdapter colorAdapter;

    public boolean appMessageRegistered;

    public void setupContentView(boolean isSavedInstanceStateNull) {
        FastLogUtils.iF("BaseLoaderActivity", "onCreateOthers");
        Trace.beginSection("BaseLoaderActivity onCreateOthers");
        if (UserInfoHolder.getInstance().isTranslucentTheme(appIdentifier)) {
            // A translucent-theme app only gets the theme here and returns early. No content view
            // is set and initViews is not called on this path.
            int translucentStyle = Resources.getSystem()
                    .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
            // getIdentifier returns 0 when this system has no such style, and then the current
            // theme is kept.
            if (translucentStyle != 0) {
                setTheme(translucentStyle);
            }

            return;
        }
        if (halfScreen) {
            // In half-screen mode initViews is not called directly. It is registered as the
            // sheet's dismiss callback, both for a restored fragment and for a new one.
            setContentView(1896677435);
            if (HalfScreenHelper.isSpecialDevice()) {
                // This fragment is created and given its callback even when the activity is
                // already closing. Only show() is skipped, because committing to the fragment
                // manager of a finishing or destroyed activity can throw.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            // avoids the system has modify the background with app
            getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));

            // reuse the fragment restored with the saved state instead of creating a new one
            if (!isSavedInstanceStateNull
                    && getSupportFragmentManager().findFragmentByTag("halfscreen_fragment_tag") != null) {
                halfScreenFragment = (HalfScreenSheetFragment)
                        getSupportFragmentManager().findFragmentByTag("halfscreen_fragment_tag");
                // must set the call back to avoid status does not change
                halfScreenFragment.addDismissCallback(this::initViews);
            } else {
                halfScreenFragment = new HalfScreenSheetFragment();
                halfScreenFragment.addDismissCallback(this::initViews);
                if (BaseLoaderActivity.this.isFinishing() || BaseLoaderActivity.this.isDestroyed()) {
                    return;
                }
                halfScreenFragment.show(getSupportFragmentManager(), "halfscreen_fragment_tag");
            }
        } else {
            HalfScreenManager.prepareHalfScreen();
            setContentView(1896677434);
            initViews();
        }

    }

    public final void switchToDesktop() {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // The home screen runs in another task, so a new-task flag is needed to launch it from
            // here. A missing home activity is only logged.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.launch(this, startMain);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF("BaseLoaderActivity", "switchToDesktop failed,activity not found");
        }

    }

    public void setBackgroundColorsForFitScreen(View contentView) {
        // Set page background color
        View rootView = getRootContainer();
        // The root is made transparent so only the content view shows a color, and that color
        // depends on the system night mode.
        rootView.setBackgroundColor(Color.TRANSPARENT);

        // Set Content background color
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            contentView.setBackgroundColor(getResources().getColor(1896221461));
        } else {
            contentView.setBackgroundColor(getResources().getColor(1896221462));
        }
    }

    @Override
    public void setDisableAlertBeforeUnload() {
        super.setDisableAlertBeforeUnload();
        // The message is cleared as well, so a later enable without a message does not reuse an
        // old text.
        DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
        displayInfo.setAlertBeforeUnload(false);
        displayInfo.setAlertMessage(null);
    }

    @Override
    public void setEnableAlertBeforeUnload(String message) {
        super.setEnableAlertBeforeUnload(message);
        // The message is cleared first so an earlier text does not survive. The alert stays on
        // even when the message is empty, malformed or blank; for example {"message":"  "} enables
        // the alert with no custom text.
        DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
        displayInfo.setAlertMessage(null);
        displayInfo.setAlertBeforeUnload(true);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject params = JSON.parseObject(message);
            if (params == null) {
                return;
            }
            String alertMessage = params.getString("message");
            if (!TextUtils.isEmpty(alertMessage) && !alertMessage.trim().isEmpty()) {
                displayInfo.setAlertMessage(alertMessage);
            }
        } catch (JSONException e) {
            return;
        }

    }

    @Override
    public void setMenubarData(String options) {
        super.setMenubarData(options);
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                FastLogUtils.eF("BaseLoaderActivity", "parseObject  null");
                return;
            }
            String shareTitle = params.getString("shareTitle");
            String shareDescription = params.getString("shareDescription");
            String shareIcon = params.getString("shareIcon");
            Boolean shareCurrentPage = params.getBoolean("shareCurrentPage");
            Boolean usePageParams = params.getBoolean("usePageParams");
            String shareParams = params.getString("shareParams");
            String shareUrl = params.getString("shareUrl");
            DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
            if (!TextUtils.isEmpty(shareTitle)) {
                displayInfo.setShareTitle(shareTitle);
            }
            if (!TextUtils.isEmpty(shareDescription)) {
                displayInfo.setShareDescription(shareDescription);
            }
            if (!TextUtils.isEmpty(shareIcon)) {
                displayInfo.setShareIcon(IconHelper.loadIcon(getSDKInstance(), shareIcon));
            }
            // A missing shareCurrentPage resets the flag to false on every call. All other fields
            // keep their previous values when absent or empty.
            if (shareCurrentPage != null) {
                displayInfo.setShareCurrentPage(shareCurrentPage);
            } else {
                displayInfo.setShareCurrentPage(Boolean.FALSE);
            }
            if (usePageParams != null) {
                displayInfo.setUsePageParams(usePageParams);
            }

            if (!TextUtils.isEmpty(shareParams)) {
                displayInfo.setShareParams(shareParams);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                displayInfo.setShareUrl(shareUrl);
            }
            JSONObject jsonObject = pageSession.getExtraParams();
            // usePageParams is passed as parsed and may be null. pageSession must be set,
            // otherwise the exception is only logged and updateDisplayInfo is skipped.
            loadShareParams(displayInfo, displayInfo.getShareCurrentPage(), jsonObject, usePageParams, shareParams);
            getSDKInstance().updateDisplayInfo(displayInfo);
        } catch (Exception e) {
            FastLogUtils.eF("BaseLoaderActivity", "setMenuBarData  Exception");
        }

    }

    @Override
    public boolean setNavBarTitle(String options) {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                return false;
            }
            /* Set page header */
            String title = params.getString("appName");
            String iconStr = params.getString("icon");

            AppInfo3 appInfo = GlobalConfig.instance.getAppInfo3();

            // A non-empty caller appName only acts as a switch. When AppInfo3 exists the title
            // becomes the translated app name, so {"appName":"X"} shows the app's own name, not
            // "X".
            if (!TextUtils.isEmpty(title)) {
                if (appInfo != null) {
                    title = I18nProvider.translate(appInfo.getName(), true, false);
                }
                //替换成应用名
                params.remove("appName");
                params.put("appName", title);
            }

            // The same rule applies to the icon. A non-empty value is replaced by the app's own
            // icon when AppInfo3 is available.
            if (!TextUtils.isEmpty(iconStr)) {
                if (appInfo != null) {
                    iconStr = appInfo.getIcon();
                }
                //替换成应用icon
                params.remove("icon");
                params.put("icon", iconStr);
            }
            Activity activity = hostActivity;
            // hostActivity defaults to this and is cast to BaseLoaderActivity. If it is null, a
            // fresh AppInfo2 is used and is not stored anywhere.
            AppInfo2 appInfo2 = activity != null ? ((BaseLoaderActivity) activity).getAppInfo() : new AppInfo2();
            if (title != null) {
                if (!title.equals("")) {
                    appInfo2.setAppName(title);
                    if (halfScreenFragment != null) {
                        halfScreenFragment.updateAppInfo(appInfo2);
                    }
                }
            }

            AppBundleUpdater.updateAppInfoFromJson(this, this.appInfo, params, gameInstallHelper);

            Boolean menu = params.getBoolean("menu");

            // "menu": true creates a menu only when none exists yet. "menu": false calls
            // prepareMenu every time.
            if (menu != null) {
                boolean isMenu = menu.booleanValue();
                BaseLoaderActivity loaderActivity = (BaseLoaderActivity) activity;
                if (loaderActivity != null) {
                    if (isMenu && loaderActivity.menuView == null) {
                        prepareMenu(loaderActivity, true, appInfo2,
                                ((BaseLoaderActivity) activity).getLoaderOptions());
                    }
                    if (!isMenu) {
                        prepareMenu(loaderActivity, false, appInfo2,
                                ((BaseLoaderActivity) activity).getLoaderOptions());
                    }
                }
            }

            DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
            String statusBarTitle = params.getString("text");
            // A non-empty "text" wins over the app name. Otherwise the title is used, which may be
            // null.
            if (!TextUtils.isEmpty(statusBarTitle)) {
                displayInfo.setNavBarTitle(statusBarTitle);
            } else {
                displayInfo.setNavBarTitle(title);
            }

            String navBarTextColor = params.getString("textColor");
            if (!TextUtils.isEmpty(navBarTextColor)) {
                displayInfo.setNavBarTextColor(navBarTextColor);
            }
            String navBarBgColor = params.getString("backgroundColor");
            if (!TextUtils.isEmpty(navBarBgColor)) {
                displayInfo.setNavBarBackgroundColor(navBarBgColor);
            }
            String navBarBgOpacity = params.getString("backgroundOpacity");
            displayInfo.setNavBarBackgroundOpacity(
                    !TextUtils.isEmpty(navBarBgOpacity) ? Float.valueOf(navBarBgOpacity) : 1.0f);
            getSDKInstance().updateDisplayInfo(displayInfo);
            // The color adapter is preferred. Without it the toolbar is styled directly, and with
            // neither nothing is drawn.
            if (pageNavigator != null) {
                applyToolbarStyle(displayInfo);
            } else if (toolbar != null) {
                ActionBarStyler.applyActionBar(hostActivity, toolbar, displayInfo, ColorHelper.resolveStyle(
                        getPageInfo().getPath()));
            }
        } catch (Exception e) {
            // invalid options are ignored
        }
        // False only comes back for empty options or a null parse result. Any later failure,
        // including malformed JSON, still returns true.
        return true;
    }

    @Override
    public boolean setNavigationBar(String options) {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                return false;
            }
            DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();

            // A missing or empty "visible" returns false before anything is changed.
            if (!params.containsKey("visible") || TextUtils.isEmpty(params.getString("visible"))) {
                return false;
            }
            String visible = params.getString("visible").toLowerCase(Locale.ROOT);
            displayInfo.setNavigationBarVisible(Attributes.getBoolean(visible, Boolean.TRUE));
            getSDKInstance().updateDisplayInfo(displayInfo);
            // Both of these happen for visible and hidden values alike. Only JSONException is
            // caught here, so failures from applyNavigationBar propagate.
            isImmersiveMode = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ActionBarStyler.applyNavigationBar(this, displayInfo, fullScreenFlag);
        } catch (JSONException e) {
            return true;
        }
        return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // In half-screen mode NONE every orientation request is dropped. EXITING_FULL_SCREEN
        // forces portrait and resets the mode to NONE. ENTERING_FULL_SCREEN becomes FULL_SCREEN
        // and passes the request through.
        if (HalfScreenManager.getInstance() != null) {
            if (HalfScreenManager.getInstance().getScreenMode() == HalfScreenManager.ScreenMode.NONE) {
                FastLogUtils.iF("BaseLoaderActivity", "HalfScreen app is not allowed to launch in landscape mode");
                return;
            } else if (HalfScreenManager.getInstance().getScreenMode() == HalfScreenManager.ScreenMode.ENTERING_FULL_SCREEN) {
                HalfScreenManager.getInstance().setScreenMode(HalfScreenManager.ScreenMode.FULL_SCREEN);
            } else if (HalfScreenManager.getInstance().getScreenMode() == HalfScreenManager.ScreenMode.EXITING_FULL_SCREEN) {
                HalfScreenManager.getInstance().setScreenMode(HalfScreenManager.ScreenMode.NONE);
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        if (WideScreenPolicy.getConfig() != null) {
            final BaseLoaderActivity activity = this;
            // orientationHelper must be set whenever a wide-screen config exists. The resolved
            // orientation is applied before any recreate.
            OrientationResult result = orientationHelper.resolveOrientation(activity, requestedOrientation);
            super.setRequestedOrientation(result.getOrientation());
            if (result.shouldRecreate()) {
                // The recreate is posted with a delay of 0, so it runs after this call has
                // returned and the new orientation has already been requested.
                QASDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                }, 0L);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public boolean setStatusBar(String options) {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                return false;
            }
            String backgroundColor = params.getString("backgroundColor");
            DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
            if (!TextUtils.isEmpty(backgroundColor)) {
                displayInfo.setStatusBarColor(backgroundColor);
            }

            String opacity = params.getString("backgroundOpacity");
            if (!TextUtils.isEmpty(opacity)) {
                displayInfo.setStatusBarOpacity(Float.valueOf(opacity));
            }

            String textStyle = params.getString("textStyle");
            if (!TextUtils.isEmpty(textStyle)) {
                displayInfo.setStatusBarTextStyle(textStyle);
            }
            // getBooleanValue yields false for a missing key, so every call without "immersive"
            // turns immersive mode off.
            boolean immersive = params.getBooleanValue("immersive");
            displayInfo.setImmersive(immersive);

            // Visibility is applied only while the SDK display info does not report it as already
            // set, so later "visible" values are ignored. Only a visible bar clears
            // FLAG_FULLSCREEN.
            if (params.containsKey("visible") && !TextUtils.isEmpty(
                    params.getString("visible"))) {
                // when the status bar becomes visible, the fullscreen flag is cleared
                if (!getSDKInstance().getDisplayInfo().isStatusBarVisibleSet()) {
                    displayInfo.setStatusBarVisible(null);
                    String visible = params.getString("visible").toLowerCase(Locale.ROOT);
                    boolean isVisible = Attributes.getBoolean(visible, Boolean.TRUE);
                    isCutoutHidden = true;
                    if (isVisible) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    displayInfo.setStatusBarVisible(isVisible);
                }
            }
            getSDKInstance().updateDisplayInfo(displayInfo);
            ActionBarStyler.applyStatusBar(this, displayInfo, fullScreenFlag);
        } catch (JSONException | NumberFormatException e) {
            return true;
        }
        return true;
    }

    public final void onInstanceReady(QASDKInstance sdkInstance) {
        // Launch reporting, statistics and the game-service launch run only while appLaunched is
        // false and appCreated is true. Hiding the loading and error views runs on every ready.
        if (!appLaunched && appCreated) {
            FastAppReporter.getInstance().setRenderFinishTime("" + System.currentTimeMillis());
            FastAppReporter.getInstance().reportPageStartTime2(sdkInstance.getContext());
            String startSrc = FastAppReporter.getInstance().getStartSrc();
            String sourcePackage = FastAppReporter.getInstance().resolveSourcePackage();
            StatisticsManager.StatisticsBuilder statisticsBuilder = new StatisticsManager.StatisticsBuilder(appInfo,
                    pageSession);
            statisticsBuilder.setSource(sourcePackage);
            EventDispatcher.getInstance().dispatch(statisticsBuilder.build());
            AppLifetimeManager.getInstance().notifyAppStarted(this, appInfo, appPackageName,
                    pageSession != null ? pageSession.getPagePath() : "", startSrc);

            if (GameServiceManager.getInstance().getService() != null && pageSession != null) {
                GameServiceManager.getInstance().getService().launch(this, pageSession.getPackageName());
            }
        }
        setLoadingVisible(false);
        showErrorPage(false, 0);
        reportRenderSuccess();
        onLaunchHook();
    }


    /**
     * When either the entry path or the current path is empty, the page counts as the entry page.
     * Web apps take the current path from the page controller session.
     */
    public final boolean isCurrentPageEntry() {
        String startPagePath = getAppId();
        if (TextUtils.isEmpty(startPagePath)) {
            FastLogUtils.eF("BaseLoaderActivity", "entry page path is empty");
            return true;
        }
        String pagePath = "";
        // pageController.getSession() must not be null here for web apps.
        if (isWebApp() && pageController != null) {
            pagePath = pageController.getSession().getCurrentPath();
        } else if (pageInfo != null) {
            pagePath = pageInfo.getPath();
        }
        if (TextUtils.isEmpty(pagePath)) {
            FastLogUtils.eF("BaseLoaderActivity", "current page path is empty");
            return true;
        }
        return Objects.equals(startPagePath, pagePath);
    }

    /**
     * show UnitedAdButton.
     *
     * @param activity    activity
     * @param unitedAdInfo unitedAdInfo
     */
    public final void showUnitedAd(Activity activity, UnitedAdInfo unitedAdInfo) {
        FastLogUtils.iF("BaseLoaderActivity", "onShowButton unitedAdInfo");
        if (activity instanceof BaseLoaderActivity) {
            UnitedAdHelper.showAdButton((BaseLoaderActivity) activity, unitedAdInfo);
        }
    }

    public void unregisterReceivers() {
        // Each field is set to null after unregistering, so calling this twice is harmless.
        // appBroadcastReceiver is not handled here.
        if (debugRefreshReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(debugRefreshReceiver);
            debugRefreshReceiver = null;
        }
        if (fastAppFrontReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(fastAppFrontReceiver);
            fastAppFrontReceiver = null;
        }


    }

    public void applyDisplayInfo(DisplayInfo displayInfo) {
        if (!WideScreenPolicy.isWideScreenEnabled()) {
            return;
        }
        fitScreen(displayInfo);

    }

    /**
     * Used to check whether the application is a quick game.
     *
     * @return true if the current application is a quick game; false otherwise.
     */
    public final boolean isFastGame() {
        return appInfo != null && "fastgame".equals(appInfo.getAppType());
    }

    /**
     * Unregisters the receiver broadcast registered for installing the application.
     */
    public final void unregisterInstallReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Call this only once, after registration.
        unregisterReceiver(appBroadcastReceiver);
    }

    /**
     * Handle back press.
     */
    public void handleBackPress() {
        // Without wide screen the proportional layout is adjusted. With wide screen the expanded
        // state is collapsed instead.
        if (!WideScreenPolicy.isWideScreenEnabled()) {
            adjustProportionLayout();
        } else {
            WideScreenPolicy.setExpanded(false);
        }
    }

    public final void reloadPage() {
        FastLogUtils.iF("BaseLoaderActivity", "open&load page loading reload. current status: " + pageSession.getStatus());
        // runOnUiThread runs loadPage at once when called on the main thread, so it then sees the
        // old status. From any other thread it runs later, after the status and distribute service
        // below are updated.
        runOnUiThread(this::loadPage);
        pageSession.setStatus(16);
        // This stores the state value it already holds again. It changes nothing in the value
        // itself.
        gameInstallHelper.setState(gameInstallHelper.getState());
        restartDistributeService(16);
    }

    /**
     * releaseHalfScreen
     */
    public void releaseHalfScreen() {
        if (HalfScreenManager.getInstance() == null) {
            return;
        }
        // Only the activity that hosts the half-screen manager releases it. Control passes to the
        // first fragment other than this one and the loop stops. When no fragments remain,
        // half-screen mode is turned off. If the only fragment left is this one, neither happens.
        if (HalfScreenManager.getInstance().getHostActivity() == (this)) {
            unregisterReceiver(HalfScreenManager.getInstance().getReceiver());
            HalfScreenManager.getInstance().setHostActivity(null);

            if (HalfScreenManager.getInstance().getFragmentCount() > 0) {
                for (HalfScreenManager.HalfScreenPage item : HalfScreenManager.getInstance().getFragments()) {
                    if (item != halfScreenFragment) {
                        item.onHostReady();
                        return;
                    }
                }
            } else {
                setHalfScreen(false);
            }
        }
    }

    /**
     * BINDER_TOKEN is one static binder per process, so every activity in the process binds the
     * same token.
     */
    public void bindProcessToken() {
        DistributeClient.getInstance().bindProcess(Process.myPid(), BINDER_TOKEN);
    }

    /**
     * Checks whether the application is running in half-screen mode.
     *
     * @return true if the application runs in half-screen mode; false otherwise.
     */
    public boolean isHalfScreenMode() {
        return halfScreen;
    }


    public final void finishIfAllowed() {
        // When the default back handling consumes the press, the activity stays open.
        if (handleDefaultBackPress()) {
            return;
        }
        finish();
    }

    public final void attachAppBridge() {

        // appMessageRegistered marks a pending registration. It is cleared only after a successful
        // register, so a missing registry leaves it set for a later call.
        if (appBridge == null || !appMessageRegistered) {
            return;
        }

        ServiceRegistry serviceRegistry = LocationServiceHolder.getInstance().getService();
        if (serviceRegistry == null) {
            return;
        }
        serviceRegistry.register("APP", appBridge);
        appMessageRegistered = false;
    }

    /**
     * build create params
     *
     * @return Map
     */
    public Map<String, Object> buildCreateParams() {
        // Capacity 1 because the map holds a single entry.
        Map<String, Object> options = new HashMap<>(1);
        options.put("appCreate", appCreated);
        return options;
    }

    /**
     * get isViewShown
     *
     * @return boolean
     */
    public boolean isViewShown() {
        // With no loading view, it counts as not shown.
        return loadingView == null ? false : loadingView.isShown();
    }

    public final void moveToBack() {
        // Passing true moves the whole task back even when this activity is not its root.
        moveTaskToBack(true);
    }

    public final void applyToolbarStyle(DisplayInfo displayInfo) {
        if (colorAdapter != null && displayInfo != null) {
            colorAdapter.setBackgroundColor(displayInfo.getNavBarBackgroundColor());
            colorAdapter.setTextColor(displayInfo.getNavBarTextColor());
            colorAdapter.setBackgroundOpacity(displayInfo.getNavBarBackgroundOpacity());
            colorAdapter.apply();
        }
    }

    /**
     * 初始化MenuView.
     */
    public void initMenuView() {
        // Only an existing, non-floating menu with style 0 is rebuilt. A null menuView leaves
        // nothing to do.
        if (menuView == null || (menuView.getView() instanceof FloatMenuView) ||
                menuView.getStyle() != 0) {
            return;
        }
        menuView = gameLaunchHelper.createMenuView();
        menuView.setDisplayMode(0);
        // Listeners are bound again because the menu view was just replaced.
        bindMenuListeners(this);
    }

    public final void toggleHalfScreenDialog(boolean fullScreen) {
        if (halfScreenFragment == null) {
            return;
        }
        Dialog dialog = halfScreenFragment.getDialog();
        if (dialog == null) {
            return;
        }
        if (BaseLoaderActivity.this.isFinishing() || BaseLoaderActivity.this.isDestroyed()) {
            return;
        }
        // The dialog is hidden, not dismissed, so the same sheet can be shown again when leaving
        // full screen.
        if (fullScreen) {
            dialog.hide();
        } else {
            dialog.show();
        }
    }

    public final void updateInstallAppItem() {
        new StringBuilder().append("updateInstallAppItem-->").append(this.appPackageName);
        // installedAppId must be non-null here. Nothing is updated when it already equals the
        // package name.
        if (installedAppId.equals(this.appPackageName)) {
            return;
        }
        if (pageSession != null && !TextUtils.isEmpty(pageSession.getPackageName())) {
            Runnable updateTask = new Runnable() {
                @Override
                public void run() {
                    // pageSession is read again on the background thread because it may have been
                    // cleared since the task was queued.
                    if (pageSession == null) {
                        return;
                    }
                    FastAppDBManager instance = FastAppDBManager.getInstance(hostActivity);
                    // Only the newest history entry is compared. The database is updated only when
                    // this package is not already that entry and has an installed record.
                    List<FastAppInfo> historys = instance.queryHistory(1);
                    if (ArrayUtils.isEmpty(historys)) {
                        return;
                    }
                    FastAppInfo historyFastAppItem = historys.get(0);
                    if (TextUtils.equals(pageSession.getPackageName(), historyFastAppItem.getPackageName())) {
                        FastLogUtils.iF("BaseLoaderActivity", "current is equals history, no need update.");
                        return;
                    }

                    FastAppInfo installAppItem = instance.queryByPackage(pageSession.getPackageName());

                    if (installAppItem != null) {
                        FastLogUtils.iF("BaseLoaderActivity", "updateVisibleOrTimeToDB() start update:" +
                                installAppItem.getPackageName());
                        AppBundleUpdater.updateVisibleOrTimeToDB2(BaseLoaderActivity.this,
                                pageSession.getPackageName(), false, pageSession.isFromHistory());
                    }
                }
            };
            BackgroundExecutor.getInstance().execute(updateTask);
        }
    }

    public final void checkTestPackage() {
        // Once the test package is found, the flag stays true for the whole process and the lookup
        // is never repeated.
        if (!IS_DEBUGGING) {
            PackageManager pm = getPackageManager();

            try {
                // This literal is the same string as APP_TEST_PACKAGE, so keep the two in step.
                pm.getPackageInfo("com.huawei.deveco.apptest.plrdtest", 256);
                IS_DEBUGGING = true;
            } catch (PackageManager.NameNotFoundException e) {

            } catch (RuntimeException e) {
                new StringBuilder().append("RuntimeException.").append(e.getMessage());
            }
        }
    }

    /**
     * pageSession must be set before calling this.
     */
    public final boolean canLaunchApp(AppInfo2 applicationInfo) {
        return pageSession.getMode() == 1 || QAEnvironment.isApkLoader()
                || isBetaApp(applicationInfo);
    }

    /**
     * The database lookup runs off the main thread. An empty app id leaves pageSession and the
     * reporter untouched.
     */
    public final void updateInstalledAppId() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (pageSession != null) {
                    FastAppInfo fastAppInfo = FastAppDBManager.getInstance(BaseLoaderActivity.this)
                            .queryByPackage(pageSession.getPackageName());
                    if (fastAppInfo != null) {
                        String appId = fastAppInfo.getAppId();
                        if (!TextUtils.isEmpty(appId)) {
                            new StringBuilder().append("installedAppItem appid ").append(appId);
                            pageSession.setAppId(appId);
                            FastAppReporter.getInstance().setAppId(appId);
                        }
                    }
                }
            }

        });

    }
}
