/*
 * Builds the menu bar for a loaded page, places it on the toolbar, the activity's decor view or a
 * full-screen dialog window, and keeps its position, style and red dot up to date. The constructor
 * sets up either a context menu or a dialog controller. createMenuView then chooses the layout and
 * hands it to the toolbar or to attachMenuView. createLayoutParams computes float margins and
 * records baseTopMargin and baseMarginEnd, which the orientation and insets methods later build
 * on. The red dot is re-checked from two content observers, a local broadcast, resume and dialog
 * dismissal, while download callbacks and the united-ad listener switch the download button;
 * releaseResources undoes these registrations and drops the activity.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.ActivityLifecycle;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AdInfo;
import com.huawei.fastapp.AppContextMenu;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.DetailButtonListener;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.DownloadManager2;
import com.huawei.fastapp.ExposureItem;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppExposureReporter;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MsgStorageHelper;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PageLoadCallback;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.ToolbarClickListeners;
import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.UnitedAdDownloadBtnManager;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.base.menu.BaseMenu;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.processManager.PageLoaderActivityEntryHalf;
import com.huawei.fastapp.app.unitedad.UnitedAdPopViewManager;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.Locale;
import java.util.Set;

public class MenuView {
    /**
     * Local broadcast action: any intent with this action sent through LocalBroadcastHelper makes
     * the receiver from registerRedDotReceiver re-check the red dot.
     */
    public static final String ACTION_UPDATE_RED_DOT = "action_update_red_dot";
    public static final String TAG = "MenuView";
    /**
     * Looked up by id inside the chosen layout in createMenuView; when the layout has no such view
     * it stays null and refreshRedDot does nothing.
     */
    public ImageView redDotView;
    /**
     * The one layout currently built; its concrete class decides which instanceof branch every
     * delegating method below takes, and it is null after releaseResources.
     */
    public LinearLayout menuLayout;
    public Activity activity;
    public PageConfig displayInfo;
    public AppInfo2 appInfo;
    /**
     * Both observers are created in subscribeObservers and are unregistered and nulled in
     * releaseResources.
     */
    public ContentObserver settingsObserver, appMsgObserver;

    /**
     * The constructor sets exactly one of menuController and baseMenu, so this is null on the
     * custom-lock path; refreshRedDot hides the dot whenever it is null.
     */
    public UniMenuDialogView menuController;

    public BaseMenu baseMenu;
    public FastAppInfo3 menuInfo;

    public BroadcastReceiver redDotReceiver;
    /**
     * Reference margins written by createLayoutParams (and, for the end margin, by
     * updateMenuMargins) before screen-fit offsets; applyOrientationMargins and
     * updateLayoutForOrientation add the offsets onto these values, so they never accumulate.
     */
    public int baseTopMargin = 0;
    public int baseMarginEnd = 0;
    /**
     * The constructor's full-screen flag; when true, the screen-fit offsets are left out of the
     * end margin in portrait and out of the top margin in landscape.
     */
    public boolean fullScreen = false;
    /**
     * The ad last passed to showUnitedAd; the download status callback compares against the
     * manager's ad instead.
     */
    public AdInfo unitedAdInfo;

    private UnitedAdPopViewManager adPopView;

    /**
     * Only a CommonMenuView layout reacts: onRelease switches its button, and onInit shows the
     * download button and reports an exposure for the ad's detail id.
     */
    public PageLoadCallback menuListener = new PageLoadCallback() {
        @Override
        public void onRelease() {
            if (menuLayout instanceof CommonMenuView) {
                ((CommonMenuView) menuLayout).changeBtn();
            }
        }

        @Override
        public void onInit(Context context, AdInfo adInfo) {
            FastLogUtils.iF(TAG, "onShowButton");
            // Both are required, the context for the exposure report and the ad for its detail id,
            // so either being null ends the call after logging.
            if (context == null || adInfo == null) {
                FastLogUtils.eF(TAG, "context or unitedAdInfo is null");
                return;
            }
            if (menuLayout instanceof CommonMenuView) {
                ((CommonMenuView) menuLayout).showDownloadAPPButton();
                openDetailPage(context, adInfo.getDetailId());
            } else {
                FastLogUtils.iF(TAG, "downloadAPPListener other case");
            }
        }
    };

    /**
     * Registered in createMenuView and removed in unregisterListeners and releaseResources; a null
     * package or no current ad in UnitedAdDownloadBtnManager means the status is ignored.
     */
    public DownloadManager2.DownloadStatusCallback downloadStatusListener = (appPkg, appStatusType, status, proc) -> {
        StringBuilder sb = new StringBuilder();
        sb.append("onStatusAndProcessChanged status :").append(status).append(" appStatusType:").append(appStatusType);
        AdInfo adInfo = UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo();
        // once the advertised app is installed, notify the menu listener
        if (appPkg != null && adInfo != null && appPkg.equals(adInfo.getPackageName())
                && appStatusType == 1 && status == 2) {
            getMenuListener().onRelease();
        }
    };

    /**
     * constructor
     *
     * @param activity             activity
     * @param displayInfo          displayInfo
     * @param pinfo                pinfo
     * @param fastAppExtraInfo     fastAppExtraInfo
     * @param appInfo              appInfo
     * @param isFullScreenMenuView whether the menu is shown as a full screen menu view
     */
    public MenuView(Activity activity, PageConfig displayInfo, FastAppInfo3 pinfo,
                    ActionBarSettings fastAppExtraInfo, final AppInfo2 appInfo, boolean isFullScreenMenuView) {
        FastLogUtils.iF(TAG, "MenuView init, isFullScreenMenuView: " + isFullScreenMenuView);
        // With no activity nothing is assigned and no view is built, so later calls see a null
        // menuLayout and null controller.
        if (activity == null) {
            return;
        }
        this.menuInfo = pinfo;
        this.appInfo = appInfo;
        this.displayInfo = displayInfo;
        this.activity = activity;
        this.fullScreen = isFullScreenMenuView;
        // Any lock-customize value other than "default" selects the context-menu path;
        // createMenuView repeats the same test to pick InnerAppMenuView, so the two conditions
        // must stay in step.
        if (fastAppExtraInfo != null && !"default".equals(fastAppExtraInfo.getLockCustomize())) {
            // The converter ignores the menu info it is given and answers with the menuInfo field.
            baseMenu = new AppContextMenu(activity, new ContextMenuConverter<FastAppInfo3>() {
                @Override
                public FastAppInfo3 getItemFromMenuInfo(ContextMenu.ContextMenuInfo info) {
                    return menuInfo;
                }
            });
        } else {
            // isFloatMenuEnabled reads appInfo, which is why appInfo is assigned above before the
            // controller is built.
            menuController = new UniMenuDialogView(activity, isFloatMenuEnabled(), displayInfo);
            // Closing the menu dialog re-checks the red dot, so a dot cleared from inside the menu
            // disappears.
            menuController.setDismissCallback(() -> refreshRedDotFromActivity(activity));
        }
        // On a full-screen half-screen dialog the menu is created inside the dialog window, and
        // that path has already registered the observers and receiver, so the constructor must
        // stop here to avoid doing it twice.
        boolean isHalfScreenDialog = handleHalfScreenDialog(activity, displayInfo, fastAppExtraInfo, appInfo);
        if (isHalfScreenDialog) {
            return;
        }
        ViewGroup decor = ActivityUtils.castTo(activity.getWindow().getDecorView(), ViewGroup.class, false);
        // The layout must exist before the observers and receiver are registered, because their
        // callbacks update redDotView.
        createMenuView(activity, decor, displayInfo, fastAppExtraInfo, appInfo);
        subscribeObservers(activity);
        registerRedDotReceiver(activity);
    }

    /**
     * Shows the package error toast.
     *
     * @param context context
     */
    public static void showToast(Context context) {
        // Shows the package-error string for a short time; callers off the main thread go through
        // makeToast.
        Toast.makeText(context, R.string.detial_apk_package_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Start-download callback: only a value of 0 acts, marking the united-ad pop view as shown and
     * broadcasting its dismiss intent locally; any other value is only logged.
     */
    public static void onInfoClick(BaseLoaderActivity activity, Integer startDownload) {
        FastLogUtils.iF(TAG, "onInfoClick.startDownload:" + startDownload);
        if (startDownload.intValue() == 0) {
            UnitedAdPopViewManager.setShowed(true);
            LocalBroadcastHelper.getInstance(activity)
                    .sendBroadcast(new Intent("com.huawei.fastapp.united_ad_popview_dismiss"));
        }
    }

    /**
     * Runs once requestDownload answers: it sets the download scene and installs the
     * start-download callback that routes to onInfoClick for the same activity.
     */
    public static void initDownload(BaseLoaderActivity activity, Boolean intentSuccess) {
        StringBuilder sb = new StringBuilder();
        sb.append("initDownLoad:").append(intentSuccess);
        DownloadManager2.getInstance().setDownloadScene("1200");
        DownloadManager2.getInstance().setStartDownloadCallback(startDownload1 -> onInfoClick(activity, startDownload1));
    }

    public final void createMenuView(final Activity activity, ViewGroup decor, PageConfig displayInfo,
                                ActionBarSettings fastAppExtraInfo, final AppInfo2 appInfo) {
        if (activity == null) {
            return;
        }
        // Defaults when there is no page config: title bar shown, not full screen, movement
        // decided below and dark style.
        boolean isShowTitleBar = true;
        boolean isfullScreen = false;
        Boolean canMove = null;
        String menuBarStyle = null;
        if (displayInfo != null) {
            isShowTitleBar = displayInfo.isTitleBar();
            isfullScreen = displayInfo.isFullScreen();
            canMove = displayInfo.getCanMove();
            menuBarStyle = displayInfo.getMenuBarStyle();
        }

        if (canMove == null) {
            //if version below 1070 default can move
            canMove = UnionMenuHelper.getVersionCode() < 1070;
        }
        // Every style other than "light", null included, gives a dark menu.
        boolean isDarkMode = !("light".equals(menuBarStyle));
        boolean isWebPage = appInfo != null && "webapp".equals(appInfo.getAppType());
        // Layout choice: custom lock gives InnerAppMenuView; otherwise the full-screen flag, or a
        // page with neither title bar nor web type, gives FloatMenuView; e.g. a non-web page
        // without a title bar gives !(false || false), so float, while a web page without a title
        // bar gives !(false || true), so normal.
        if (fastAppExtraInfo != null && !"default".equals(fastAppExtraInfo.getLockCustomize())) {
            InnerAppMenuView innerAppMenuView = new InnerAppMenuView(activity);
            menuLayout = innerAppMenuView;
            innerAppMenuView.setDisplayInfo(displayInfo);
        } else if (fullScreen || !(isShowTitleBar || isWebPage)) {
            // full screen or full mode
            FloatMenuView floatView = new FloatMenuView(activity);
            menuLayout = floatView;
            floatView.setDarkMode(isDarkMode);
            floatView.setmDisplayInfo(displayInfo);
        } else {
            // normal scene
            NormalMenuView normalMenuView = new NormalMenuView(activity);
            menuLayout = normalMenuView;
            normalMenuView.setDarkMode(isDarkMode);
        }
        // The red dot is found and refreshed before the layout is attached, since refreshRedDot
        // needs only the context and the found view.
        redDotView = menuLayout.findViewById(R.id.unimenu_red_dot);
        refreshRedDot(activity);
        // A context menu is only filled on the custom-lock path, where baseMenu exists; with the
        // dialog controller the request adds no items.
        menuLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                if (baseMenu != null) {
                    baseMenu.createMenu(menu, view, menuInfo);
                }
            }
        });
        // download status
        DownloadManager2.getInstance().unregisterStatusCallback(downloadStatusListener);
        // Removing the listener first keeps a repeated createMenuView call from relying on the
        // manager to ignore a duplicate registration.
        DownloadManager2.getInstance().registerStatusCallback(downloadStatusListener);
        // Web pages always go into the window; the global drag-disabled switch forces canMove to
        // false whatever the page asked for.
        if (isWebPage) {
            if (FastAppConfigHolder.INSTANCE.isDragDisabled()) {
                attachMenuView(activity, decor, isfullScreen, false, false);
            } else {
                attachMenuView(activity, decor, isfullScreen, canMove, false);
            }
        } else {
            Toolbar toolbar = activity.findViewById(R.id.fast_sdk_toolbar);
            // The && order matters: canAttachToToolbar checks fastAppExtraInfo for null before
            // isToolbarMode dereferences it.
            if (canAttachToToolbar(activity, fastAppExtraInfo, toolbar) && isToolbarMode(fastAppExtraInfo)) {
                // Matching the toolbar's height and gravity END puts the menu at the trailing end
                // of the toolbar with no top offset.
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.END;
                params.topMargin = 0;
                menuLayout.setLayoutParams(params);
                toolbar.addView(menuLayout);
            } else {
                // The fast-game flag reaches createLayoutParams, where it enables the notch rule
                // for portrait full-screen games.
                boolean isFastGame = appInfo != null && "fastgame".equals(appInfo.getAppType());
                if (FastAppConfigHolder.INSTANCE.isDragDisabled()) {
                    attachMenuView(activity, decor, isfullScreen, false, isFastGame);
                } else {
                    attachMenuView(activity, decor, isfullScreen, canMove, isFastGame);
                }
            }
        }
    }

    public final void subscribeObservers(final Activity activity) {
        // Both observers are built with a null handler, so onChange may arrive off the main
        // thread.
        settingsObserver = new ContentObserver(null) {
            public final void updateRedDot(Activity activity1) {
                refreshRedDot(activity1);
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                FastLogUtils.iF(TAG, "subscribeMsgObserver change");
                // A destroyed or finishing activity is skipped so no view work is posted to it.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // The red dot touches views, so the refresh is posted to the UI thread.
                activity.runOnUiThread(() -> this.updateRedDot(activity));
            }
        };
        appMsgObserver = new ContentObserver(null) {
            public final void updateRedDot(Activity activity1) {
                refreshRedDot(activity1);
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                FastLogUtils.iF(TAG, "appMsgObserver change：");
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> this.updateRedDot(activity));
            }
        };

        // Passing true also delivers changes to URIs below each base URI.
        activity.getContentResolver().registerContentObserver(MsgStorageHelper.SUBSCRIBE_URI, true, settingsObserver);
        activity.getContentResolver().registerContentObserver(MsgStorageHelper.APP_URI, true, appMsgObserver);
    }

    /**
     * isFloatMenuEnabled
     *
     * @return boolean
     */
    public final boolean isFloatMenuEnabled() {
        // True for a game flag of 1, or for the fastgame app type when running under the APK
        // loader; the result configures the dialog controller.
        if (appInfo != null
                && (appInfo.getGame() == 1
                || (QAEnvironment.isApkLoader() && "fastgame".equals(appInfo.getAppType())))) {
            return true;
        }
        return false;
    }

    public boolean isMenuShowing() {
        // On the custom-lock path there is no dialog, so the menu is never reported as showing.
        if (menuController == null) {
            return false;
        }
        return menuController.isMenuShowing();
    }

    /**
     * Check whether menus can be attached to the toolbar.
     *
     * @param activity activity
     * @param fastAppExtraInfo fastAppExtraInfo
     * @param toolbar toolbar
     * @return true indicate can attach
     */
    public final boolean canAttachToToolbar(Activity activity, ActionBarSettings fastAppExtraInfo, Toolbar toolbar) {
        // Toolbar placement needs a loader activity, settings and a toolbar found by id;
        // isToolbarMode is evaluated only after this succeeds.
        return (activity instanceof BaseLoaderActivity) && fastAppExtraInfo != null && toolbar != null;
    }

    /**
     * Checks whether the toolbar model needs to be used.
     *
     * @param fastAppExtraInfo fastAppExtraInfo
     * @return true indicate the mode needs to be used.
     */
    public final boolean isToolbarMode(ActionBarSettings fastAppExtraInfo) {
        // Precondition: fastAppExtraInfo is non-null. A NormalMenuView always qualifies, so a
        // "default" lock with a normal layout still goes on the toolbar.
        return "merge".equals(fastAppExtraInfo.getLockCustomize()) || "cover".equals(fastAppExtraInfo.getLockCustomize())
                || menuLayout instanceof NormalMenuView;
    }

    /**
     * Processes the window insets to adjust the menu's margins accordingly.
     *
     * @param activity The activity whose window insets need to be applied.
     * @param v        The view to which the insets will be applied.
     * @param insets   The window insets to be applied.
     * @return The WindowInsetsCompat after applying the changes.
     */
    public final WindowInsetsCompat onApplyWindowInsets(Activity activity, View v, WindowInsetsCompat insets) {
        // Margins are recomputed before the default insets handling so a float menu is
        // repositioned, for example away from a side navigation bar, on every insets change.
        updateMenuMargins(activity);
        WindowInsetsCompat defaultInsets = ViewCompat.onApplyWindowInsets(v, insets);
        return defaultInsets;
    }

    /**
     * Refreshes the red dot notification for the given activity.
     *
     * @param activity The activity for which the red dot notification should be refreshed.
     */
    public final void refreshRedDotFromActivity(Activity activity) {
        // Used as the dialog's dismiss callback in the constructor.
        refreshRedDot(activity);
    }

    /**
     * Sets up the insets for the given activity if the menu layout is a FloatMenuView.
     *
     * @param activity The activity for which the insets are to be set up.
     */
    public final void setupInsets(Activity activity) {
        // Only float layouts get the insets listener, which is also what limits updateMenuMargins,
        // with its FloatMenuView cast, to float layouts.
        if (menuLayout instanceof FloatMenuView) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), (v, insets)
                    -> onApplyWindowInsets(activity, v, insets));
        }
    }

    public final void makeToast(Context activity) {
        // An invalid context is skipped; otherwise the toast is posted to the main thread so
        // makeToast may be called from any thread.
        if (AppDetailNavigator.isActivityInvalid(activity)) {
            FastLogUtils.eF(TAG, "makeToast isActivityDestroyed");
            return;
        }
        ThreadUtils.runOnMainThread(() -> showToast(activity));
    }

    /**
     * onConfigurationChange
     *
     * @param newConfig newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (menuController != null) {
            menuController.onConfigurationChanged(newConfig);
        }
    }

    /**
     * onHostPause
     */
    public void onHostPause() {
        if (menuController != null) {
            menuController.onPause();
        }
    }

    /**
     * onResume
     *
     * @param activity activity
     */
    public void onResume2(Context activity) {
        // Resume order: push the page config into UnionMenuHelper, resume the layout and re-apply
        // float params, resume the controller, switch the ad button if its app is already
        // installed, then re-check the red dot.
        updateDisplayState(displayInfo);
        if (menuLayout instanceof ActivityLifecycle) {
            ((ActivityLifecycle) menuLayout).onResume();
            refreshFloatMenuParams();
        }
        if (menuController != null) {
            menuController.onResume();
        }
        // Covers the advertised app being found installed at resume time, independent of any
        // status callback.
        if (UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo() != null &&
                AppUtils3.isPackageInstalled(activity,
                        UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
            getMenuListener().onRelease();
        }
        refreshRedDot(activity);
    }

    /**
     * unregisterListeners
     */
    public void unregisterListeners() {
        // Releases the controller but keeps the reference, unlike releaseResources; the observers
        // and red-dot receiver stay registered.
        if (menuController != null) {
            menuController.release();
        }
        DownloadManager2.getInstance().unregisterStatusCallback(downloadStatusListener);
    }

    /**
     * Resumes the menu layout and refreshes the float menu params.
     */
    public void resumeMenuLayout() {
        // The same layout resume and float refresh that onResume2 performs, without the
        // controller, ad or red-dot steps.
        if (menuLayout instanceof ActivityLifecycle) {
            ((ActivityLifecycle) menuLayout).onResume();
            refreshFloatMenuParams();
        }
    }

    public final void registerRedDotReceiver(Activity activity) {
        // The receiver is created once and captures the activity of that first call; each call
        // registers it again with a fresh filter.
        if (redDotReceiver == null) {
            redDotReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ACTION_UPDATE_RED_DOT.equals(action)) {
                        refreshRedDot(activity);
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_RED_DOT);
        LocalBroadcastHelper.getInstance(activity).registerReceiver(redDotReceiver, intentFilter);
    }

    public void resetMenuBackground() {
        if (menuLayout instanceof UnionMenuLayout) {
            ((UnionMenuLayout) menuLayout).resetBtnBackground();
        }
    }

    /**
     * setDownloadClickListener2
     *
     * @param listener listener
     */
    public void setDownloadClickListener2(View.OnClickListener listener) {
        // Layouts that do not implement the listener interface silently ignore the listener.
        if (menuLayout instanceof DetailButtonListener) {
            ((DetailButtonListener) menuLayout).setDownloadClickListener(listener);
        }
    }

    /**
     * adjustLandscapeMargin
     *
     * @param activity activity
     */
    public void adjustLandscapeMargin(Activity activity) {
        // Only portrait changes anything: the end margin comes from the dimension and the top
        // margin is the status bar height plus the portrait top dimension, written into the
        // existing params object.
        if (menuLayout instanceof FloatMenuView) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                ViewGroup.LayoutParams params = menuLayout.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                    layoutParams.setMarginEnd(activity.getResources().getDimensionPixelSize(R.dimen.menu_margin_right));
                    int menuTop = activity.getResources().getDimensionPixelSize(R.dimen.menu_portrait_margin_top);
                    layoutParams.topMargin = ScreenUtils2.getStatusBarHeight(activity) + menuTop;
                }
            }
        }
    }

    /**
     * applyOrientationMargins
     *
     * @param layoutParams layoutParams
     * @param context      context
     */
    public void applyOrientationMargins(FrameLayout.LayoutParams layoutParams, Context context) {
        // Orientation comes from the activity stack's screen direction converted to a string; any
        // value other than portrait or landscape leaves the params as they are.
        int screenDirection = ActivityStackLogger.getScreenDirection(context);
        String oriEntation = ScreenFitUtil.intToOrientation(screenDirection);
        int hoff = ScreenFitUtil.getHorizontalOffset(context);
        int voff = ScreenFitUtil.getVerticalOffset(context);
        // Example, not full screen, with base top 100, base end 40, hoff 20 and voff 30: portrait
        // gives top 100 and end 60, while landscape gives top 130 and end 40.
        if ("portrait".equals(oriEntation)) {
            layoutParams.topMargin = baseTopMargin;
            if (fullScreen) {
                layoutParams.setMarginEnd(baseMarginEnd);
            } else {
                layoutParams.setMarginEnd(baseMarginEnd + hoff);
            }
        }
        if ("landscape".equals(oriEntation)) {
            if (fullScreen) {
                layoutParams.topMargin = baseTopMargin;
            } else {
                layoutParams.topMargin = baseTopMargin + voff;
            }
            layoutParams.setMarginEnd(baseMarginEnd);
        }
    }

    public final void updateMenuMargins(Activity activity) {
        if (activity == null || menuLayout == null) {
            return;
        }
        // Precondition: menuLayout is a FloatMenuView, which holds because this is only reached
        // from the listener installed by setupInsets.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (
                (FloatMenuView) menuLayout).getLayoutParams();
        if (params == null) {
            return;
        }
        // In landscape with navigation-bar space and a left-to-right locale, the end margin clears
        // the bar: for example, a bar width of 120 and a margin of 36 give 156.
        int menuMarginRight = activity.getResources().getDimensionPixelSize(R.dimen.menu_margin_right);
        // hole screen navigation
        if (ScreenUtils2.hasNavBarSpace(activity) && ScreenUtils2.isLandscape(activity)
                && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            params.setMarginEnd(ActivityStackLogger.getNavigationBarWidth(activity) + menuMarginRight);
        } else {
            params.setMarginEnd(menuMarginRight);
        }
        int marginRightLeft = QAViewUtils.getRightLeftMarginValue();
        // A non-zero window margin overrides the above: full screen uses the bare dimension,
        // otherwise the window margin plus the dimension.
        if (marginRightLeft != 0) {
            if (fullScreen) {
                params.setMarginEnd(menuMarginRight);
            } else {
                params.setMarginEnd(marginRightLeft + menuMarginRight);
            }
        }
        // The end margin is stored as the base before screen-fit offsets are applied, so repeated
        // insets calls add the offset to a fresh base instead of stacking it.
        baseMarginEnd = params.getMarginEnd();
        if (displayInfo != null && displayInfo.isFitScreenApplied()) {
            applyOrientationMargins(params, activity);
        }
        menuLayout.setLayoutParams(params);
    }

    /**
     * setDarkMode2
     *
     * @param style whether the menu bar uses the dark mode
     */
    public void setDarkMode2(boolean style) {
        if (menuLayout instanceof UnionMenuLayout) {
            ((UnionMenuLayout) menuLayout).setDarkMode(style);
        }
    }

    /**
     * setExitClickListener2
     *
     * @param listener listener
     */
    public void setExitClickListener2(View.OnClickListener listener) {
        // Layouts without ToolbarClickListeners ignore the listener; the same instanceof guard
        // applies to the setters below.
        if (menuLayout instanceof ToolbarClickListeners) {
            ((ToolbarClickListeners) menuLayout).setExitClickListener(listener);
        }
    }

    /**
     * setMoreClickListener2
     *
     * @param listener listener
     */
    public void setMoreClickListener2(View.OnClickListener listener) {
        if (menuLayout instanceof ToolbarClickListeners) {
            ((ToolbarClickListeners) menuLayout).setMoreClickListener(listener);
        }
    }

    /**
     * setMiniBtnClickListener2
     *
     * @param listener listener
     */
    public void setMiniBtnClickListener2(View.OnClickListener listener) {
        if (menuLayout instanceof DetailButtonListener) {
            ((DetailButtonListener) menuLayout).setMiniBtnClickListener(listener);
        }
    }

    /**
     * setMoreBtnClickListener
     *
     * @param listener listener
     */
    public void setMoreBtnClickListener(View.OnClickListener listener) {
        if (menuLayout instanceof DetailButtonListener) {
            ((DetailButtonListener) menuLayout).setMoreClickListener(listener);
        }
    }

    /**
     * setMenuVisibility
     */
    public void setMenuVisibility(int visibility) {
        // After releaseResources there is no layout, and the call does nothing.
        if (menuLayout != null) {
            menuLayout.setVisibility(visibility);
        }
    }

    /**
     * updateMenuVisibility
     */
    public void updateMenuVisibility() {
        // The more button's click: a dialog controller shows its menu dialog. Otherwise the menu
        // layout itself is shown.
        if (menuController != null) {
            menuController.showMenu();
        } else {
            setMenuVisibility(View.VISIBLE);
        }
    }

    public void showUnitedAd(final BaseLoaderActivity activity, AdInfo adInfo) {
        this.unitedAdInfo = adInfo;
        // Without a network only the toast from makeToast is shown and no download is requested.
        if (!DeviceUtils3.isNetworkAvailable(activity)) {
            makeToast(activity);
            return;
        }
        // The callback receives the request's result and continues in initDownload.
        DownloadManager2.getInstance().requestDownload(activity, unitedAdInfo,
                intentSuccess -> initDownload(activity, intentSuccess));
    }


    /**
     * Re-applies the layout params of the float menu.
     */
    public void refreshFloatLayout() {
        // Rebuilds float params from the page's full-screen and move settings, which also resets
        // both base margins; unlike refreshFloatMenuParams it runs for pages that are not full
        // screen too.
        if (!(menuLayout instanceof FloatMenuView) || displayInfo == null) {
            return;
        }
        boolean isFastGame = appInfo != null && "fastgame".equals(appInfo.getAppType());
        FrameLayout.LayoutParams params = createLayoutParams(activity, displayInfo.isFullScreen(), displayInfo.getCanMove(), isFastGame);
        menuLayout.setLayoutParams(params);
    }

    /**
     * Updates the menu margins for the given device orientation.
     */
    public void updateLayoutForOrientation(Context context, String curOrientation) {
        if (menuLayout == null) {
            return;
        }
        // Toolbar-attached layouts carry Toolbar params, not FrameLayout params, and are left
        // alone.
        if (!(menuLayout.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
        int hoff = ScreenFitUtil.getHorizontalOffset(context);
        int voff = ScreenFitUtil.getVerticalOffset(context);
        if ("portrait".equals(curOrientation)) {
            // Params are only written when the current margins differ from the target, avoiding a
            // layout request on every call.
            if (layoutParams.topMargin != baseTopMargin
                    || layoutParams.getMarginEnd() != baseMarginEnd + hoff) {
                layoutParams.topMargin = baseTopMargin;
                if (fullScreen) {
                    layoutParams.setMarginEnd(baseMarginEnd);
                } else {
                    layoutParams.setMarginEnd(baseMarginEnd + hoff);
                }
                menuLayout.setLayoutParams(layoutParams);
            }
        }
        // Example, not full screen, with base top 100, base end 40 and voff 30: landscape margins
        // of 100 and 40 differ from the target top of 130, so top becomes 130 and end 40.
        if ("landscape".equals(curOrientation)) {
            if (layoutParams.topMargin != baseTopMargin + voff
                    || layoutParams.getMarginEnd() != baseMarginEnd) {
                if (fullScreen) {
                    layoutParams.topMargin = baseTopMargin;
                } else {
                    layoutParams.topMargin = baseTopMargin + voff;
                }
                layoutParams.setMarginEnd(baseMarginEnd);
                menuLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Pushes the page's menu-bar and full-screen flags into UnionMenuHelper's shared state; a null
     * config leaves that state untouched.
     */
    public final void updateDisplayState(PageConfig pageConfig) {
        if (pageConfig == null) {
            return;
        }
        UnionMenuHelper.setMenuBar(pageConfig.getMenuBar());
        UnionMenuHelper.setFullScreen(pageConfig.isFullScreen());
    }

    /**
     * refreshFloat
     */
    public void refreshFloatMenuParams() {
        // Float params are rebuilt only when the page config or the constructor flag is full
        // screen; other float layouts keep their params.
        if (menuLayout instanceof FloatMenuView) {
            if (displayInfo == null) {
                return;
            }
            if (!displayInfo.isFullScreen() && !fullScreen) {
                return;
            }
            boolean isFastGame = appInfo != null && "fastgame".equals(appInfo.getAppType());
            FrameLayout.LayoutParams params = createLayoutParams(activity, displayInfo.isFullScreen(), displayInfo.getCanMove(), isFastGame);
            menuLayout.setLayoutParams(params);
        }
    }

    /**
     * Returns at once for a null context, for example refresh after releaseResources.
     */
    public void refreshRedDot(Context context) {
        if (context == null) {
            return;
        }
        if (redDotView != null) {
            // The dot is hidden without app info, on the custom-lock path without a controller, or
            // when the union menu is unsupported.
            if (appInfo == null) {
                redDotView.setVisibility(View.GONE);
                return;
            }

            if (menuController == null) {
                redDotView.setVisibility(View.GONE);
                return;
            }

            if (!UnionMenuHelper.isUnionMenuSupported()) {
                redDotView.setVisibility(View.GONE);
                return;
            }

            // The check is asynchronous; only success changes visibility, so on failure the dot
            // keeps its previous state.
            Task<Boolean> task = new RedDotProxy().checkRedDotAsync(context, appInfo);
            task.addOnSuccessListener(new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean isShowRedDot) {
                    if (isShowRedDot) {
                        redDotView.setVisibility(View.VISIBLE);
                    } else {
                        redDotView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void attachToWindow() {
        // Needs the stored activity, so it must run before releaseResources clears it.
        ViewGroup decor = ActivityUtils.castTo(activity.getWindow().getDecorView(), ViewGroup.class, false);
        addFloatMenuToWindow(decor);
    }

    public void addFloatMenuToWindow(ViewGroup decor) {
        FastLogUtils.iF(TAG, "addFloatMenuViewToWindow");
        decor.addView(menuLayout);
        // A package in the whitelist, or the entry "all", gets no hierarchy listener; otherwise
        // one is set on the parent, replacing any listener it already had.
        Set<String> whiteList = WhitelistUtils.getShowUnionMenuSet();
        if (!whiteList.contains(QuickAppInfo2.getInstance().getPackageName()) && !whiteList.contains("all")) {
            decor.setOnHierarchyChangeListener(hierarchyListener);
        }
    }

    /**
     * Keeps the menu above views added later and drops itself once the menu is removed from the
     * window.
     */
    public final ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            new StringBuilder()
                    .append("onChildViewAdded, parent: ").append(parent).append(", child: ").append(child);
            if (menuLayout == null) {
                FastLogUtils.iF(TAG, "onChildViewAdded: menuview is null");
                return;
            }
            // Any other child added to the parent brings the menu back to the front, so later
            // views never cover it.
            if (child != menuLayout) {
                FastLogUtils.iF(TAG, "menuview bringToFront");
                menuLayout.bringToFront();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            new StringBuilder()
                    .append("onChildViewRemoved, parent: ").append(parent).append(", child: ").append(child);
            // Removing the menu clears the listener on the activity's decor view, so it stops
            // reacting to later changes.
            if (child == menuLayout) {
                FastLogUtils.iF(TAG, "menuview removed, isFullScreenMenuview: " + fullScreen);
                ViewGroup decor = ActivityUtils.castTo(activity.getWindow().getDecorView(), ViewGroup.class, false);
                decor.setOnHierarchyChangeListener(null);
            }
        }
    };

    public final boolean handleHalfScreenDialog(Activity activity, PageConfig displayInfo, ActionBarSettings fastAppExtraInfo,
                                           AppInfo2 appInfo) {
        // Applies only to a loader activity whose loader agent's dialog is up while the
        // half-screen manager reports FULL_SCREEN; any other case returns false and the
        // constructor builds the menu on the activity window.
        if (!(activity instanceof BaseLoaderActivity)) {
            return false;
        }
        BaseLoaderActivity baseLoaderActivity = (BaseLoaderActivity) activity;
        DialogFragment fastSdkFragment = baseLoaderActivity.getLoaderAgent();
        HalfScreenManager halfMgr = HalfScreenManager.getInstance();
        if (fastSdkFragment == null || halfMgr == null || halfMgr.getState() != HalfScreenManager.ScreenState.FULL_SCREEN) {
            return false;
        }
        Dialog dialog = fastSdkFragment.getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return false;
        }
        ViewGroup dialogView = ActivityUtils.castTo(dialog.getWindow().getDecorView(), ViewGroup.class, false);
        // The menu is built directly into the dialog window, with the observers and receiver
        // registered here instead of in the constructor.
        createMenuView(activity, dialogView, displayInfo, fastAppExtraInfo, appInfo);
        subscribeObservers(activity);
        registerRedDotReceiver(activity);
        if (menuLayout == null) {
            return false;
        }
        // Only a FrameLayout parent carries FrameLayout params, so toolbar placement is skipped.
        if (menuLayout.getParent() instanceof FrameLayout) {
            // The top margin is shifted up by the height difference between the activity window
            // and the dialog: with heights 2400 and 2000 it drops by 400, and before either view
            // is measured both are 0, so it is unchanged.
            int difference =
                    ((ViewGroup) activity.getWindow().getDecorView()).getMeasuredHeight()
                            - dialogView.getMeasuredHeight();
            ((FrameLayout.LayoutParams) menuLayout.getLayoutParams()).topMargin -= difference;
        }
        return true;
    }

    public final void attachMenuView(final Activity activity, ViewGroup view, boolean isfullScreen, Boolean canMove,
                                boolean isFastGame) {
        // The about page gets no menu.
        if (activity instanceof AboutRpkActivity) {
            return;
        }

        // Normal layouts sit at the end, one toolbar tall, below the status bar unless the page is
        // full screen.
        if (menuLayout instanceof NormalMenuView) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    UiMetricsHelper.getToolbarHeight(activity));
            params.gravity = Gravity.END;
            params.topMargin = isfullScreen ? 0 : ScreenUtils2.getStatusBarHeight(activity);
            menuLayout.setLayoutParams(params);
            menuLayout.setBackgroundColor(Color.TRANSPARENT);
            view.addView(menuLayout);
        } else if (menuLayout instanceof FloatMenuView) {
            ((FloatMenuView) menuLayout).setPackageName(UnionMenuHelper.getPackageName());
            ((FloatMenuView) menuLayout).setDraggable(canMove);
            ((FloatMenuView) menuLayout).setMinVersionCode(UnionMenuHelper.getVersionCode());
            // Settings are pushed into the float view before its params are built, since
            // createLayoutParams may read the float view's stored position.
            FrameLayout.LayoutParams params = createLayoutParams(activity, isfullScreen, canMove, isFastGame);
            // For the half-screen entry activity the top margin is reduced by the target view's
            // height minus the activity decor height; when the target is that decor itself, the
            // difference is 0.
            if (activity instanceof PageLoaderActivityEntryHalf) {
                ViewGroup decor = ActivityUtils.castTo(this.activity.getWindow().getDecorView(),
                        ViewGroup.class, false);
                FastLogUtils.iF(TAG, "win hight:"
                        + decor.getMeasuredHeight() + ",activity hight:" + view.getMeasuredHeight());
                int menuTop = view.getMeasuredHeight() - decor.getMeasuredHeight();
                params.topMargin -= menuTop;
            }
            menuLayout.setLayoutParams(params);
            menuLayout.setBackgroundColor(Color.TRANSPARENT);
            addFloatMenuToWindow(view);
            // The insets listener is added only for a menu that cannot move and is either of type
            // fastapp or not full screen; a movable menu keeps its stored position.
            if (canMove != null && !canMove &&
                    (TextUtils.equals("fastapp", appInfo.getAppType()) || !isfullScreen)) {
                setupInsets(activity);
            }
        } else {
            // Any other layout gets the same end-aligned, toolbar-high params as the normal
            // layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    UiMetricsHelper.getToolbarHeight(activity));
            params.gravity = Gravity.END;
            params.topMargin = isfullScreen ? 0 : ScreenUtils2.getStatusBarHeight(activity);
            menuLayout.setLayoutParams(params);
            menuLayout.setBackgroundColor(Color.TRANSPARENT);
            view.addView(menuLayout);
        }
    }

    /**
     * recreateFloatMenu
     */
    public void recreateFloatMenu() {
        // Whitelisted packages, or "all", keep their current layout and nothing is recreated.
        Set<String> whiteList = WhitelistUtils.getShowUnionMenuSet();
        if (whiteList.contains(QuickAppInfo2.getInstance().getPackageName())
                || whiteList.contains("all")) {
            return;
        }
        // The old layout is detached from whatever parent holds it before the new float view
        // replaces it.
        ViewParent parent = menuLayout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(menuLayout);
        }

        FloatMenuView floatView = new FloatMenuView(activity);
        menuLayout = floatView;
        floatView.setmDisplayInfo(displayInfo);
        floatView.setDarkMode(!"light".equals(displayInfo == null ? "" : displayInfo.getMenuBarStyle()));
        // The new layout needs the same context-menu hook as the one createMenuView set, because
        // the listener belongs to the old view.
        menuLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                if (baseMenu != null) {
                    baseMenu.createMenu(menu, view, menuInfo);
                }
            }
        });
        // The new float menu is built as not movable and not a fast game, so the notch rule and
        // stored position do not apply, and it is attached to the activity window rather than a
        // dialog.
        FrameLayout.LayoutParams params = createLayoutParams(activity, displayInfo.isFullScreen(), false, false);
        menuLayout.setLayoutParams(params);
        menuLayout.setBackgroundColor(Color.TRANSPARENT);
        attachToWindow();
    }

    /**
     * releaseResources
     *
     * @param activity activity
     */
    public void releaseResources(Context activity) {
        // unregister download status listener
        DownloadManager2.getInstance().unregisterStatusCallback(downloadStatusListener);
        // Clearing the decor's hierarchy listener first stops it from reacting to the removal
        // below.
        if (this.activity != null && this.activity.getWindow() != null) {
            ViewGroup decor = ActivityUtils.castTo(this.activity.getWindow().getDecorView(), ViewGroup.class, false);
            decor.setOnHierarchyChangeListener(null);
        }
        if (menuLayout != null) {
            // The layout's own lifecycle teardown runs before it is detached.
            if (menuLayout instanceof ActivityLifecycle) {
                ((ActivityLifecycle) menuLayout).onDestroy();
            }
            ViewParent parent = menuLayout.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(menuLayout);
            }
            menuLayout = null;
        }
        if (menuController != null) {
            menuController.release();
            menuController = null;
        }
        // Observers and the receiver are unregistered only when a context is given; with null they
        // stay registered.
        if (settingsObserver != null && activity != null) {
            activity.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        if (appMsgObserver != null && activity != null) {
            activity.getContentResolver().unregisterContentObserver(appMsgObserver);
            appMsgObserver = null;
        }
        if (redDotReceiver != null && activity != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(redDotReceiver);
        }

        // Dropping the activity ends work in refresh and other methods that start from this field.
        this.activity = null;
    }

    /**
     * onPauseMenu
     */
    public void onPauseMenu() {
        if (menuController != null) {
            menuController.onPause();
        }
    }

    /**
     * Reports an exposure for the ad's detail id with fixed jump-target keys and a delay of 2000.
     */
    public final void openDetailPage(Context context, String url) {
        ExposureItem item = new ExposureItem();
        item.setDetailId(url);
        item.setJumpTargetPage("quickapp.jumptargetpage");
        item.setJumpTargetPageTab("quickapp.jumptargetpagetab");
        item.setDelayTime(2000L);
        FastAppExposureReporter.reportExposure(context, item);
    }

    /**
     * Checks whether the device id ends with one of the given suffixes.
     *
     * @param filterDevList comma separated device id suffixes
     * @param context       context
     * @return true if the list is empty or the device id matches a suffix
     */
    public Boolean isPolicyAllowed(String filterDevList, Context context) {
        // Policy check: an empty list allows every device, a missing device id denies, otherwise
        // the first comma entry that is a suffix of the id allows.
        if (TextUtils.isEmpty(filterDevList)) {
            FastLogUtils.eF(TAG, "createPolicy all");
            return true;
        }

        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil3.getUniqueId2(context);
        if (uniqueId == null || TextUtils.isEmpty(uniqueId.id)) {
            FastLogUtils.eF(TAG, "getUniqueId empty");
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("uniqueId type:").append(uniqueId.realType).append(" id: ").append(uniqueId.id);
        // Example: the list "ab,12" with id "xyz12" matches at the second entry; entries are not
        // trimmed, so " 12" would not match, and an empty entry as in "a,,b" matches every id.
        String[] filters = filterDevList.split(",");
        for (int i = 0; i < filters.length; i++) {
            String tail = filters[i];
            if (uniqueId.id.endsWith(tail)) {
                FastLogUtils.iF(TAG, "createPolicy,filter: get");
                return true;
            }
        }
        FastLogUtils.iF(TAG, "createPolicy,filter: do not get");
        return false;
    }

    public PageLoadCallback getMenuListener() {
        return menuListener;
    }

    public final FrameLayout.LayoutParams createLayoutParams(final Activity activity, boolean isfullScreen, Boolean canMove,
                                                        boolean isFastGame) {
        // Wrap-content params at the end edge; the margins below are chosen in a fixed order, each
        // able to override the previous.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;

        int menuMarginRight = activity.getResources().getDimensionPixelSize(R.dimen.menu_margin_right);
        params.setMarginEnd(menuMarginRight);
        int menuTop = activity.getResources().getDimensionPixelSize(R.dimen.menu_margin_top);
        // halfScreenMode is the page's full-screen flag alone without a config; with one it also
        // counts screen fit or the constructor flag.
        boolean halfScreenMode = isfullScreen;
        if (displayInfo != null) {
            halfScreenMode = isfullScreen || displayInfo.isFitScreenApplied() || fullScreen;
        }
        // fast game in full screen with a notch in portrait
        if (isFastGame && halfScreenMode && DisplayCutoutUtils.hasDisplayCutout(activity.getWindow().getDecorView())
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = ScreenUtils2.getStatusBarHeight(activity) + menuTop;
        } else {
            // Without a window margin, a full-screen mode drops the status bar unless the config
            // says it is visible: with a bar of 80 and a top of 24, that gives 24 for a
            // full-screen page with no status-bar setting and 104 otherwise.
            if (!QAViewUtils.hasWindowMargin()) {
                boolean isMenuBar = false;
                if (displayInfo != null && displayInfo.hasStatusBarConfig() && displayInfo.getStatusBarVisible() != null) {
                    isMenuBar = displayInfo.getStatusBarVisible();
                }
                if (halfScreenMode && !isMenuBar) {
                    params.topMargin = menuTop;
                } else {
                    params.topMargin = ScreenUtils2.getStatusBarHeight(activity) + menuTop;
                }
            } else {
                params.topMargin = menuTop;
            }
        }

        // hole screen
        if (ScreenUtils2.hasNavBarSpace(activity) && ScreenUtils2.isLandscape(activity)
                && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR
                && (TextUtils.equals("fastapp", appInfo.getAppType()) || !halfScreenMode)) {
            params.setMarginEnd(ActivityStackLogger.getNavigationBarWidth(activity) + menuMarginRight);
        }

        // A stored drag position is only applied for an explicit true; null counts as not movable.
        if (canMove != null && canMove) {
            ((FloatMenuView) menuLayout).applyStoredPosition(params);
        }

        int marginRightLeft = QAViewUtils.getRightLeftMarginValue();
        // Bases are taken after the stored position but before the window-margin override and
        // screen-fit offsets, which later methods reapply from these bases.
        baseTopMargin = params.topMargin;
        baseMarginEnd = params.getMarginEnd();
        // A non-zero window margin resets the top to the bare dimension and, unless full screen,
        // sets the end margin to the window margin plus the dimension.
        if (marginRightLeft != 0) {
            // restore
            params.topMargin = menuTop;
            if (!fullScreen) {
                params.setMarginEnd(marginRightLeft + menuMarginRight);
            }
        }
        // With screen fit, applyOrientationMargins rewrites the margins from the bases in portrait
        // or landscape, replacing the values set by the window-margin branch.
        if (displayInfo != null && displayInfo.isFitScreenApplied()) {
            applyOrientationMargins(params, activity);
        }
        return params;
    }

    public UniMenuDialogView getMenuController() {
        return menuController;
    }

    /**
     * The united-ad pop view of this menu, created on first use (UnitedAdDownloadBtnManager shows
     * the ad through it).
     */
    public UnitedAdPopViewManager getAdPopView() {
        if (adPopView == null) {
            adPopView = new UnitedAdPopViewManager();
        }
        return adPopView;
    }

    public int getMenuVisibility() {
        // With no layout, for example after releaseResources, the menu reports GONE.
        if (menuLayout != null) {
            return menuLayout.getVisibility();
        } else {
            return View.GONE;
        }
    }

    public LinearLayout getMenuLayoutView() {
        return menuLayout;
    }

    /** The app info the menu was built for. */
    public FastAppInfo3 getMenuInfo() {
        return menuInfo;
    }

    /** The menu is dark unless the page's menu bar style is "light" (as createMenuView decides). */
    public boolean isDarkMode() {
        return !"light".equals(displayInfo == null ? "" : displayInfo.getMenuBarStyle());
    }

    /** Re-reads what the menu shows after a change made elsewhere (its red dot). */
    public void refresh() {
        // Uses the stored activity; after releaseResources that is null and nothing happens.
        refreshRedDot(activity);
    }

    /**
     * The menu bar style in use: 0 is the default (dark) style a page gets unless it asks for
     * "light", 1 the light one. The loader resets a gray-mode page's menu to 0 and only rebuilds a
     * menu of style 0.
     */
    private int style;

    public int getStyle() {
        return style;
    }

    public void updateStyle(int style) {
        // The value is stored even when the layout is not a UnionMenuLayout, in which case only
        // getStyle sees it.
        this.style = style;
        setDarkMode2(style == 0);
    }

    /**
     * Display mode 0 shows the menu bar, any other hides it (the loader shows a freshly obtained menu
     * with 0).
     */
    public void setDisplayMode(int displayMode) {
        setMenuVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The page's view was just created: the menu bar is put back above it.
     */
    public void onViewCreated() {
        if (menuLayout != null) {
            // Brings the menu above the page view just added to the same parent; without a layout
            // nothing happens.
            menuLayout.bringToFront();
        }
    }
}
