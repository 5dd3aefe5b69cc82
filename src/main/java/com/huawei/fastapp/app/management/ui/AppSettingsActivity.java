/*
 * Builds and drives the settings screen: a RecyclerView whose rows are rebuilt from scratch by
 * rebuildItems, where each add...Item method appends a ListItemData only when its own region or
 * restriction checks pass, and each row's click opens another screen, a dialog or an update check.
 * Later changes to a row go through AppSettingsAdapter.updateItem keyed by the row's tag, so the
 * tag constants link the row builders to the progress and red-dot toggles. onCreate must create
 * the views before rebuildItems and init, because rebuildItems hands its list to the adapter made
 * in initViews. An update check starts silently in init and again on a manual click; its result
 * returns through UpdateCallback, which holds the activity weakly and posts handleUpdateInfo to
 * the UI thread. A connectivity receiver and an account observer are registered in init and
 * released in onDestroy.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AccountInfoTrigger;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.CountryNameManager;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ListItemData;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RepairCallback;
import com.huawei.fastapp.RepairErrorHelper;
import com.huawei.fastapp.ResourceEntry;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.TaskProvider;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.agreement.AgreementMgr;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.app.management.ui.activity.ShortcutManagerActivity;
import com.huawei.fastapp.app.management.ui.activity.WebJumpManagerActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen that also reacts to switch changes (only the preview dialog switch is handled)
 * and to account info results, each of which triggers a full rebuild of the rows.
 */
public class AppSettingsActivity extends BaseFastAppActivity
        implements CompoundButton.OnCheckedChangeListener, AccountInfoTrigger.AccountInfoCallback {
    /** Intent extra key holding the update info */
    public static final String UPDATE_INFO_EXTRA = "updatesdk_update_info";

    public static final String TAG = "AppSettingsActivity";

    public static final String WEB_JUMP_ID = "web_jump";

    public static final String SHORTCUT_ID = "shortcut";

    public static final String WEB_SETTINGS_ID = "web_settings";

    public static final String RECENT_SETTINGS_ID = "recent_settings";

    public static final String RECOMMEND_SERVICE_ID = "recommend_service";

    public static final String AD_SERVICE_ID = "ad_service";

    public static final String REPAIR_ERROR_ID = "repair_error";

    public static final String SERVICE_COUNTRY_ID = "service_country";

    public static final String CHECK_UPDATE_ID = "check_update";

    public static final String ABOUT_ID = "about";

    /**
     * Request code matched in onActivityResult; the result extra read for it is not acted on
     * further.
     */
    public static final int HWID_REQUEST_CODE = 2;

    /**
     * Row list filled by rebuildItems; setData copies these references into the adapter's own
     * list, so adding or removing entries here changes nothing on screen until setData runs again.
     */
    public List<ListItemData> items = new ArrayList<>();

    public RecyclerView recyclerView;

    public AppSettingsAdapter adapter;

    /**
     * Kept so onDestroy can dismiss it if still open; replaced each time showRepairDialog runs.
     */
    public AlertDialog repairDialog = null;

    /**
     * Kept so onDestroy can dismiss it; replaced each time showAgreementDialog runs.
     */
    public AlertDialog agreementDialog = null;

    /**
     * True when the latest checkForUpdate call was manual; handleUpdateInfo uses it to drop
     * results of an automatic check once a manual one has been started.
     */
    public boolean manualCheck = false;
    /**
     * Compared with currentRecommendSetting in saveRecommendSetting; an event is reported only
     * when the two differ.
     */
    public boolean savedRecommendSetting = false;
    public boolean currentRecommendSetting = false;

    /**
     * Refetches the country list when a network comes up; the type check on the system service
     * guards the cast below.
     */
    public final BroadcastReceiver connectivityReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(new SafeIntent(intent).getAction())) {
                // registerReceiver replays the last sticky connectivity broadcast, which describes
                // the current state rather than a change, so it is ignored to avoid a fetch at
                // registration time.
                if (AppSettingsActivity.this.connectivityReceiver.isInitialStickyBroadcast()) {
                    return;
                }
                if (!(ApplicationWrapper.d().b().getSystemService(Context.CONNECTIVITY_SERVICE)
                        instanceof ConnectivityManager)) {
                    return;
                }
                ConnectivityManager conMan =
                        (ConnectivityManager) ApplicationWrapper.d().b().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo;
                netInfo = conMan.getActiveNetworkInfo();
                new StringBuilder().append("netInfo------->").append(netInfo);
                // A null result means no active network; only a connected one triggers the retry.
                if (netInfo != null && netInfo.isConnected()) {
                    retryConnect();
                }
            }
        }
    };

    /**
     * Posted to the main thread because rebuildItems calls adapter.setData, which notifies the
     * RecyclerView.
     */
    @Override
    public void onResult() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rebuildItems();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        displayCutoutHelper.setDisplayCutoutMode(this, 1);
        // If inflation fails the screen finishes and returns before initViews, so no adapter,
        // receiver or observer is set up.
        try {
            setContentView(R.layout.activity_app_settings);
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
            StatusBarColorUtil.changeStatusBarColor(this, R.color.hiapps_menu_status_bar_color, R.color.menu_bg);
        } catch (InflateException ex) {
            new StringBuilder().append("Inflate activity_app_settings throw Exception：").append(ex.getMessage());
            finish();
            return;
        }
        // Order matters: initViews creates the adapter that rebuildItems fills, and init's
        // automatic check then clears the red dot on the already built check-update row.
        initViews();
        rebuildItems();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != connectivityReceiver) {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as after an inflate failure in onCreate, so that case is swallowed.
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException ignore) {
                // ignore
            }
        }
        AccountInfoTrigger.getInstance().unregisterObserver(this);
        // Dismissing here keeps a still-open dialog from outliving its destroyed activity window.
        if (repairDialog != null) {
            repairDialog.dismiss();
        }
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but fetches only when online and the cached country list is empty,
        // so a filled cache is not fetched again.
        if (NetworkSettingsUtil.isNetworkAvailable(this)) {
            SupportCountry supportCountry = new SupportCountry(this);
            if (supportCountry.isCountryCacheEmpty()) {
                supportCountry.fetchCountryList();
            }
        }
    }

    /**
     * Uses the application context because it runs from the receiver. Unlike onResume it does not
     * check the network again (the receiver saw it connect) and only needs an empty cache.
     */
    public void retryConnect() {
        SupportCountry supportCountry = new SupportCountry(getApplicationContext());
        if (supportCountry.isCountryCacheEmpty()) {
            supportCountry.fetchCountryList();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The stored flag is the inverse of the switch: turning the switch off stores true for the
        // never-ask key, turning it on stores false.
        if (buttonView.getId() == R.id.preview_dialog_switch) {
            SettingsStore settingsStore = SettingsStore.getInstance(this);
            settingsStore.putBoolean2("open_rpk_by_interrupted_url_never_ask", !isChecked);
        }
    }

    /**
     * Starts a silent update check, then registers the receiver and the account observer that
     * onDestroy removes.
     */
    private void init() {
        checkForUpdate(false);
        registerConnectivityReceiver();
        AccountInfoTrigger.getInstance().registerObserver(this);
    }

    private void initViews() {
        setupTitleBar(R.string.hiapps_menu_advanced_setting_title);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.hiapps_menu_status_bar_color, R.color.menu_bg);
        LinearLayout linearLayout = findViewById(R.id.ll_setting_container);
        ScreenUiHelper.setViewLayoutPadding(linearLayout);
        recyclerView = findViewById(R.id.rv_setting_container);
        adapter = new AppSettingsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Runs saveRecommendSetting on the shared executor rather than the UI thread; called from
     * onStop.
     */
    public final void saveRecommendSettingAsync() {
        ExecutorHolder.getExecutor().execute(() -> saveRecommendSetting());
    }

    /**
     * This and the next three helpers each flip one flag on the check-update row through
     * updateItem, which does nothing if that row is absent.
     */
    public final void startUpdateItemLoading() {
        adapter.updateItem(CHECK_UPDATE_ID, new AppSettingsAdapter.ItemAction() {
            @Override
            public void apply(ListItemData item) {
                item.setShowProgress(true);
            }
        });
    }

    public final void stopUpdateItemLoading() {
        adapter.updateItem(CHECK_UPDATE_ID, new AppSettingsAdapter.ItemAction() {
            @Override
            public void apply(ListItemData item) {
                item.setShowProgress(false);
            }
        });
    }

    public final void showUpdateItemAvailable() {
        adapter.updateItem(CHECK_UPDATE_ID, new AppSettingsAdapter.ItemAction() {
            @Override
            public void apply(ListItemData item) {
                item.setShowRedDot(true);
            }
        });
    }

    public final void resetUpdateItemState() {
        adapter.updateItem(CHECK_UPDATE_ID, new AppSettingsAdapter.ItemAction() {
            @Override
            public void apply(ListItemData item) {
                item.setShowRedDot(false);
            }
        });
    }

    public final void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    public final void openAdService() {
        Intent intent = new Intent(this, AdvertisementServiceActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    public final void openRecommendService() {
        Intent intent = new Intent(this, RecommendServiceActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    /**
     * Back or an outside touch cancels the dialog; only the positive button starts the repair.
     */
    public final void showRepairDialog() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setMessage(getString(R.string.hiapps_repair_error_desc));
        builder.setPositiveButton(getString(R.string.hiapps_repair_error_title),
                (dialog, which) -> onRepairConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.hiapps_menu_cancel_tv), (dialog, which) -> dialog.dismiss());
        repairDialog = builder.create();
        repairDialog.setCanceledOnTouchOutside(true);
        repairDialog.setCancelable(true);
        repairDialog.show();
    }

    /**
     * Shows a spinner on the repair row while RepairErrorHelper.repair runs, then clears it and
     * shows the agreement dialog when repair reports completion.
     */
    public final void onRepairConfirmed(DialogInterface dialog, int which) {
        repairDialog.dismiss();
        adapter.updateItem(REPAIR_ERROR_ID, new AppSettingsAdapter.ItemAction() {
            @Override
            public void apply(ListItemData item) {
                item.setShowProgress(true);
            }
        });
        RepairErrorHelper.repair(this, new RepairCallback() {
            @Override
            public void onFinish() {
                // The repair can finish after the screen is closed; updating the adapter or
                // showing a dialog then is skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                adapter.updateItem(REPAIR_ERROR_ID, new AppSettingsAdapter.ItemAction() {
                    @Override
                    public void apply(ListItemData item) {
                        item.setShowProgress(false);
                    }
                });
                showAgreementDialog();
            }
        });
    }

    public final void openShortcutManager() {
        Intent intent = new Intent(this, ShortcutManagerActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    public final void openWebJumpManager() {
        Intent intent = new Intent(this, WebJumpManagerActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    public final void openWebSettings() {
        Intent intent = new Intent(this, WebSettingsActivity.class);
        ActivityNavigator.startActivity(this, intent);
    }

    /**
     * Added only when isChinaCountry() is false, the opposite rule to most other conditional rows.
     */
    public final void addAboutItem() {
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        ListItemData aboutItem = new ListItemData();
        aboutItem.setTag(ABOUT_ID);
        aboutItem.setTextResId(R.string.hiapps_menu_menu_about_title);
        aboutItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openAbout();
            }
        });
        items.add(aboutItem);
    }

    /**
     * Needs isChinaCountry() true and RestrictionsManager.isAvailable() false; note this checks
     * isAvailable while the recent and recommend rows check isEnabled.
     */
    public final void addAdServiceItem() {
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        if (RestrictionsManager.getInstance().isAvailable()) {
            return;
        }
        ListItemData adServiceItem = new ListItemData();
        adServiceItem.setTag(AD_SERVICE_ID);
        adServiceItem.setTextResId(R.string.hiapps_menu_menu_ad_service_title);
        adServiceItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openAdService();
            }
        });
        items.add(adServiceItem);
    }

    /**
     * Always added; a click starts a manual check, which shows progress and gives toast feedback.
     */
    public final void addCheckUpdateItem() {
        ListItemData checkUpdateItem = new ListItemData();
        checkUpdateItem.setTag(CHECK_UPDATE_ID);
        checkUpdateItem.setTextResId(R.string.hiapps_menu_menu_update_title);
        checkUpdateItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkForUpdate(true);
            }
        });
        items.add(checkUpdateItem);
    }

    public final void addRecentSettingsItem() {
        // Skipped when restrictions are enabled or isChinaCountry() is false; the recommend
        // service row uses the same rule.
        if (RestrictionsManager.getInstance().isEnabled() || !FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        ListItemData recentSettingsItem = new ListItemData();
        recentSettingsItem.setTag(RECENT_SETTINGS_ID);
        recentSettingsItem.setTextResId(R.string.hiapps_menu_menu_recent_settings_title);
        recentSettingsItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AppSettingsActivity.this, RecentManagerActivity.class);
                ActivityNavigator.startActivity(AppSettingsActivity.this, intent);
            }
        });
        items.add(recentSettingsItem);
    }

    public final void addRecommendServiceItem() {
        if (RestrictionsManager.getInstance().isEnabled() || !FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        ListItemData recommendServiceItem = new ListItemData();
        recommendServiceItem.setTag(RECOMMEND_SERVICE_ID);
        recommendServiceItem.setTextResId(R.string.hiapps_menu_menu_recommend_service_title);
        recommendServiceItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openRecommendService();
            }
        });
        items.add(recommendServiceItem);
    }

    /**
     * Always added; its tag lets onRepairConfirmed toggle the spinner on this row.
     */
    public final void addRepairErrorItem() {
        ListItemData repairErrorItem = new ListItemData();
        repairErrorItem.setTag(REPAIR_ERROR_ID);
        repairErrorItem.setTextResId(R.string.hiapps_menu_repair_error_title);
        repairErrorItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                showRepairDialog();
            }
        });
        items.add(repairErrorItem);
    }

    public final void addServiceCountryItem() {
        // Skipped when CountryNameManager.isTaiwanRegion() returns true.
        if (CountryNameManager.isTaiwanRegion()) {
            return;
        }
        ListItemData serviceCountryItem = new ListItemData();
        serviceCountryItem.setTag(SERVICE_COUNTRY_ID);
        serviceCountryItem.setTextResId(R.string.hiapps_menu_manage_service_country_title);
        // The only row here that sets an item type; the adapter passes it as the view type to the
        // ListItemView constructor.
        serviceCountryItem.setItemType(1);
        serviceCountryItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                requestPermissions();
            }
        });
        // The country name is read once at build time, so the right text changes only when
        // rebuildItems runs again, for example after an account info result.
        String code = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        serviceCountryItem.setRightText(AgreementUtils.getCountryName(code));
        items.add(serviceCountryItem);
    }

    public final void addShortcutItem() {
        // Added only when WidgetUtil.isWidgetDisabled() is true and isChinaCountry() is true;
        // either being false skips the row.
        if (!(WidgetUtil.isWidgetDisabled()) || !FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        ListItemData shortcutItem = new ListItemData();
        shortcutItem.setTag(SHORTCUT_ID);
        shortcutItem.setTextResId(R.string.hiapps_menu_manage_shortcut_title);
        shortcutItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openShortcutManager();
            }
        });
        items.add(shortcutItem);
    }

    public final void addWebJumpItem() {
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        ListItemData webJumpItem = new ListItemData();
        webJumpItem.setTag(WEB_JUMP_ID);
        webJumpItem.setTextResId(R.string.hiapps_menu_manage_web_jump_title);
        webJumpItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openWebJumpManager();
            }
        });
        items.add(webJumpItem);
    }

    public final void addWebSettingsItem() {
        ListItemData webSettingsItem = new ListItemData();
        webSettingsItem.setTag(WEB_SETTINGS_ID);
        webSettingsItem.setTextResId(R.string.hiapps_menu_menu_web_settings_title);
        webSettingsItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openWebSettings();
            }
        });
        items.add(webSettingsItem);
    }

    /**
     * Shows the country list through TaskProvider using the regions that CountryNameManager
     * reports as supported.
     */
    public final void requestPermissions() {
        CountryNameManager countryNameManager = new CountryNameManager();
        ArrayList<String> regions = countryNameManager.getSupportedRegions(this);
        TaskProvider.getInstance().showCountryList(this, regions, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data is wrapped before being handed to super and read; for HWID_REQUEST_CODE
        // the result defaults to -1 when the extra is absent.
        Intent intent = new SafeIntent(data);
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == HWID_REQUEST_CODE) {
            int result = intent.getIntExtra("intent.extra.RESULT", -1);
            new StringBuilder().append("updateHwID result = ").append(result);
        }
    }

    @Override
    public void onStop() {
        // Saves the recommend setting off the UI thread, releases the update SDK callback and
        // clears the check-update spinner so no progress stays shown on return.
        saveRecommendSettingAsync();
        super.onStop();
        UpdateSdkAPI.releaseCallBack();
        stopUpdateItemLoading();
    }

    public final void checkForUpdate(boolean isManual) {
        // The flag is stored first and stays set even when the offline toast ends the call; the
        // red dot is cleared on every path.
        manualCheck = isManual;
        resetUpdateItemState();
        if (manualCheck) {
            // Only manual checks test the network and show progress; an automatic check goes
            // straight to the SDK.
            if (!NetworkSettingsUtil.isNetworkAvailable(AppSettingsActivity.this)) {
                Toast.makeText(AppSettingsActivity.this, R.string.no_available_network_prompt_toast,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            startUpdateItemLoading();
        }
        // Any earlier callback is released before a new one is registered, and the service zone is
        // set from the effective country code on every check.
        UpdateSdkAPI.releaseCallBack();
        UpdateSdkAPI.setServiceZone(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        UpdateSdkAPI.checkTargetAppUpdate(this, this.getPackageName(), new UpdateCallback(this, manualCheck));
    }

    /**
     * The add calls run in on-screen order and each applies its own condition, so the row count
     * varies. Example: with isChinaCountry() false, web jump, shortcut, recent, recommend and ad
     * rows are skipped, leaving web settings, repair, service country (unless the region check
     * skips it), check update and about.
     */
    public final void rebuildItems() {
        items.clear();
        addWebJumpItem();
        addShortcutItem();
        addWebSettingsItem();
        addRecentSettingsItem();
        addRecommendServiceItem();
        addAdServiceItem();
        addRepairErrorItem();
        addServiceCountryItem();
        addCheckUpdateItem();
        addAboutItem();
        adapter.setData(items);
    }

    public final void saveRecommendSetting() {
        // Reports "open" or "close" from the current value, only when it differs from the saved
        // one.
        if (savedRecommendSetting != currentRecommendSetting) {
            BiReporter.reportEvent(this, "personalizedRecommendationSetting",
                    currentRecommendSetting ? "open" : "close");
        }
    }

    /**
     * Cannot be cancelled by back or an outside touch, so the button, which hands off to
     * AgreementMgr, is the only way out.
     */
    public final void showAgreementDialog() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setMessage(getString(R.string.hiapps_advertisement_service_agreement_update));
        builder.setPositiveButton(getString(R.string.hiapps_advertisement_service_agreement_update_ackup),
                (dialog, which) -> onAgreementConfirmed(dialog, which));
        agreementDialog = builder.create();
        agreementDialog.setCanceledOnTouchOutside(false);
        agreementDialog.setCancelable(false);
        agreementDialog.show();
    }

    public final void onAgreementConfirmed(DialogInterface dialog, int which) {
        agreementDialog.dismiss();
        AgreementMgr.instance.closeAllPagesAndProcess();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen; every item still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the UI thread through UpdateCallback. Missing status and fail cause extras default
     * to -99; all fields are logged and reported before the branch on the manual flag.
     */
    public final void handleUpdateInfo(Intent intent, boolean isManualCheckUpdate) {
        stopUpdateItemLoading();
        SafeIntent safeIntent = new SafeIntent(intent);
        // 使用获取更新包信息
        int status = safeIntent.getIntExtra("status", -99);
        int failCause = safeIntent.getIntExtra("failcause", -99);/* 标识升级失败的具体错误码 */
        String failReason = safeIntent.getStringExtra("failreason");/* 标识升级失败的原因 */
        String requestSign = safeIntent.getStringExtra("requestsign");/* 标识该次请求标识 */
        FastLogUtils.iF(TAG, "onUpdateInfo------------------>status:" + status + " rtnCode: " + failCause
                + " reason: " + failReason + " sign: " + requestSign);
        ResourceEntry entry = new ResourceEntry("Settings", status, failCause, failReason, requestSign);
        BiReporter.getInstance().reportUpdateResult(entry);
        // Manual check: 7 shows the SDK update dialog when the extra holds an ApkUpgradeInfo,
        // otherwise the latest-version toast; 3 shows the same toast; 4 sets the red dot; any
        // other value clears it.
        if (isManualCheckUpdate) {
            if (status == 7) {
                resetUpdateItemState();
                Serializable upgradeInfo = null;
                try {
                    // An IllegalStateException here is caught and leaves upgradeInfo null, which
                    // then shows the toast just like a missing extra.
                    upgradeInfo = safeIntent.getSerializableExtra(UPDATE_INFO_EXTRA);
                } catch (IllegalStateException ignored) {
                    /* do nothing */
                }
                if (upgradeInfo instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo apkUpgradeInfo = (ApkUpgradeInfo) upgradeInfo;
                    apkUpgradeInfo.setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(this, apkUpgradeInfo, false);
                } else {
                    // 升级信息为空当做已是最新版本处理
                    Toast.makeText(this, getString(R.string.hiapps_latest_app_on_local_device),
                            Toast.LENGTH_LONG).show();
                }
            } else if (status == 3) {
                resetUpdateItemState();
                Toast.makeText(AppSettingsActivity.this,
                        getString(R.string.hiapps_latest_app_on_local_device), Toast.LENGTH_LONG).show();
            } else if (status == 4) {
                showUpdateItemAvailable();
            } else {
                new StringBuilder().append("checkNeedShow update unknow error ").append(status);
                resetUpdateItemState();
            }
        } else {
            // Automatic check: the result is dropped if a manual check has been started since;
            // otherwise 7 sets the red dot and any other status clears it.
            if (manualCheck) {
                return;
            }
            if (status == 7) {
                showUpdateItemAvailable();
            } else {
                resetUpdateItemState();
            }
        }
    }

    /**
     * Called once from init; paired with the unregister in onDestroy.
     */
    public final void registerConnectivityReceiver() {
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectFilter);
    }

    /**
     * Holds the activity weakly so a pending SDK check does not keep a closed screen alive; the
     * manual flag is captured per check, so later checks that overwrite the activity's field do
     * not change it.
     */
    public static class UpdateCallback implements CheckUpdateCallBack {
        public WeakReference<AppSettingsActivity> activityRef;

        public boolean manualCheck;

        public UpdateCallback(AppSettingsActivity activity, boolean isManualCheck) {
            activityRef = new WeakReference<>(activity);
            manualCheck = isManualCheck;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // A null result is handled like a store error.
            if (intent == null) {
                onCheckFailed();
                return;
            }
            // Intents for which ActivityUtils.hasTestExtra is true are ignored without any UI
            // change.
            if (ActivityUtils.hasTestExtra(intent)) {
                return;
            }
            if (null == activityRef) {
                return;
            }
            AppSettingsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // handleUpdateInfo touches views, so it is posted to the UI thread whichever thread
            // the SDK calls from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.handleUpdateInfo(intent, manualCheck);
                }
            });
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Install progress is only logged; missing extras show as -99 and nothing on screen
            // changes.
            SafeIntent safeIntent = new SafeIntent(intent);
            int state = safeIntent.getIntExtra("installState", -99);
            int type = safeIntent.getIntExtra("installType", -99);
            int rstCode = safeIntent.getIntExtra("downloadStatus", -99);
            FastLogUtils.eF(TAG, "onMarketInstallInfo------------------>installState: " + state
                    + ",installType: " + type + ",downloadCode: " + rstCode);
        }

        /**
         * Clears the spinner on every failure; the toast appears only for manual checks, so the
         * silent startup check fails quietly.
         */
        private void onCheckFailed() {
            final AppSettingsActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.stopUpdateItemLoading();
                    if (manualCheck) {
                        Toast.makeText(activity, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            FastLogUtils.eF(TAG, "onMarketStoreError------------------>status: " + responseCode);
            onCheckFailed();
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            FastLogUtils.eF(TAG, "onUpdateStoreError------------------>status: " + responseCode);
            onCheckFailed();
        }
    }
}
