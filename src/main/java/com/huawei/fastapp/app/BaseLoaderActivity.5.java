package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.AntiBreakHelper;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppDataHelper;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.ArrayUtils;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.ButtonStyleUtils;
import com.huawei.fastapp.ChannelConfig;
import com.huawei.fastapp.DeviceFlags;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.ErrorReporter;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FinClipManager;
import com.huawei.fastapp.FitGRLFoldScreenUtils;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.IconUtils;
import com.huawei.fastapp.LaunchIntentParams;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LocationServiceHolder;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.MiniGameMessageHandler;
import com.huawei.fastapp.MinVersionInfo;
import com.huawei.fastapp.OnBackPressedUtils;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PageInfo2;
import com.huawei.fastapp.PageNavigator;
import com.huawei.fastapp.PageRouter;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.QuitGridAdManager;
import com.huawei.fastapp.RouterHandler;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.StatisticsHelper;
import com.huawei.fastapp.ThreadDispatcher;
import com.huawei.fastapp.UnitedAdCallback;
import com.huawei.fastapp.UnitedAdInfo;
import com.huawei.fastapp.UnitedPutManager;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.api.ad.AdConfigListener;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.unitedad.UnitedAdPopViewManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.mediaquery.MediaQueryUtils;
import com.huawei.quickapp.framework.utils.QAResourceHelper;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.framework.utils.Trace;
import com.taobao.weex.WXSDKInstance;
import java.util.concurrent.CountDownLatch;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    private static final String TAG = "BaseLoaderActivity";

    public static final String VALUE_NONE = "none";

    public static final String ORIENTATION_PORTRAIT = "portrait";

    public Float dimRatio;

    public View loadingView;

    public View contentView;

    public TextView errorHintText;

    public LinearLayout contentLayout2;

    public View placeholderView;

    public Dialog dialog;

    public boolean halfScreen;

    public PageInfo pageInfo;

    public View bannerView;

    public AppInfo2 appInfo;

    public HalfScreenSheetFragment halfScreenFragment;

    public ViewGroup containerView;

    public Activity hostActivity = this;

    public String appPackageName;

    public volatile LaunchParams pageSession;

    public volatile GameRuntime orientationHelper;

    public MenuView menuView;

    public MenuHelper lifecycleHelper;

    public String iconUrl;

    public AppInfo2 pendingAppInfo;

    public String appType;

    public TextView errorTitleText;

    public volatile boolean appCreated;

    public ImageView iconView;

    public boolean isGameMode;

    public CountDownLatch loadLatch;

    public Handler uiHandler;

    public JSONObject renderData;

    public int errorCode2;

    public int orientation;

    public int smallestScreenWidthDp;

    public int layoutDirection;

    public int displayMode;

    public int backgroundView;

    public final AppPageState gameInstallHelper;

    public DialogHelper2.DialogClickListener errorBinder;

    public DialogHelper2.DialogClickListener menuListener;

    /**
     * Fields are compared with their previous values here, so the old values must be read before
     * the overwrite further down. Several branches call recreate(), and only some of them return.
     */
    public final void handleConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnitedAdPopViewManager.setVisible(true);
        ThreadDispatcher.getInstance().setForeground(true);
        if (getSDKInstance() != null) {
            MediaQueryUtils.onConfigurationChanged(getSDKInstance());
        }
        HalfScreenManager.reset();
        FastLogUtils.iF(TAG,
                "onConfigurationChanged::" + "ScreenLayout:" + newConfig.screenLayout + ", " + "smallestScreenWidthDp:"
                        + newConfig.smallestScreenWidthDp + ", " + "orientation:" + newConfig.orientation + ", "
                        + "keyboard:" + newConfig.keyboard + ", " + "uiMode:" + newConfig.uiMode + "; " + "oldScreenLayout:"
                        + errorCode2 + ", oldSmallestScreenWidthDp:" + smallestScreenWidthDp + ", "
                        + "oldScreenOrientation:" + orientation);
        // Read before releaseResources() below, in case releasing changes the answer.
        boolean isPadRecreate =
                getSDKInstance() != null && QAResourceHelper.getInstance(getSDKInstance()).isRecreateNeeded();
        if (getSDKInstance() != null) {
            QAResourceHelper.getInstance(getSDKInstance()).releaseResources();
        }
        boolean hasPageInfo = hasValidPageInfo();
        // layoutDirection is only tracked while a menu view exists, so a locale change without one
        // leaves the stored direction stale. The menu is relaid out only when the direction
        // actually flips.
        if ((hasPageInfo || isFastGame() || isWebApp()) && menuView != null) {
            int newLayoutDirection = TextUtils.getLayoutDirectionFromLocale(newConfig.locale);
            int oldLayoutDirection = layoutDirection;
            layoutDirection = newLayoutDirection;
            if (layoutDirection != oldLayoutDirection) {
                menuView.refreshLayout();
            }
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.refresh(this);
        }
        if (menuView != null) {
            menuView.applyConfiguration(newConfig);
        }
        QuitGridAdManager.getInstance().onConfigurationChanged(this);
        if (canLaunchApp(getAppInfo())) {
            MiniGameMessageHandler.getInstance().onConfigChanged(this, newConfig);
        }
        AdConfigListener adcListener = LocationServiceHolder.getInstance().getAdManager();
        if (adcListener != null && getSDKInstance() != null) {
            adcListener.onConfigChanged(newConfig, getSDKInstance().getInstanceId());
        }
        // Web apps stop here, so the stored layout, width and orientation are not updated for them
        // and none of the recreate checks below run.
        if (pageSession != null && "webapp".equals(pageSession.getType())) {
            return;
        }

        // errorCode2 holds the last seen screenLayout, and the log above prints it as
        // oldScreenLayout.
        int oldLayout = errorCode2;
        int newLayout = newConfig.screenLayout;
        int oldOrientation = orientation;
        int newOrientation = newConfig.orientation;

        int oldSmallestScreenWidthDp = smallestScreenWidthDp;
        int newSmallestScreenWidthDp = newConfig.smallestScreenWidthDp;

        // The new values are stored before any recreate() so that the next configuration change
        // compares against this one.
        errorCode2 = newLayout;
        smallestScreenWidthDp = newSmallestScreenWidthDp;
        orientation = newOrientation;

        // Counted down on every change that gets this far. Once the count reaches zero, later
        // calls do nothing.
        if (loadLatch != null) {
            loadLatch.countDown();
        }
        if (!isFastGame()) {
            boolean useRecreate = false;
            GlobalConfig config = GlobalConfig.INSTANCE;
            ChannelConfig channelConfig = config.getChannelConfig();
            if (channelConfig != null) {
                useRecreate =
                        FitGRLFoldScreenUtils.updatePolicyForFold(getApplicationContext(), channelConfig.getChannelId());
            }

            if (getSDKInstance() != null) {
                applyDisplayInfo(getSDKInstance().getDisplayInfo());
            }

            // The fold-policy result takes precedence over every other check and ends the method.
            if (useRecreate) {
                adjustLayoutMargins();
                recreate();
                return;
            }

            // A change in either screenLayout or smallestScreenWidthDp is enough, but only when
            // the global config allows recreating on config changes.
            if ((newLayout != oldLayout || newSmallestScreenWidthDp != oldSmallestScreenWidthDp)
                    && config.isConfigChangeRecreate()) {
                adjustLayoutMargins();
                recreate();
                return;
            }

            String orientation = null;
            if (getSDKInstance() != null) {
                orientation = getSDKInstance().getDisplayInfo().getOrientation();
            }
            // Only a concrete orientation counts. Empty, "auto" and "undefined" never match the
            // wide-screen policy here.
            if (FitGRLFoldScreenUtils.isFullExpand()
                    && !TextUtils.isEmpty(orientation)
                    && !"auto".equals(orientation)
                    && !"undefined".equals(orientation)
                    && orientation.equals(WideScreenPolicy.getPolicy(ScreenUtils.getScreenType(this)))) {
                // The full-expand flag is cleared before recreating, so this branch does not fire
                // again on its own.
                FitGRLFoldScreenUtils.setFullExpand(false);
                adjustLayoutMargins();
                recreate();
                return;
            }

            // Exact float comparison, so any font-scale change at all triggers a recreate when the
            // button style is custom and a ratio is stored.
            if (ButtonStyleUtils.isCustomStyle(getSDKInstance()) && dimRatio != null
                    && Float.compare(newConfig.fontScale, dimRatio) != 0) {
                recreate();
                return;
            }

            if (orientationHelper.isOrientationLocked()) {
                recreate();
            }

            if (newOrientation != oldOrientation && isPadRecreate) {
                recreate();
            }
        }

        boolean isNightMode = false;
        if (getSDKInstance() != null) {
            isNightMode = getSDKInstance().getDisplayInfo().isNightModeEnabled();
        }
        UiModeManager uiModeManager = ((UiModeManager) getSystemService(UI_MODE_SERVICE));
        // displayMode is compared with the whole uiMode value, so any uiMode change counts while
        // dark mode is supported. backgroundView is compared with the UiModeManager night mode
        // only when the page reports night mode enabled.
        if ((displayMode != newConfig.uiMode && AppLifecycleHelper.isDarkModeSupported()) || (isNightMode
                && backgroundView != uiModeManager.getNightMode())) {
            recreate();
        }
    }

    public final void showAntiBreakDialog(AntiBreakHelper.Message message) {
        FastLogUtils.iF(TAG, "Anti_addiction showAntiBreakDialog.");
        // Code 7025 shows no dialog at all. Code 7002 gets one message, codes 907135003, -10 and
        // 1212 share a second, and every other code gets the default.
        if (message.getCode() == 7025) {
            return;
        }

        int messageId = message.getCode() == 7002 ? 1897005477
                : (message.getCode() != 907135003 && message.getCode() != -10 && message.getCode() != 1212)
                ? 1897005478
                : 1897007207;
        // The dialog cannot be cancelled, so the only way out is the button, and that button
        // finishes the activity.
        DialogFactory.create(this).setCancelable(false).setMessage(messageId)
                .setPositiveButton(1897007775,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .show();
    }

    public final void createShortcut() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // appInfo is read when the task runs, not when it is scheduled. If it is null by
                // then, no shortcut is added.
                AppInfo2 info = appInfo;
                if (info == null) {
                    return;
                }
                GlobalConfig.INSTANCE.addShortcut(
                        ShortcutHelper.createShortcutInfo(hostActivity, info.getPackageName()));
            }
        });
    }

    public final void restartIfFastGame() {
        // Only an exact "fastgame" type restarts. The package is saved only when appInfo is set,
        // but the restart happens either way.
        if ("fastgame".equals(appType)) {
            if (appInfo != null) {
                AppDataHelper.saveAppInfo(getApplicationContext(), appInfo.getPackageName());
            }
            restartApp(true);
        }
    }

    public final MinVersionInfo findMinVersionInfo() {
        if (pageInfo == null || appInfo == null) {
            return null;
        }
        if (ArrayUtils.isEmpty(appInfo.getMinVersions())) {
            return null;
        }
        // Returns the first entry whose page path matches. TextUtils.equals treats two nulls as
        // equal, so a null page path matches an entry with a null path.
        for (MinVersionInfo item : appInfo.getMinVersions()) {
            if (TextUtils.equals(item.getPagePath(), pageInfo.getPagePath())) {
                return item;
            }
        }
        return null;
    }

    public final void resetToLoading() {
        showErrorPage(false, 0);
        setLoadingVisible(true);
    }

    @Override
    public boolean interceptBackPress(FastSDKInstance.BackCheckCallback checkBack) {
        return QuickGameLoader.getInstance().queryNeedBack(checkBack);
    }

    public MenuView getMenuView() {
        return menuView;
    }

    public final void handleCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }

        // Runs later on the handler's thread. Unknown commands are ignored.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                switch (cmd) {
                    case "app.shutdown":
                        GlobalConfig.INSTANCE.shutdownApp(appPackageName);
                        break;
                    case "app.switchtodesktop":
                        BaseLoaderActivity.onPageRestore(BaseLoaderActivity.this);
                        break;
                    case "app.close":
                        BaseLoaderActivity.resetLoadState(BaseLoaderActivity.this);
                        break;
                    case "app.back":
                        BaseLoaderActivity.reloadPage(BaseLoaderActivity.this);
                        break;
                    default:
                        // Builds the message only; nothing is logged.
                        new StringBuilder().append("unknown command:").append(cmd);
                        break;
                }
            }
        });
    }

    public final void showForbiddenDialogAsync(final Context context, final String packageName) {
        BackgroundExecutor.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showForbiddenDialog(context, packageName);
            }
        });
    }

    public final int getApiLevel() {
        PackageManager pm = getPackageManager();
        // Returns -1 when there is no package manager, the package or its metadata is missing, or
        // the key is absent. Lookup failures are swallowed rather than thrown.
        int apiLevel = -1;
        if (pm != null) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(AppContextHolder2.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    apiLevel = info.metaData.getInt("com.huawei.fastapp.apilevel", -1);
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // ignore
            }
        }
        return apiLevel;
    }

    public final void notifyAppRestart() {
        // pendingAppInfo must be set before this is called.
        String packageName = pendingAppInfo.getPackageName();
        Object launchObject = GlobalConfig.INSTANCE.getLaunchObject();
        String pagePath = null;
        PageInfo2 pageInfo2 = null;
        // The page path and page info are passed only when the global launch object is a
        // LaunchParams. Otherwise both stay null.
        if (launchObject instanceof LaunchParams) {
            LaunchParams launchSession = (LaunchParams) launchObject;
            pagePath = launchSession.getPagePath();
            pageInfo2 = launchSession.getPageInfo2();
        }

        AppLifetimeManager.getInstance().notifyAppRestart(hostActivity, packageName,
                pagePath, pageInfo2);
    }

    public void onPackageChanged(String packageName) {
    }

    public final void loadFoldDevice() {
        String packageName = UserInfoHolder.getInstance().getLastPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "foldDeviceLoadRpk get packageName is null ");
            return;
        }
        String foldStatus = FitGRLFoldScreenUtils.getInstance().getFoldState();
        String displayRotation = FitGRLFoldScreenUtils.getInstance().getDisplayRotation();
        ErrorReporter.getInstance().loadWithFoldInfo(this, packageName, foldStatus, displayRotation);
    }

    /**
     * Each callback hands the display work to the IO executor instead of running it on the
     * caller's thread.
     */
    public final void loadUnitedAd(Context context, String channel, final String adunitid) {
        UnitedPutManager.getInstance().initUnitedPut(context, channel, adunitid,
                new UnitedAdCallback() {
                    @Override
                    public void onIconLoaded(UnitedAdInfo unitedAdInfo) {
                        FastLogUtils.iF(TAG, "showDownLoadIcon" + unitedAdInfo.toString());
                        BackgroundExecutor.getIoExecutor()
                                .execute(() -> showIconAd(unitedAdInfo));
                    }

                    @Override
                    public void onLoadFailed(String reason) {
                        FastLogUtils.wF(TAG, reason);
                    }

                    @Override
                    public void onBannerLoaded(UnitedAdInfo unitedAdInfo) {
                        FastLogUtils.iF(TAG, "showDownLoadBannerAndIcon" + unitedAdInfo.toString());
                        BackgroundExecutor.getIoExecutor()
                                .execute(() -> showBannerAndIcon(unitedAdInfo));
                    }

                    private void showBannerAndIcon(UnitedAdInfo unitedAdInfo) {
                        showUnitedAd(BaseLoaderActivity.this, hostActivity, unitedAdInfo);
                        onAdInfoUpdated(BaseLoaderActivity.this, unitedAdInfo);
                    }

                    private void showIconAd(UnitedAdInfo unitedAdInfo) {
                        showUnitedAd(BaseLoaderActivity.this, hostActivity, unitedAdInfo);
                    }
                });
    }

    /**
     * The icon is always replaced. The hint text is replaced only when the new message is
     * non-empty, so an empty message keeps the previous text.
     */
    public void showErrorDetail(FastAppInfo info) {
        FastLogUtils.iF(TAG, "showErrorPage");
        if (info != null) {
            String errorMessage = info.getErrorMessage();
            Bitmap bitmap = IconUtils.loadBitmap(this, info.getIconPath());
            if (iconView != null) {
                iconView.setImageBitmap(bitmap);
            }
            if (!TextUtils.isEmpty(errorMessage) && errorHintText != null) {
                errorHintText.setText(errorMessage);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.B();
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            if (contentLayout2 != null) {
                contentLayout2.setVisibility(View.VISIBLE);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Branches are checked in order and the first match wins. Some paths never notify the
     * callback.
     */
    public final void checkBackPress(OnBackPressedUtils.BackPressCallback callback) {
        // State is reset before the limit check, so each call in this status starts from a fresh
        // interval.
        if (OnBackPressedUtils.isStatusTwo()) {
            StateHolder.getInstance().reset();
            StateHolder.getInstance().setInterval(OnBackPressedUtils.backPressIntervalSeconds);
            if (StateHolder.getInstance()
                    .checkWithinLimit(OnBackPressedUtils.backPressIntervalSeconds, OnBackPressedUtils.maxBackPressTimes)) {
                OnBackPressedUtils.notifyTrue(callback);
            } else {
                OnBackPressedUtils.notifyFalse(callback);
                UserInfoHolder.getInstance().setNeedRefresh(true);
            }

        } else if (appInfo != null && OnBackPressedUtils.isJumpEntryEnabled(appInfo.getType())
                && !isCurrentPageEntry()) {
            StatisticsHelper.getInstance().setState(1);
            // For web apps the callback is not notified before jumping to the entry page.
            if (!isWebApp()) {
                OnBackPressedUtils.notifyFalse(callback);
            }
            jumpToEntryPage();
            StatisticsHelper.getInstance().setStep(2);
        } else if (OnBackPressedUtils.isStatusNeitherOneNorTwo() && TextUtils
                .isEmpty(OnBackPressedUtils.getDescription(appInfo))) {
            OnBackPressedUtils.notifyTrue(callback);
        } else if (!TextUtils.isEmpty(OnBackPressedUtils.getDescription(appInfo))) {
            // The first press shows the description and uses up the allowance without notifying
            // the callback. The next press returns false and requests a refresh.
            if (StateHolder.getInstance().isAllowed()) {
                Toast.makeText(this, OnBackPressedUtils.getDescription(appInfo), Toast.LENGTH_SHORT)
                        .show();
                StateHolder.getInstance().setAllowed(false);
                StatisticsHelper.getInstance().setStep(2);
            } else {
                OnBackPressedUtils.notifyFalse(callback);
                UserInfoHolder.getInstance().setNeedRefresh(true);
            }
        } else if (!OnBackPressedUtils.isStatusNeitherOneNorTwo()) {
            OnBackPressedUtils.notifyFalse(callback);
            UserInfoHolder.getInstance().setNeedRefresh(true);
        } else {
            OnBackPressedUtils.notifyTrue(callback);
        }
    }

    /**
     * Same order as checkBackPress, but without the entry-page jump or the description toast. When
     * back is enabled, the exit dialog takes over the callback.
     */
    public final void checkExitPage(OnBackPressedUtils.BackPressCallback callback) {
        if (OnBackPressedUtils.isStatusTwo()) {
            StateHolder.getInstance().reset();
            StateHolder.getInstance().setInterval(OnBackPressedUtils.backPressIntervalSeconds);
            if (StateHolder.getInstance().checkWithinLimit(OnBackPressedUtils.backPressIntervalSeconds,
                    OnBackPressedUtils.maxBackPressTimes)) {
                OnBackPressedUtils.notifyTrue(callback);
            } else {
                OnBackPressedUtils.notifyFalse(callback);
            }
        } else if (OnBackPressedUtils.isStatusNeitherOneNorTwo() && !OnBackPressedUtils
                .isBackEnabled(getSDKInstance())) {
            OnBackPressedUtils.notifyTrue(callback);
        } else if (OnBackPressedUtils.isBackEnabled(getSDKInstance())) {
            OnBackPressedUtils
                    .showExitDialog(this, getSDKInstance().getDisplayInfo().getPath(),
                            callback);
        } else if (!OnBackPressedUtils.isStatusNeitherOneNorTwo()) {
            OnBackPressedUtils.notifyFalse(callback);
        } else {
            OnBackPressedUtils.notifyTrue(callback);
        }
    }

    public final void showForbiddenDialog(final Context context, final String packageName) {
        // The most recent tracked activity is preferred as the dialog host. The message text still
        // comes from the passed context.
        Activity activity = ActivityMgr.INST.getLastActivity();
        AlertDialog.Builder dialgBuilder;
        if (activity != null) {
            dialgBuilder = DialogFactory.create(activity);
        } else {
            dialgBuilder = DialogFactory.create(context);
        }
        dialgBuilder
                .setMessage(context.getResources().getString(1897005653));
        dialgBuilder.setCancelable(false);
        dialgBuilder.setPositiveButton(1897005736, (di, which) -> onExitConfirm(di, which));
        // Kept in a field, replacing any earlier dialog reference.
        dialog = dialgBuilder.create();
        dialog.show();
        FastAppReporter.getInstance()
                .reportForbiddenDialogAsync(context, "forbiddenOpenQuickApp", packageName);
    }

    public void showContentView() {
        if (contentView != null) {
            this.contentView.setVisibility(View.VISIBLE);
            if (contentLayout2 != null) {
                contentLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Views outside the activity's hierarchy are looked up in the half-screen fragment. The cast
     * is unchecked, so a wrong type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && halfScreenFragment != null && halfScreenFragment.getView() != null) {
            view = halfScreenFragment.getView().findViewById(id);
        }
        return (T) view;
    }

    @Override
    public void finish() {
        // Transitions are set after super.finish(). If both conditions hold, the fade from the
        // later call is the one that applies.
        super.finish();
        if (halfScreen) {
            overridePendingTransition(0, 0);
        }
        if (QAViewUtils.hasWindowMargin()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean finishPage() {
        // hostActivity starts as this activity, so this normally finishes itself.
        if (hostActivity != null) {
            hostActivity.finish();
            return true;
        }
        return false;
    }

    public final void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // The content layout is hidden only when a loading view exists.
            LinearLayout contentLayout = findViewById(1896482665);
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * retCode and errorText are not used. This only reveals an existing error binder.
     */
    public void showLoadErrorHint(int retCode, TextView errorText) {
        if (errorBinder == null) {
            return;
        }
        errorBinder.setVisibility(View.VISIBLE);
        errorBinder.show();
    }

    @Override
    public String getComponent() {
        return (pageInfo != null) ? pageInfo.getComponent() : null;
    }

    @Override
    public String getPageName() {
        return (pageInfo != null) ? pageInfo.getPageName() : null;
    }

    @Override
    public String getPagePath() {
        return (pageInfo != null) ? pageInfo.getPagePath() : null;
    }

    @Override
    public String getPageRouterAction() {
        return (pageInfo != null) ? pageInfo.getRouterAction() : null;
    }

    @Override
    public String getPageRouterUri() {
        return (pageInfo != null) ? pageInfo.getRouterUri() : null;
    }

    @Override
    public String getScreenOrientation() {
        FastSDKInstance sdkInstance = getSDKInstance();
        if (sdkInstance != null) {
            return sdkInstance.getDisplayInfo().getOrientation();
        }
        return null;
    }

    public final void renderAfterSplash(JSONObject jsJsonData, FastSDKInstance sdkInstance, String jsUrl) {
        FastLogUtils.iF(TAG, "start render after wait splash ad.");
        // The protected flag is added to the data before render, since render receives the same
        // object.
        putProtectedFlag(jsJsonData);
        // The callback writes into whatever pageSession holds when it fires, so pageSession must
        // be non-null for as long as the instance can report.
        sdkInstance.setOpenStatusRefreshCallback(new WXSDKInstance.k() {
            @Override
            public void a(int currentOpenStatus) {
                int pageOpenStatus = currentOpenStatus;
                pageSession.setOpenStatus(pageOpenStatus);
            }
        });
        sdkInstance.render(getPageName(), jsJsonData, jsUrl, QARenderStrategy.APPEND_ONCE);
    }

    public void showLoadingViewAsync() {
        runOnUiThread(() -> showLoadingView());
    }

    public final void showErrorView(int errorCode) {

        PageNavigator pageNavigator = AppContextHolder2.getInstance().getConfig().getNavigator();

        // On large screens a new error binder is created on every call. On other screens the menu
        // binder is created once and only re-shown on later calls.
        if (DeviceFlags.isLargeScreen(this)) {
            if (menuListener != null) {
                // The old menu binder is hidden before the error binder takes its place.
                menuListener.setVisibility(View.GONE);
                menuListener.show();
            }
            if (pageNavigator == null) {
                return;
            }

            errorBinder = pageNavigator.createErrorBinder(this, containerView);
            errorBinder.setFirstButtonListener(view -> onCloseClick(view));
            errorBinder.setSecondButtonListener(view -> onReloadClick(view));
            // The error view is replaced before the app info is loaded.
            loadAppInfoAndNotify(errorCode);
        } else {
            if (pageNavigator == null) {
                return;
            }
            if (menuListener != null) {
                menuListener.setVisibility(View.VISIBLE);
                menuListener.show();
                return;
            }
            if (errorBinder != null) {
                // The large-screen error binder is hidden so that it does not overlap the menu
                // binder.
                errorBinder.setVisibility(View.GONE);
                errorBinder.show();
            }

            menuListener = pageNavigator.createMenuBinder(this, containerView);

            menuListener.setFirstButtonListener(view -> onBackClick(view));
            menuListener.setSecondButtonListener(view -> onRetryClick(view));
            menuListener.setThirdButtonListener(view -> onClearCacheClick(view));
            menuListener.show();

            showLoadErrorHint(errorCode, errorTitleText);
        }
    }

    public void loadContent(final boolean isRpk) {
        // bind load Callback
        Trace.beginSection("load");
        // Set before loading starts, so it reflects the requested mode even if the load fails.
        appCreated = isRpk;
        LoadCallback loadCallback = new LoadCallback(pageSession.getLoadParams());
        // Posted to the UI thread, so hiding may happen after loading has already begun.
        runOnUiThread(() -> hideErrorView());
        pageSession.setHalfScreen(halfScreen);
        if (isRpk) {
            FastLogUtils.iF(TAG, "load rpk begin.");
            // The installed app id is filled in only when the session has no package name yet.
            if (TextUtils.isEmpty(pageSession.getPackageName())) {
                updateInstalledAppId();
            }
            gameInstallHelper.loadRpk(this, pageSession, loadCallback);
        } else {
            FastLogUtils.iF(TAG, "load page begin.");
            PageRouter.openPage(this, pageSession, pageSession.getPagePath(), loadCallback);
        }
        Trace.endSection();
    }

    public final void bringToFront() {
        Object service = getSystemService(Context.ACTIVITY_SERVICE);
        // The instanceof check also covers a null service.
        if (service instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) service;
            am.moveTaskToFront(getTaskId(), 0);
        }
    }

    public final void dispatchIntent(Intent intent) {
        if (FinClipManager.getInstance().getRouter() != null) {
            RouterHandler handler = FinClipManager.getInstance().getRouter();
            LaunchIntentParams params = new LaunchIntentParams();
            params.pageSession = pageSession;
            handler.dispatch(intent, params, this);
        }
    }

    public <E> void onErrorParam(int errorCode, E params) {
    }
}
