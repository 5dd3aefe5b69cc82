/*
 * Decides whether to show an exit dialog with grid ads when a game is quit, builds it and reports
 * its ad exposures, keeping all state in one shared instance. tryShowDialog runs the checks, then
 * trimAdvertisements, adjustGridCount and showDialog in that order, each relying on the list and
 * counts left by the step before. showDialog uses isAdEligible to pick the add-shortcut layout or
 * the plain exit layout, createDialog inflates it and defers filling the grid until first layout,
 * and setDialogWidth sizes the window afterwards. Exposure reports fire from the dialog's show
 * listener, and finishGame clears the ads and closes the activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;
import com.huawei.quickgame.module.ad.gridads.GridAdsDataManager;
import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;
import com.huawei.quickgame.module.exitdialog.ExitDialogBI;
import com.huawei.quickgame.module.shortcut.ShortcutCommonUtils;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;
import com.huawei.quickgame.ui.QuitGridAdViewManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.List;

public class GridAdDialogManager {
    /**
     * Largest list kept after trimming; a list of exactly this size also gets the taller portrait
     * list and the wider width path.
     */
    public static final int MAX_ADS = 6;
    public static final int MIN_ADS_PER_ROW = 3;
    /**
     * Number of grid columns the dialog spans in the default width.
     */
    public static final int DIALOG_COLUMN_SPAN = 4;
    /**
     * Used as MIN_COLUMNS - 1, i.e. 2, in calculateGridColumns.
     */
    public static final int MIN_COLUMNS = 3;
    /**
     * Lists shorter than this are rejected by checkShowConditions, and lists of 3 to 5 are cut to
     * this many.
     */
    public static final int AD_COUNT_PER_PAGE = 3;

    /**
     * Single shared instance, so the fields below persist between calls and between dialogs.
     */
    public static final GridAdDialogManager INSTANCE = new GridAdDialogManager();
    public static final String TAG = "QuitGridAdManager";

    /**
     * Trimmed in place by trimAdvertisements, read by index when reporting exposures, and cleared
     * by finishGame.
     */
    public List<Advertisement> advertisements;
    /**
     * Grid cells to lay out, set to 3 or 6 by adjustGridCount; 0 until then.
     */
    public int gridAdCount = 0;

    /**
     * Last width applied to the dialog window in pixels; 0 until setDialogWidth first runs, and
     * reused on configuration changes.
     */
    public int dialogWidth;
    /**
     * True once an exit guide or a dialog has been started; reset when the checks fail or
     * finishGame runs on a live activity.
     */
    public boolean adShowing;

    public View dialogView;
    public AlertDialog dialog;

    public static GridAdDialogManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * Returns true when an exit guide was shown, a dialog is already up, or a new dialog was
     * started; false only when checkShowConditions fails, after reporting a show with neither ad
     * nor shortcut.
     */
    public boolean tryShowDialog(final Activity activity) {
        if (HiBoardGuideManager.getInstance().tryShowExitGuide(activity)) {
            adShowing = true;
            return true;
        }

        // Keeps a repeated call from building a second dialog over the visible one.
        if (dialog != null && dialog.isShowing()) {
            FastLogUtils.iF(TAG, "dialog isShowing");
            return true;
        }

        if (!checkShowConditions(activity)) {
            ExitDialogBI.reportExitDialogShow(activity, ExitDialogBI.ExitDialogAdState.WITHOUT_AD,
                ExitDialogBI.ExitDialogShortcutState.WITHOUT_SHORTCUT);
            adShowing = false;
            return false;
        }

        adShowing = true;
        // Trimming must come first: adjustGridCount and createDialog size the grid from the
        // trimmed list, and showDialog then reads gridAdCount.
        trimAdvertisements();
        adjustGridCount(activity);
        showDialog(activity);
        return true;
    }

    /**
     * With isConfigChange and a width already known, only reapplies dialogWidth; otherwise
     * computes a fresh width from a 12-column grid and stores it. Requires dialog to be set, since
     * its window is read without a null check on dialog.
     */
    public final void setDialogWidth(Activity activity, final boolean isConfigChange) {
        if (isConfigChange && dialogWidth > 0) {
            // Width already calculated, reapply it after a short delay
            new Handler().postDelayed(() -> resetDialogWidth(), 100L);
        } else {
            // Calculate width based on column system
            HwColumnSystem columnSystem = new HwColumnSystem(activity, 12);
            columnSystem.updateConfigation(activity);
            FastLogUtils.iF(TAG, "TotalColumnCount: " + columnSystem.getTotalColumnCount()
                + ",ColumnWidth: " + columnSystem.getColumnWidth(1) + ",Gutter: "
                + columnSystem.getGutter() + ",Margin: " + columnSystem.getMargin()
                + ",mGameColumns: " + gridAdCount);
            
            // Set grid ad dialog width
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Default width spans four grid columns.
            params.width = (int) columnSystem.getColumnWidth(DIALOG_COLUMN_SPAN);
            
            // Widening applies only to the plain exit dialog showing six ads.
            if (!isAdEligible(activity) && gridAdCount == MAX_ADS) {
                if (ColumnSystemUtils.isEightColumns(columnSystem)
                    || ColumnSystemUtils.isTwelveColumns(columnSystem)) {
                    // On 8- or 12-column layouts, six columns plus two gutters.
                    params.width = (int) columnSystem.getColumnWidth(6) + 2 * columnSystem.getGutter();
                }
                // Six cells plus five gaps: at a density of 2, 144*6 + 28*5 = 1004 px, which
                // becomes the floor for params.width.
                int minWidth = QAViewUtils.dip2px(72.0F) * gridAdCount
                    + QAViewUtils.dip2px(14.0F) * (gridAdCount - 1);
                FastLogUtils.iF(TAG, "minWidth = " + minWidth);
                if (params.width < minWidth) {
                    params.width = minWidth;
                }
            }
            // Stored so later configuration changes can reapply it without recomputing.
            dialogWidth = params.width;
            FastLogUtils.iF(TAG, "GridAdDialog width = " + dialogWidth);
            
            window.setAttributes(params);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            // On API 23 and below, also apply the width to the dialog's container view
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                // Walks three parents up from dialogView and sets that view's width when its
                // params are Frame, Linear or Relative layout params; any other type is left as it
                // is.
                View root = (ViewGroup) dialogView.getParent().getParent().getParent();
                ViewGroup.LayoutParams rootParams = root.getLayoutParams();
                if (rootParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) root.getLayoutParams();
                    frameParams.width = params.width;
                    root.setLayoutParams(frameParams);
                } else if (rootParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) root.getLayoutParams();
                    linearParams.width = params.width;
                    root.setLayoutParams(linearParams);
                } else if (rootParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
                    relativeParams.width = params.width;
                    root.setLayoutParams(relativeParams);
                }
            }
        }
    }

    /**
     * False when no adapter exists; otherwise true when the adapter allows an add-shortcut offer,
     * and for one specific package name only if no shortcut for the current game's icon path
     * exists yet.
     */
    public static boolean isAdEligible(Activity activity) {
        FastAppAdAdapter adapter = AppContextHolder2.getInstance().getGameAdapter();
        if (adapter == null) {
            FastLogUtils.wF(TAG, "gameAdapter is null");
            return false;
        }
        if (!activity.getPackageName().equals("com.huawei.fastapp")) {
            return adapter.canShowAddShortcut(activity);
        }

        if (!adapter.canShowAddShortcut(activity)) {
            return false;
        }
        CardInfo3 cardInfo = GameLauncher.getInstance().getGameInfo();
        return !ShortcutCommonUtils.isRPKShortcutExist(activity.getApplicationContext(), cardInfo.getIconPath());
    }

    /**
     * Runs the checks in order and returns false at the first failure after logging it; ads are
     * fetched only when the current list is null or empty.
     */
    public boolean checkShowConditions(Activity activity) {
        if (activity == null) {
            FastLogUtils.wF(TAG, "isCanShowDialog activity null");
            return false;
        }

        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            FastLogUtils.wF(TAG, "network is not available");
            return false;
        }

        if (!isGridEnabled(activity)) {
            FastLogUtils.wF(TAG, "isCanShowDialog disable grid");
            return false;
        }

        if (RunModeManager.getInstance().isTrialMode()) {
            FastLogUtils.wF(TAG, "isCanShowDialog in trial mode");
            return false;
        }

        if (RunModeManager.getInstance().isChildMode()) {
            FastLogUtils.wF(TAG, "isCanShowDialog in child mode");
            return false;
        }

        if (advertisements == null || advertisements.size() == 0) {
            advertisements = GridAdsDataManager.getInstance().getAdvertisements();
        }
        // Integer division: 2 ads give 2/3 = 0 and are rejected, 3 give 1 and pass.
        if (advertisements == null || advertisements.size() / AD_COUNT_PER_PAGE < 1) {
            FastLogUtils.wF(TAG, "isCanShowDialog grid ad num < 3, not show grid ad dialog");
            return false;
        }
        return true;
    }

    /**
     * The shortcut layout reports through scroll tracking; the exit layout reports every ad in the
     * list at once.
     */
    public final void reportAdShow(Activity activity) {
        if (activity == null || advertisements == null) {
            FastLogUtils.eF(TAG, "reportGridAdShow params null");
            return;
        }
        boolean isAdEligible = isAdEligible(activity);
        if (isAdEligible) {
            trackExposureOnScroll(activity);
        } else {
            reportAdExposure(activity, 0, advertisements.size());
        }
    }

    /**
     * Acts only while the dialog is visible, and passes true so the stored width is reused.
     */
    public void onConfigurationChanged(Activity activity) {
        FastLogUtils.iF(TAG,
            "onConfigurationChanged：" + activity.getResources().getConfiguration().orientation);
        if (dialog != null && dialog.isShowing()) {
            FastLogUtils.iF(TAG, "onConfigurationChanged setDialogWidth");
            setDialogWidth(activity, true);
        }
    }

    /**
     * Reads an A/B value: "1" and "2" each enable the grid for one specific package name only, "3"
     * disables it, and any other value, including the default "0", enables it.
     */
    public final boolean isGridEnabled(Context context) {
        AbTestConfigSp abTestConfigSp = new AbTestConfigSp(context);
        String gridConfigValue = abTestConfigSp.getString("ab_test_config_sp_grid_key", "0");
        FastLogUtils.iF(TAG, "gridConfigValue = " + gridConfigValue);
        switch (gridConfigValue) {
            case "1":
                return context.getPackageName().equals("com.petal.litegames");
            case "2":
                return context.getPackageName().equals("com.huawei.fastapp");
            case "3":
                return false;
            default:
                return true;
        }
    }

    /**
     * With three cells all ads are reported at once; otherwise each position is tracked as the
     * list scrolls.
     */
    public final void trackExposureOnScroll(Activity activity) {
        if (gridAdCount == AD_COUNT_PER_PAGE) {
            reportAdExposure(activity, 0, gridAdCount);
            return;
        }
        // One flag per cell, indexed by adapter position, so position must lie in 0 to gridAdCount
        // - 1.
        List<Boolean> reported = new ArrayList<>();
        for (int i = 0; i < gridAdCount; i++) {
            reported.add(false);
        }
        RecyclerView adList = (RecyclerView) dialogView.findViewById(R.id.shortcut_ad_list);
        ViewExposeHelper exposeHelper = new ViewExposeHelper();
        exposeHelper.init(adList, (visible, position) -> onAdVisibilityChanged(reported,
            activity, visible, position));
    }

    /**
     * Reports a position once per visible spell: becoming visible reports and marks it, becoming
     * hidden unmarks it, so position 4 shown, hidden and shown again is reported twice as the
     * range [4, 5).
     */
    public final void onAdVisibilityChanged(List<Boolean> reported, Activity activity,
                                       boolean visible, int position) {
        if (!reported.get(position) && visible) {
            reported.set(position, true);
            reportAdExposure(activity, position, position + 1);
            FastLogUtils.iF(TAG, "report ad exposure position = " + position);
        } else if (reported.get(position) && !visible) {
            reported.set(position, false);
        }
    }

    /**
     * Both branches report a show with ads, differing only in the shortcut state. Nothing is shown
     * when createDialog returns null; otherwise buttons are styled per API level and the width is
     * applied after show().
     */
    public final void showDialog(Activity activity) {
        if (isAdEligible(activity)) {
            dialog = createAdShortcutDialog(activity);
            ExitDialogBI.reportExitDialogShow(activity, ExitDialogBI.ExitDialogAdState.WITH_AD,
                ExitDialogBI.ExitDialogShortcutState.WITH_SHORTCUT);
        } else {
            dialog = createExitDialog(activity);
            ExitDialogBI.reportExitDialogShow(activity, ExitDialogBI.ExitDialogAdState.WITH_AD,
                ExitDialogBI.ExitDialogShortcutState.WITHOUT_SHORTCUT);
        }
        if (dialog == null) {
            FastLogUtils.eF(TAG, "quidGridAdDialog null");
            return;
        }
        dialog.show();
        DialogUtil2.setDialogBackground(activity, dialog, R.drawable.white_end,
            R.drawable.white_start);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // On API 23 and below only the shortcut dialog's positive button text is recoloured.
            if (isAdEligible(activity)) {
                TextView positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(activity.getResources().getColor(R.color.color_primary_blue));
                }
            }
        } else {
            if (isAdEligible(activity)) {
                DialogUtil2.setDialogButtonColors(activity, dialog,
                    R.color.btn_text_white_disable_color, R.color.color_primary_blue);
                DialogUtil2.setDialogButtonBackground(activity, dialog, R.color.color_primary_blue);
            } else {
                DialogUtil2.setDialogButtonColors(activity, dialog,
                    R.color.color_primary_blue, R.color.color_primary_blue);
            }
        }
        setDialogWidth(activity, false);
    }

    /**
     * Positive adds a shortcut and finishes the game, negative finishes it, and the close view
     * only dismisses, so the player stays in the game.
     */
    public final AlertDialog createAdShortcutDialog(final Activity activity) {
        AlertDialog.Builder builder = DialogUtil2.createPositiveBuilder(activity);
        builder.setPositiveButton(activity.getResources().getString(R.string.create_shortcut),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ExitDialogBI.reportAdShortcutButtonClick(activity);
                    ShortcutCommonUtils.addShortcut();
                    BiReporter.getInstance().reportAddShortcutResult(activity,
                        BiReporter.BiReportSource.FROM_DIALOG, "true");
                    finishGame(activity);
                }
            });
        builder.setNegativeButton(activity.getResources().getString(R.string.exit),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ExitDialogBI.reportExitButtonClick(activity);
                    finishGame(activity);
                    BiReporter.getInstance().reportAddShortcutResult(activity,
                        BiReporter.BiReportSource.FROM_DIALOG, "false");
                }
            });
        AlertDialog quitAdShortcutDialog = createDialog(activity, builder, true);
        View closeButton = dialogView.findViewById(R.id.close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitDialogBI.reportCloseAdsButtonClick(activity);
                // This is the manager's field, which showDialog has set to this dialog; clearing
                // it lets tryShowDialog build a new one later.
                dialog.dismiss();
                dialog = null;
                BiReporter.getInstance().reportAddShortcutResult(activity,
                    BiReporter.BiReportSource.FROM_DIALOG, "false");
            }
        });
        return quitAdShortcutDialog;
    }

    /**
     * Positive finishes the game; negative dismisses and clears the field so the player can
     * continue and a later quit builds a fresh dialog.
     */
    public final AlertDialog createExitDialog(final Activity activity) {
        AlertDialog.Builder builder = DialogUtil2.createDialogBuilder(activity);
        builder.setPositiveButton(activity.getResources().getString(R.string.exit_game),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ExitDialogBI.reportExitButtonClick(activity);
                    finishGame(activity);
                }
            });
        builder.setNegativeButton(activity.getResources().getString(R.string.continue_game),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The qualifier is needed because the listener parameter named dialog hides
                    // the field.
                    GridAdDialogManager.this.dialog = null;
                    ExitDialogBI.reportContinueButtonClick(activity);
                }
            });
        AlertDialog quitGridAdDialog = createDialog(activity, builder, false);
        return quitGridAdDialog;
    }

    /**
     * Inflates the shortcut or grid layout into dialogView, then returns null if no package info
     * exists. Grid layout minimum height is 96dp in landscape, and in portrait 208dp for six ads,
     * otherwise 96dp.
     */
    public final AlertDialog createDialog(final Activity activity, AlertDialog.Builder builder,
                                     final boolean isShortcut) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (isShortcut) {
            dialogView = inflater.inflate(R.layout.dialog_grid_ad_shortcut, null, false);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_grid_ad, null, false);
            RecyclerView adList = (RecyclerView) dialogView.findViewById(R.id.ad_list);
            if (DeviceInfoUtil.isLandscape(activity)) {
                adList.setMinimumHeight(QAViewUtils.dip2px(96.0F));
            } else {
                if (advertisements.size() == MAX_ADS) {
                    adList.setMinimumHeight(QAViewUtils.dip2px(208.0F));
                } else {
                    adList.setMinimumHeight(QAViewUtils.dip2px(96.0F));
                }
            }
        }
        final FastAppInfo3 appInfo = AppContext2.INSTANCE.getPackageInfo();
        if (appInfo == null) {
            FastLogUtils.eF(TAG, "packageInfo null");
            return null;
        }

        final QuitGridAdViewManager quitGridAdViewManager = new QuitGridAdViewManager(activity);
        quitGridAdViewManager.initGridAdView(dialogView, isShortcut);

        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads advertisements, dialogWidth and gridAdCount when first layout happens, not
                // when the listener is registered.
                quitGridAdViewManager.startShow(advertisements,
                    appInfo.getPackageName(), dialogWidth, gridAdCount, isShortcut);
                // Removing itself makes startShow run only once per dialog.
                dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Not cancelable, so the back key and outside touches don't dismiss it; only its buttons
        // or close view do.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FastLogUtils.iF(TAG, "dialog show");
                // Exposures are reported only once the dialog is actually shown.
                reportAdShow(activity);
            }
        });
        DialogUtil2.clearBlurFlag(dialog);
        return dialog;
    }

    /**
     * Cuts the list to 3 for 3 to 5 ads, to 6 for 6 or more (8 ads keep the first 6), and to empty
     * below 3.
     */
    public final void trimAdvertisements() {
        int gridAdNum;
        if (advertisements.size() >= AD_COUNT_PER_PAGE && advertisements.size() < MAX_ADS) {
            gridAdNum = AD_COUNT_PER_PAGE;
        } else if (advertisements.size() < MAX_ADS) {
            gridAdNum = 0;
        } else {
            gridAdNum = MAX_ADS;
        }
        FastLogUtils.iF(TAG, "to show gridAdNum = " + gridAdNum);

        // The sublist is a view of the same list, so it is copied before clear(); clearing first
        // would invalidate it.
        List<Advertisement> newAdvertisements = new ArrayList<>(advertisements.subList(0, gridAdNum));
        advertisements.clear();
        advertisements.addAll(newAdvertisements);
    }

    /**
     * Shortcut dialogs and exit dialogs requested in landscape take their count from
     * calculateGridColumns; portrait exit dialogs always use 3.
     */
    public final void adjustGridCount(Activity activity) {
        boolean isLandscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        boolean isAdEligible = isAdEligible(activity);
        if (isAdEligible) {
            gridAdCount = calculateGridColumns(advertisements.size());
        } else {
            if (isLandscape) {
                gridAdCount = calculateGridColumns(advertisements.size());
                return;
            }
            gridAdCount = AD_COUNT_PER_PAGE;
        }
    }

    /**
     * 5 ads give 5/3 = 1 < 2, so 3; 6 ads give 2, so 6. After trimming the size is 0, 3 or 6.
     */
    public int calculateGridColumns(int adSize) {
        return adSize / AD_COUNT_PER_PAGE < MIN_COLUMNS - 1 ? AD_COUNT_PER_PAGE : MAX_ADS;
    }

    /**
     * Reports the half-open range [start, end), so end must not exceed the list size; sources 1
     * and 2 go to separate reporters and any other source is only logged.
     */
    public final void reportAdExposure(Activity activity, int start, int end) {
        Context context = activity.getApplicationContext();
        for (int i = start; i < end; i++) {
            Advertisement advertisement = advertisements.get(i);
            FastLogUtils.iF(TAG, "reportAdExposure appName = " + advertisement.getAppName());
            if (advertisement.getSource() == 1) {
                ExitDialogBI.reportPPSAdShow(context, advertisement);
            } else if (advertisement.getSource() == 2) {
                ExitDialogBI.reportGEPAdShow(context, advertisement);
            } else {
                FastLogUtils.wF(TAG, "advertisement.getSource() = " + advertisement.getSource());
            }
        }
    }

    /**
     * Reapplies the stored width; a no-op if the dialog was cleared or has no window.
     */
    public final void resetDialogWidth() {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        FastLogUtils.iF(TAG, "reset GridAdDialog width = " + dialogWidth);
        window.setAttributes(params);
    }

    /**
     * Clears the ads and shortcut view before finishing the activity. A null activity returns
     * without resetting adShowing, and an activity already finishing or destroyed keeps the dialog
     * field.
     */
    public final void finishGame(Activity activity) {
        if (advertisements != null) {
            advertisements.clear();
        }
        ShortcutWindow.getInstance().removeShortcutView();
        GridAdsDataManager.getInstance().clearAdvertisements();
        if (activity == null) {
            FastLogUtils.eF(TAG, "finishGame activity null");
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            adShowing = false;
            return;
        }
        activity.finish();
        adShowing = false;
        dialog = null;
    }
}
