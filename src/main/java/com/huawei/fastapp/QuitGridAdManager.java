/*
 * Decides whether leaving a game should be interrupted by an ad dialog. It builds that dialog in
 * one of two layouts: an ad grid with exit and stay buttons, or a combined layout that also offers
 * a home-screen shortcut. It then sizes the dialog and reports which ads were seen. showIfNeeded
 * runs the gate checks, picks 3 or 6 ads from GridAdsDataManager, derives the column count and
 * calls showExitDialog, which creates, shows and widens the dialog. All state lives in fields of
 * the instance INSTANCE holds: the ads on screen, their exposure flags, the dialog and its views,
 * its width and the uiMode at show time. The change-batch button hides the grid and requests new
 * ads on a background executor; a second background task waits up to 10 seconds on a one-count
 * latch, then refreshes the grid on the UI thread.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;
import com.huawei.quickgame.module.ad.gridads.GridAdsDataManager;
import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;
import com.huawei.quickgame.module.exitdialog.ExitDialogBI;
import com.huawei.quickgame.module.shortcut.ShortcutCommonUtils;
import com.huawei.quickgame.module.shortcut.ShortcutConfigManager;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.quickmodule.api.whitelist.NetworkLessWhiteListManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;
import com.huawei.quickgame.ui.QuitGridAdViewManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *  退出广告框帮助类
 */
public class QuitGridAdManager {
    public static final String TAG = "QuitGridAdManager";

    /**
     * Shared instance returned by getInstance; the fields below carry state of this one object
     * across dialog shows.
     */
    public static final QuitGridAdManager INSTANCE = new QuitGridAdManager();

    /**
     * Divisor in calcGameColumns: if the ad count divided by it is below 2 the grid gets 3
     * columns, otherwise 6.
     */
    public static final int DEFAULT_COLUMN_COUNT = 3;

    /**
     * Column count for a single row of ads; when gameColumns equals it, reportAdExposureOnScroll
     * reports all ads at once.
     */
    public static final int MIN_COLUMN_COUNT = 3;

    /**
     * Column count used for 6 ads; in the plain exit layout it also widens the dialog in
     * setDialogWidth.
     */
    public static final int HIGH_COLUMN_COUNT = 6;

    /**
     * Number of columns of the 12-column grid whose width is the default dialog width.
     */
    public static final int SMALL_COLUMN_COUNT = 4;

    /**
     * Marks lastUiMode as not yet recorded, so onConfigurationChanged does not dismiss before the
     * first show.
     */
    public static final int NO_VALUE = -1;

    // 最小广告数量3个
    public static final int MIN_AD_COUNT = 3;

    // 最大广告数量6个
    public static final int MAX_AD_COUNT = 6;

    /**
     * Grid of the plain exit layout only; the combined layout never assigns it, so it keeps any
     * earlier value or stays null.
     */
    public RecyclerView gridRecyclerView;

    /**
     * Created anew in each createAdDialog; showGridAdsOnUi refreshes the grid through it after a
     * change-batch load.
     */
    public QuitGridAdViewManager adViewManager;

    /**
     * Either 3 or 6 once initGameColumns has run; 0 before the first dialog.
     */
    public int gameColumns = 0;

    /**
     * Ads on screen: a copy of the first 3 or 6 available ads, or null when fewer than 3 were
     * available; reportAdExposure indexes it in step with exposureFlags.
     */
    public List<Advertisement> gridAds;

    // 上一次 Configuration 配置
    public int lastUiMode = NO_VALUE;

    /**
     * Set true when the exit guide or this dialog is shown, false when the checks fail or
     * finishGame runs; read by isShown.
     */
    public boolean dialogShown;

    /**
     * One-count latch that the change-batch wait blocks on; releaseRequestLatch counts it down and
     * resets it to null.
     */
    public CountDownLatch requestLatch = null;

    /**
     * Dialog currently built; cleared on stay, close, uiMode change and finishGame, so
     * showIfNeeded and onConfigurationChanged do not act on a stale dialog.
     */
    public AlertDialog dialog;

    /**
     * Root view inflated in createAdDialog; the change button, the title texts and the API 23
     * width step all find their views through it.
     */
    public View gridAdView; // dialog中展示广告的

    /**
     * Loading view looked up on change clicks; its visibility doubles as the flag for a load in
     * progress.
     */
    public View changeButtonView; // 换一批按钮的view

    /**
     * Window width in pixels computed by setDialogWidth; 0 until the first computation, and handed
     * to the grid once layout runs.
     */
    public int dialogWidth;

    /**
     * One flag per entry of gridAds, true once that ad's exposure was reported, so each ad is
     * reported at most once per selection.
     */
    public List<Boolean> exposureFlags;

    /**
     * 单例复用。
     *
     * @return 实例对象
     */
    public static QuitGridAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 判断游戏退出时是否可以现实加桌退出弹窗
     *
     * @param activity 上下文
     * @return 判断结果
     */
    public static boolean canShowAddShortcut(Activity activity) {
        // App-market host: the shortcut prompt is allowed only when the remote dialog config
        // equals 1.
        if (OpenSourceManager.getInstance().isAppMarket()) {
            int isOpenByAppMarket = ShortcutConfigManager.getInstance().getDialogConfig(
                    activity, "game.mge.aglaunch.config");
            FastLogUtils.iF(TAG, "checkOpenSourceShowAddShortcut: isOpenByAppMarket value = " + isOpenByAppMarket);
            return 1 == isOpenByAppMarket;
        } else if (OpenSourceManager.getInstance().isLiteGamesHost(activity)) {
            // Second host check: any config value except 0 and 2 allows the prompt, for example 1
            // or 3.
            int isOpenByPetalLiteGame = ShortcutConfigManager.getInstance().getDialogConfig(
                    activity, "game.mge.mglaunch.config");
            FastLogUtils.iF(TAG, "checkOpenSourceShowAddShortcut: isOpenByPetalLiteGame value = "
                + isOpenByPetalLiteGame);
            return isOpenByPetalLiteGame != 0 && 2 != isOpenByPetalLiteGame;
        }
        // Any other host always allows the prompt.
        FastLogUtils.iF(TAG, "checkOpenSourceShowAddShortcut: is open by other.");
        return true;
    }

    /**
     *  判断是否可以创建桌面图标
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean canCreateShortcut(Activity activity) {
        // Checks run in sequence and any failing one returns false: host config, whitelist, the
        // user's no-more-reminders choice, the adapter, and finally an existing shortcut.
        if (!QuitGridAdManager.canShowAddShortcut(activity)) {
            return false;
        }

        List<String> nameList
            = NetworkLessWhiteListManager.INSTANCE.getPkgNameWhiteList(activity);

        // The whitelist is matched against the running game's category string; a listed game never
        // gets the shortcut dialog.
        boolean isContains = nameList.contains(QuickGameLoader.getInstance()
                .getGameInfo().getCategory());
        if (isContains) {
            FastLogUtils.iF(TAG,
                    "when we do ShowCreateShortcut  current game name is contains in NameWhiteList");
            return false;
        }

        // 用户已选择退出引导不再提醒
        if (QuickGameSpWrapper.getBooleanWithContext(activity, "exit_guide_hiboard_no_more_remind", false)) {
            FastLogUtils.wF(TAG, "exit not remind guide, create short cut not need.");
            return false;
        }

        FastAppAdAdapter adpater = AppContextHolder2.getInstance().getGameAdapter();
        // Without a game adapter there is no way to ask about shortcut support, so the plain exit
        // dialog is used.
        if (adpater == null) {
            FastLogUtils.wF(TAG, "gameAdapter is null");
            return false;
        }
        // Outside the package named here the adapter's answer is final; inside it, the adapter
        // must agree and no shortcut may exist yet for the game's category.
        if (!activity.getPackageName().equals("com.huawei.fastapp")) {
            return adpater.canShowAddShortcut(activity);
        }
        if (!adpater.canShowAddShortcut(activity)) {
            return false;
        }
        GameLaunchInfo info = QuickGameLoader.getInstance().getGameInfo();
        return !ShortcutCommonUtils.isRPKShortcutExist(activity.getApplicationContext(), info.getCategory());
    }

    /**
     * 根据实际情况控制显示广告的个数。
     *
     * @param advertisements 可用广告
     * @param isChangeAd 是否为换一批
     */
    public final void selectAdsToShow(List<Advertisement> advertisements, boolean isChangeAd) {
        // A change-batch keeps the current ad count: with 6 ads on screen and 8 new ones, the
        // first 6 new ones are taken. isAdsUpdatable must pass first, since it guarantees gridAds
        // is non-empty and the new list is at least as long, which subList needs.
        if (isChangeAd) {
            gridAds = new ArrayList<>(advertisements.subList(0, gridAds.size()));
            return;
        }

        // Fewer than 3 ads clears the selection, which makes isCanShowDialog refuse the dialog.
        if (advertisements.size() < MIN_AD_COUNT) {
            gridAds = null;
            return;
        }
        // 3 to 5 ads show 3, and 6 or more show 6: for 5 available ads the list becomes the first
        // 3, for 9 the first 6.
        int gridAdNum = 0;
        if (advertisements.size() >= MIN_AD_COUNT && advertisements.size() < MAX_AD_COUNT) {
            gridAdNum = MIN_AD_COUNT;
        } else if (advertisements.size() >= MAX_AD_COUNT) {
            gridAdNum = MAX_AD_COUNT;
        }
        FastLogUtils.iF(TAG, "to show gridAdNum = " + gridAdNum);
        // A new ArrayList detaches the selection from the data manager's list, so finishGame can
        // clear it without touching the source.
        gridAds = new ArrayList<>(advertisements.subList(0, gridAdNum));
    }

    public final boolean isActivityAlive(Activity activity) {
        // Dialog work must stop once the activity is finishing or destroyed; null counts as not
        // alive.
        return null != activity && !activity.isFinishing() && !activity.isDestroyed();
    }

    public final boolean isAdsUpdatable() {
        // Gate for a change-batch to replace the ads; any false result keeps the old ads on
        // screen.
        List<Advertisement> tempAdvertisements = GridAdsDataManager.getInstance().getAdvertisements();
        if (tempAdvertisements == null || tempAdvertisements.size() == 0) {
            FastLogUtils.wF(TAG, "after change ad, ad is null, use last ad");
            return false;
        }
        if (gridAds == null || gridAds.size() == 0) {
            FastLogUtils.wF(TAG, "after change ad, mGridAdsList is null, use last ad");
            return false;
        }
        // A shorter new list cannot fill the current count, for example 6 ads on screen but only 4
        // new ones.
        if (tempAdvertisements.size() < gridAds.size()) {
            FastLogUtils.iF(TAG, "after change ad, ad size less than the previous");
            return false;
        }
        return true;
    }

    public final boolean isGridAdEnabled(Context context) {
        // A null context counts as enabled.
        if (context == null) {
            return true;
        }
        AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);
        // A/B switch read from preferences, default "0": "1" and "2" each enable the grid in one
        // host package only, "3" disables it everywhere, and "0" or any unknown value enables it.
        String gridConfigValue = abTestConfigSp.getString("ab_test_config_sp_grid_key", "0");
        FastLogUtils.iF(TAG, "gridConfigValue = " + gridConfigValue);
        switch (gridConfigValue) {
            case "1":
                return "com.petal.litegames".equals(context.getPackageName());
            case "2":
                return "com.huawei.fastapp".equals(context.getPackageName());
            case "3":
                return false;
            default:
                return true;
        }
    }

    public final boolean awaitAdRequest() {
        // The field is read once into a local, so releaseRequestLatch nulling the field meanwhile
        // cannot break this wait.
        CountDownLatch latch = requestLatch;
        if (latch == null) { // 单独请求广告没有 reqestLatch
            return true;
        }

        // 超时或中断后仍继续刷新广告
        try {
            // Waits at most 10 seconds; every path returns true, so the caller goes on to the UI
            // refresh with whatever ads the data manager now holds.
            if (!latch.await(10, TimeUnit.SECONDS)) {
                FastLogUtils.wF(TAG, "awaitRequestGridAd timeout after 10s");
            }
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "awaitRequestGridAd InterruptedException");
        }
        return true;
    }

    public final void onGridDialogDismissed(Activity activity, DialogInterface dialog) {
        // Any dismissal, whatever its cause, starts a new background ad request.
        FastLogUtils.iF(TAG, "dialog onDismiss called");
        requestGridAdsInBackground(activity);
    }

    public final void reportAdExposureAt(Activity activity, boolean exposure, int position) {
        // Called by the exposure observer per item; a visible item reports only its own index, as
        // the range from position to position + 1.
        if (exposure) {
            reportAdExposure(activity, position, position + 1);
            FastLogUtils.iF(TAG, "report ad exposure position = " + position);
        }
    }

    public final void requestGridAds(Activity activity) {
        // A dead activity still releases the latch, so a waiting change-batch task is not blocked
        // for the full 10 seconds.
        if (!isActivityAlive(activity)) {
            releaseRequestLatch();
            return;
        }
        // Requests with the game's package name and grid slot id; results are later read through
        // GridAdsDataManager.getAdvertisements.
        GridAdsDataManager.getInstance().requestData(activity, QuickGameLoader.getInstance().getGamePackageName(),
                QuickGameLoader.getInstance().getGridSlotId());
    }

    public final void onChangeButtonClick(Activity activity, View view) {
        // The loading view stays visible from this click until showGridAdsOnUi hides it, so taps
        // during a load are ignored.
        if (changeButtonView != null && changeButtonView.getVisibility() == View.VISIBLE) {
            // Means we are loading Ads , so we don't need to request new ads again.
            FastLogUtils.iF(TAG, "change button is loading");
            return;
        }

        ExitDialogBI.reportChangeButtonClick(activity);
        if (gridRecyclerView != null) {
            // INVISIBLE rather than GONE keeps the grid's space, so the dialog does not shrink
            // while loading.
            gridRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (gridAdView != null) {
            // Looked up on each click; the field is null before the first click, so the guard
            // above lets that click through.
            changeButtonView = gridAdView.findViewById(R.id.vip_ad_replace_view);
            TextView changedPopupText = (TextView) changeButtonView.findViewById(R.id.change_button_change_view);
            // In age-adapt mode the loading text takes the button-height dimension as its size.
            if (changedPopupText != null && HwConfigurationUtils.isAgeAdaptMode(activity)) {
                changedPopupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
                        .getDimensionPixelSize(R.dimen.change_button_height));
                HwConfigurationUtils.setFontSizeHugeLevel2(activity,
                        changedPopupText,
                        activity.getResources()
                                .getDimensionPixelSize(R.dimen.change_button_height));
            }
            changeButtonView.setVisibility(View.VISIBLE);
        }

        // Order matters: the latch must exist before the request task can release it and before
        // the waiting task reads it.
        initRequestLatch();
        requestGridAdsInBackground(activity);
        waitForAdsAndShow(activity);
    }

    public final void resetDialogWidth() {
        // Re-applies the stored width after a configuration change; nothing happens without a
        // dialog or its window.
        if (dialog == null) {
            return;
        }

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }

        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.width = dialogWidth;
        FastLogUtils.iF(TAG, "reset GridAdDialog width = " + dialogWidth);
        dialogWindow.setAttributes(windowParams);
    }

    public final void showGridAdsOnUi(Activity activity) {
        // Runs on the UI thread after the wait; the loading view is hidden and the grid shown
        // again even when the ads are not replaced.
        if (changeButtonView != null) {
            changeButtonView.setVisibility(View.GONE);
        }
        if (gridRecyclerView != null) {
            gridRecyclerView.setVisibility(View.VISIBLE);
        }

        // Unable to update ,Keep modification Points, to keep original ads  for user.
        if (!isAdsUpdatable()) {
            return;
        }
        // Keeps the ad count and resets exposure flags; the plain-layout report then counts every
        // new ad once.
        initGridAdsList(true);
        adViewManager.refresh(gridAds, activity);
        reportGridAdShow(activity, false);
    }

    public final void showAdsAfterRequest(Activity activity) {
        // Runs on a background executor, since awaitAdRequest can block for up to 10 seconds.
        boolean success = awaitAdRequest();
        if (!success) {
            return;
        }

        if (!isActivityAlive(activity)) {
            return;
        }

        // View changes must happen on the UI thread, hence runOnUiThread.
        activity.runOnUiThread(() -> showGridAdsOnUi(activity));
    }

    /**
     * 判断dialog是否已经显示。
     *
     * @return 判断结果
     */
    public boolean isShown() {
        return dialogShown;
    }

    /**
     * 配置变化时重新设置弹框宽度，uiMode 变化时关闭弹框。
     *
     * @param activity activity
     */
    public void onConfigurationChanged(Activity activity) {
        FastLogUtils.iF(TAG, "onConfigurationChanged: "
                + activity.getResources().getConfiguration().orientation
                + " mLastUiMode: " + lastUiMode
                + " uiMode：" + activity.getResources().getConfiguration().uiMode);
        // Only a visible dialog is resized; the delayed path re-applies the stored width 100 ms
        // later, or computes it if none is stored yet.
        if (dialog != null && dialog.isShowing()) {
            FastLogUtils.iF(TAG, "onConfigurationChanged setDialogWidth");
            setDialogWidth(activity, true);
            // A uiMode change since show, such as a night-mode switch, dismisses the dialog, which
            // also fires the dismiss listener's background ad request.
            if (lastUiMode != NO_VALUE && activity.getResources().getConfiguration().uiMode != lastUiMode) {
                dialog.dismiss();
                dialog = null;
            }
        }
        // The exit guide dialog is dismissed on every configuration change, whether or not this
        // dialog exists.
        HiBoardGuideManager.getInstance().dismissDialogIfShowing(activity);
    }

    public final void reportAdExposure(Activity activity, int startIndex, int endExclusiveIndex) {
        // Reports the ads from startIndex up to but excluding endExclusiveIndex; the indexes must
        // lie within both gridAds and exposureFlags, which initExposureFlags keeps the same
        // length.
        Context context = activity.getApplicationContext();
        for (int i = startIndex; i < endExclusiveIndex; ++i) {
            if (exposureFlags.get(i)) {
                FastLogUtils.iF(TAG, "already exposure");
                continue;
            }

            // The flag is set before reporting, so a later call for the same index skips it.
            exposureFlags.set(i, true);

            Advertisement ad = gridAds.get(i);
            FastLogUtils.iF(TAG, "reportAdExposure appName = " + ad.getAppName());
            // Sources 1 and 2 go to separate reporters; any other source is only logged, but its
            // flag stays set.
            if (ad.getSource() == 1) {
                ExitDialogBI.reportPPSAdShow(context, ad);
            } else if (ad.getSource() == 2) {
                ExitDialogBI.reportGEPAdShow(context, ad);
            } else {
                FastLogUtils.wF(TAG, "advertisement.getSource() = " + ad.getSource());
            }
        }
    }

    public final void reportAdExposureOnScroll(Activity activity) {
        // With 3 columns the ads fill one row, so all of them are reported now: gameColumns 3
        // reports indexes 0, 1 and 2.
        if (gameColumns == MIN_COLUMN_COUNT) {
            reportAdExposure(activity, 0, gameColumns);
            return;
        }

        // With 6 columns, exposure in the combined layout is reported item by item as the observer
        // sees each one become visible.
        RecyclerView recyclerView = gridAdView.findViewById(R.id.grid_ad_combined_recycler_view);
        new ExposureObserver().observe(recyclerView,
                (boolean exposure, int position) -> reportAdExposureAt(activity, exposure, position));
    }

    public final void reportGridAdShow(Activity activity, boolean isShortcut) {
        // isShortcut carries the combined-layout flag passed from the show listener.
        if (null == activity || null == gridAds) {
            FastLogUtils.eF(TAG, "reportGridAdShow params null");
            return;
        }

        if (isShortcut) {
            reportAdExposureOnScroll(activity);
            return;
        }

        // The plain layout reports the whole list at once.
        reportAdExposure(activity, 0, gridAds.size());
    }

    public final void requestGridAdsInBackground(Activity activity) {
        // Runs the request off the calling thread on the shared background executor.
        Runnable task = () -> requestGridAds(activity);
        BackgroundExecutor.getExecutor().execute(task);
    }

    public final void initGridAdsList(boolean isChangeAd) {
        // With no available ads, gridAds and the flags stay as they were.
        List<Advertisement> advertisementList = GridAdsDataManager.getInstance().getAdvertisements();
        if (advertisementList == null || advertisementList.size() == 0) {
            FastLogUtils.iF(TAG, "initGridAdsList, advertisementList null");
            return;
        }

        // 根据实际情况控制显示广告的个数
        selectAdsToShow(advertisementList, isChangeAd);

        // Flags are rebuilt after every selection, so exposure is reported once per new batch.
        initExposureFlags();
    }

    public final void setChangeListener(Activity activity) {
        // Only the plain exit layout wires the change-batch text; showExitDialog calls this after
        // creating that dialog.
        if (gridAdView == null) {
            FastLogUtils.wF(TAG, "setChangeListener, mQuitGridAdView null");
            return;
        }

        TextView changeView = (TextView) gridAdView.findViewById(R.id.change_button_text_view);
        if (changeView == null) {
            FastLogUtils.wF(TAG, "setChangeListener, changeView null");
            return;
        }

        changeView.setOnClickListener(view -> onChangeButtonClick(activity, view));
    }

    public final void setDialogWidth(Activity activity, boolean isDelay) {
        // Delayed path used on configuration change: with a width already known, it only
        // re-applies it after 100 ms through a Handler on the calling thread's looper.
        if (isDelay && dialogWidth > 0) {
            new Handler().postDelayed(this::resetDialogWidth, 100);
            return;
        }
        // A 12-column layout grid updated for the current window; the default width spans 4 of its
        // columns.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity, 12);
        hwColumnSystem.updateConfigation(activity);
        FastLogUtils.iF(TAG,
            "TotalColumnCount: " + hwColumnSystem.getTotalColumnCount()
                + ",ColumnWidth: " + hwColumnSystem.getColumnWidth(1)
                + ",Gutter: " + hwColumnSystem.getGutter()
                + ",Margin: " + hwColumnSystem.getMargin()
                + ",mGameColumns: " + gameColumns);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        params.width = (int) hwColumnSystem.getColumnWidth(SMALL_COLUMN_COUNT);

        // Only the plain dialog with 6 columns widens. On a 12- or 8-column screen it takes 6
        // columns plus 2 gutters. It is then raised to at least 72 dp per column plus 14 dp per
        // gap, i.e. 6×72 + 5×14 = 502 dp in pixels.
        if (!canCreateShortcut(activity) && gameColumns == HIGH_COLUMN_COUNT) {
            if (ColumnSystemUtils.isTwelveColumns(hwColumnSystem)
                    || ColumnSystemUtils.isEightColumns(hwColumnSystem)) {
                params.width = (int) hwColumnSystem.getColumnWidth(6)
                    + hwColumnSystem.getGutter() * 2;
            }

            int minWidth = QAViewUtils.dip2px(72) * gameColumns + QAViewUtils.dip2px(14) * (gameColumns - 1);
            FastLogUtils.iF(TAG, "minWidth = " + minWidth);
            if (params.width < minWidth) {
                params.width = minWidth;
            }
        }

        // Stored for resetDialogWidth and for the grid, which receives it in startShow after
        // layout.
        dialogWidth = params.width;
        FastLogUtils.iF(TAG, "GridAdDialog width = " + dialogWidth);
        dialogWindow.setAttributes(params);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 23 and lower the same width is also written to the view three parents above
        // gridAdView, cast to whichever of the three LayoutParams types it carries; any other type
        // is left unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            View dialogResourceView = (ViewGroup) gridAdView.getParent().getParent().getParent();
            ViewGroup.LayoutParams params1 = dialogResourceView.getLayoutParams();
            if (params1 instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dialogResourceView.getLayoutParams();
                params2.width = params.width;
                dialogResourceView.setLayoutParams(params2);
            } else if (params1 instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dialogResourceView.getLayoutParams();
                params2.width = params.width;
                dialogResourceView.setLayoutParams(params2);
            } else if (params1 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dialogResourceView.getLayoutParams();
                params2.width = params.width;
                dialogResourceView.setLayoutParams(params2);
            }
        }
    }

    public final void initRequestLatch() {
        if (requestLatch != null) { // 上次没有结束，进行中。
            return;
        }

        // Count 1: the first releaseRequestLatch frees every waiter.
        requestLatch = new CountDownLatch(1);
    }

    public final void showExitDialog(Activity activity) {
        // canCreateShortcut picks the layout: the combined shortcut dialog, or the plain ad grid
        // with a change-batch button.
        if (canCreateShortcut(activity)) {
            dialog = createShortcutDialog(activity);
            ExitDialogBI.reportExitDialogShow(activity, ExitDialogBI.ExitDialogAdState.WITH_AD,
                    ExitDialogBI.ExitDialogShortcutState.WITH_SHORTCUT);
        } else {
            dialog = createExitDialog(activity);
            ExitDialogBI.reportExitDialogShow(activity, ExitDialogBI.ExitDialogAdState.WITH_AD,
                    ExitDialogBI.ExitDialogShortcutState.WITHOUT_SHORTCUT);
            setChangeListener(activity);
        }

        if (dialog == null) {
            FastLogUtils.eF(TAG, "quidGridAdDialog null");
            return;
        }
        // Shown before styling and sizing, because AlertDialog buttons exist only after show.
        dialog.show();
        // uiMode captured at show time for the comparison in onConfigurationChanged.
        lastUiMode = activity.getResources().getConfiguration().uiMode;
        DialogStyleUtils.setTitleAndMessageStyle(activity, dialog, 1896350590, 1896350592);
        // Button colors depend on the API level and the layout; canCreateShortcut is evaluated
        // again for each branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (canCreateShortcut(activity)) {
                TextView tv = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (tv != null) {
                    tv.setTextColor(activity.getResources().getColor(R.color.text_emui_blue_light));
                }
            }
        } else {
            if (canCreateShortcut(activity)) {
                DialogStyleUtils.setButtonTextColors(activity, dialog, R.color.text_emui_blue_dark,
                        R.color.text_emui_blue_light);
                DialogStyleUtils.setButtonColor(activity, dialog, R.color.text_emui_blue_light);
            } else {
                DialogStyleUtils.setButtonTextColors(activity, dialog, R.color.text_emui_blue_light,
                        R.color.text_emui_blue_light);
            }
        }
        // Width is computed last; the grid's global-layout listener reads dialogWidth when it
        // first fires.
        setDialogWidth(activity, false);
    }

    /**
     * 判断是否显示弹框，如果显示，则之后会显示弹框。
     *
     * @param context 上下文
     * @return 判断结果
     */
    public boolean showIfNeeded(Activity context) {
        WeakReference<Activity> activityWeakRef = new WeakReference<>(context);
        Activity activity = activityWeakRef.get();

        // The exit guide takes precedence; when it is shown, no ad dialog is built.
        if (HiBoardGuideManager.getInstance().tryShowExitGuide(activity)) {
            dialogShown = true;
            return true;
        }

        // A dialog already on screen takes the exit request again without being rebuilt.
        if (dialog != null && dialog.isShowing()) {
            FastLogUtils.iF(TAG, "dialog isShowing");
            return true;
        }
        // 最后判断是否显示，已最终结果为基准。
        if (!isCanShowDialog(activity)) {
            // A refusal is still reported, as a dialog without ad and without shortcut.
            ExitDialogBI.reportExitDialogShow(activity, ExitDialogBI.ExitDialogAdState.WITHOUT_AD,
                    ExitDialogBI.ExitDialogShortcutState.WITHOUT_SHORTCUT);
            dialogShown = false;
            return false;
        }
        dialogShown = true;
        // Columns depend on gridAds, which isCanShowDialog has just selected, so this order is
        // required.
        initGameColumns(activity);
        showExitDialog(activity);
        return true;
    }

    public final void waitForAdsAndShow(Activity activity) {
        Runnable task = () -> showAdsAfterRequest(activity);
        BackgroundExecutor.getExecutor().execute(task);
    }

    /**
     * 判断dialog是否可以显示。
     *
     * @return 判断结果
     */
    public boolean isCanShowDialog(Activity activity) {
        // Checks in order: activity alive, network, A/B switch, trial mode, child mode, then
        // enough ads; the first failure returns false.
        if (!isActivityAlive(activity)) {
            FastLogUtils.wF(TAG, "isCanShowDialog activity null");
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            FastLogUtils.wF(TAG, "network is not available");
            return false;
        }

        if (!isGridAdEnabled(activity)) {
            FastLogUtils.wF(TAG, "isCanShowDialog disable grid");
            return false;
        }

        if (RunModeManager.getInstance().isTrialMode()) { // 测试模式不弹九宫格
            FastLogUtils.wF(TAG, "isCanShowDialog in trial mode");
            return false;
        }

        if (RunModeManager.getInstance().isChildMode()) { // 儿童模式不弹九宫格
            FastLogUtils.wF(TAG, "isCanShowDialog in child mode");
            return false;
        }

        // Side effect: selects gridAds and resets exposure flags for the dialog about to be built.
        initGridAdsList(false);

        if (gridAds == null || gridAds.isEmpty()) {
            FastLogUtils.wF(TAG, "isCanShowDialog grid ad num < 3, not show grid ad dialog");
            return false;
        }

        return true;
    }

    public void releaseRequestLatch() {
        // Counts down so every task blocked in awaitAdRequest resumes, then clears the field so
        // the next change click creates a new latch.
        CountDownLatch latch = requestLatch;
        if (latch == null) {
            return;
        }

        latch.countDown();
        requestLatch = null;
    }

    /**
     * 根据广告数量确定展示列数。
     *
     * @param gridAdsSize 广告数量
     * @return 归类结果
     */
    public int calcGameColumns(int gridAdsSize) {
        // Example: 3 ads give 3 / 3 = 1, below 2, so 3 columns; 6 ads give 2, so 6 columns.
        return gridAdsSize / DEFAULT_COLUMN_COUNT < 2 ? MIN_COLUMN_COUNT : HIGH_COLUMN_COUNT;
    }

    public final void finishGame(Activity activity) {
        // The shortcut floating view is removed first, even when the activity is null.
        ShortcutWindow.getInstance().removeShortcutView();
        if (activity == null) {
            FastLogUtils.eF(TAG, "finishGame activity null");
            return;
        }

        // A finishing activity only resets the shown flag; dialog keeps its value.
        if (activity.isFinishing() || activity.isDestroyed()) {
            dialogShown = false;
            return;
        }

        // In the host package named here the task moves to the back and the ads are kept;
        // elsewhere the ads are cleared and the activity finishes.
        if ("com.petal.litegames".equals(activity.getPackageName())) {
            FastLogUtils.iF(TAG, "moveTaskToBack");
            activity.moveTaskToBack(true);
        } else {
            if (gridAds != null) {
                gridAds.clear();
            }
            GridAdsDataManager.getInstance().clearAdvertisements();
            activity.finish();
        }
        dialogShown = false;
        dialog = null;
    }

    public final AlertDialog createAdDialog(Activity activity, AlertDialog.Builder builder, boolean isCombinedDalog) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // This temporary manager only checks whether the ads carry text, which decides the grid
        // heights below.
        QuitGridAdViewManager viewManager = new QuitGridAdViewManager(activity);
        boolean isValidAdText = viewManager.hasValidAdText(gridAds, activity);
        if (!isCombinedDalog) { // 单个广告Dialog.
            gridAdView = layoutInflater.inflate(
                    HwConfigurationUtils.isAgeAdaptMode(activity)
                            ? (DeviceInfoUtil.isLandscape(activity) ? R.layout.quit_grid_ad_dialog_age_adapt_land
                            : R.layout.quit_grid_ad_dialog_age_adapt) : R.layout.quit_grid_ad_dialog, null, false);
            gridRecyclerView = gridAdView.findViewById(R.id.grid_ad_recycler_view);

            // 按广告行数设置最小高度
            if (DeviceInfoUtil.isLandscape(activity)) {
                gridRecyclerView.setMinimumHeight(
                        isValidAdText ? QAViewUtils.dip2px(107) : QAViewUtils.dip2px(89));
            } else {
                if (gridAds.size() == MAX_AD_COUNT) {
                    gridRecyclerView.setMinimumHeight(
                            isValidAdText ? QAViewUtils.dip2px(218) : QAViewUtils.dip2px(182));
                } else {
                    gridRecyclerView.setMinimumHeight(
                            isValidAdText ? QAViewUtils.dip2px(107) : QAViewUtils.dip2px(89));
                }
            }
        } else {
            gridAdView = layoutInflater.inflate(R.layout.quit_grid_ad_dialog_combined, null, false);
        }
        // Without start app info no dialog is returned, and showExitDialog then logs and stops.
        AppInfo packageInfo = AppInfoManager.getInstance().getStartAppInfo();
        if (packageInfo == null) {
            FastLogUtils.eF(TAG, "packageInfo null");
            return null;
        }
        adViewManager = new QuitGridAdViewManager(activity);
        adViewManager.initGridAdView(gridAdView, isCombinedDalog);
        // 宽度确定之后再设置广告
        gridAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adViewManager
                        .startShow(gridAds, packageInfo.getPackageName(), dialogWidth, gameColumns, isCombinedDalog);
                gridAdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Not cancelable: back or an outside touch cannot close it, only the buttons and handlers
        // set here.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        TextView tipsTitleTextView = (TextView) gridAdView.findViewById(R.id.text_tips_title);
        TextView exitTitleTextView = (TextView) gridAdView.findViewById(R.id.text_exit_title);
        TextView changeTextView = (TextView) gridAdView.findViewById(R.id.change_button_text_view);
        // All three texts must exist for the age-adapt resize; if any is missing, none is resized.
        if (null != tipsTitleTextView && null != exitTitleTextView && null != changeTextView
                && HwConfigurationUtils.isAgeAdaptMode(activity)) {
            tipsTitleTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimensionPixelSize(R.dimen.exit_tips_title_text_size));
            HwConfigurationUtils.setFontSizeHugeLevel2(activity,
                    tipsTitleTextView,
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.exit_tips_title_text_size));
            exitTitleTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimensionPixelSize(R.dimen.exit_title_text_size));
            HwConfigurationUtils.setFontSizeHugeLevel2(activity,
                    exitTitleTextView,
                    activity.getResources().getDimensionPixelSize(R.dimen.exit_title_text_size));
            changeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimensionPixelSize(R.dimen.change_button_height));
            HwConfigurationUtils.setFontSizeHugeLevel2(activity,
                    changeTextView,
                    activity.getResources().getDimensionPixelSize(R.dimen.change_button_height));
        }

        alertDialog.setView(gridAdView);
        final AlertDialog dialog = alertDialog;
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialoginterface) {
                FastLogUtils.iF(TAG, "dialog show");
                final Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
                final Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                // Plain layout only: age-adapt mode uses the dimension size, otherwise 16 sp.
                if (!isCombinedDalog && null != positiveButton && null != negativeButton) {
                    float textSize = activity.getResources().getDimensionPixelSize(R.dimen.exit_button_text_size);
                    if (HwConfigurationUtils.isAgeAdaptMode(activity)) {
                        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        HwConfigurationUtils.setFontSizeHugeLevel2(activity, positiveButton, textSize);
                        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        HwConfigurationUtils.setFontSizeHugeLevel2(activity, negativeButton, textSize);
                    } else {
                        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                }
                // Exposure reporting starts when the dialog is actually on screen.
                reportGridAdShow(activity, isCombinedDalog);
            }
        });
        // Dismissal by any path leads to onGridDialogDismissed.
        alertDialog.setOnDismissListener(dialogInterface -> onGridDialogDismissed(activity, dialogInterface));
        DialogStyleHelper.applyDialogStyle(alertDialog);
        return alertDialog;
    }

    public final AlertDialog createExitDialog(Activity activity) {
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);

        builder.setPositiveButton(activity.getResources().getString(R.string.exit_vip_exit_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit: report, leave the game, then clear the relation id used by the
                        // reports.
                        ExitDialogBI.reportExitButtonClick(activity);
                        finishGame(activity);
                        ExitDialogBI.clearRelationId();
                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.exit_vip_stay_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stay: closes the dialog and drops the field so later calls build a new
                        // one; dialogShown is not reset here.
                        dialog.dismiss();
                        QuitGridAdManager.this.dialog = null;
                        ExitDialogBI.reportContinueButtonClick(activity);
                        ExitDialogBI.clearRelationId();
                    }
                });
        return createAdDialog(activity, builder, false);
    }

    public final AlertDialog createShortcutDialog(Activity activity) {
        AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
        builder.setPositiveButton(activity.getResources()
                        .getString(R.string.exit_ad_shortcut_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds the shortcut, reports a true result, then leaves the game.
                        ExitDialogBI.reportAdShortcutButtonClick(activity);
                        ShortcutCommonUtils.addShortcut();
                        BiReporter.getInstance().reportAddShortcutResult(activity,
                                BiReporter.BiReportSource.FROM_DIALOG, "true");
                        finishGame(activity);
                        ExitDialogBI.clearRelationId();
                    }
                });

        builder.setNegativeButton(activity.getResources()
                        .getString(R.string.exit_ad_exit_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves without a shortcut; the result is reported as false.
                        ExitDialogBI.reportExitButtonClick(activity);
                        finishGame(activity);
                        BiReporter.getInstance().reportAddShortcutResult(activity,
                                BiReporter.BiReportSource.FROM_DIALOG, "false");
                        ExitDialogBI.clearRelationId();
                    }
                });
        AlertDialog actualDialog = createAdDialog(activity, builder, true);
        // The content area acts as a close control that dismisses without leaving the game. It
        // uses the field dialog, which showExitDialog assigns from this method's result before any
        // click can occur.
        View vipContentView = gridAdView.findViewById(R.id.common_content_layout);
        vipContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitDialogBI.reportCloseAdsButtonClick(activity);
                dialog.dismiss();
                dialog = null;
                BiReporter.getInstance().reportAddShortcutResult(activity,
                        BiReporter.BiReportSource.FROM_DIALOG, "false");
                ExitDialogBI.clearRelationId();
            }
        });
        return actualDialog;
    }

    public final void initExposureFlags() {
        // An empty selection leaves the old flags in place.
        if (gridAds == null || gridAds.size() == 0) {
            FastLogUtils.iF(TAG, "mGridAdsList is empty");
            return;
        }

        // Reuses the list after clearing it, then adds one false per ad so the indexes match
        // gridAds.
        if (exposureFlags == null) {
            exposureFlags = new ArrayList<>(gridAds.size());
        } else {
            exposureFlags.clear();
        }

        for (int i = 0; i < gridAds.size(); ++i) {
            exposureFlags.add(false);
        }
    }

    public final void initGameColumns(Activity activity) {
        // Shortcut dialog: columns follow the ad count, 3 or 6.
        if (canCreateShortcut(activity)) {
            gameColumns = calcGameColumns(gridAds.size());
            return;
        }

        // Plain dialog: 6 columns only when the activity requests landscape and 6 ads are shown;
        // otherwise 3 columns, so 6 ads in portrait form two rows of 3.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            gameColumns = calcGameColumns(gridAds.size());
        } else {
            gameColumns = MIN_COLUMN_COUNT;
        }
    }
}
