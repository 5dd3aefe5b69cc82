/*
 * Shows the management detail screen for one installed quick app. It reads package and display
 * data from the launching intent, builds an AppDetailInfo from them, and hands that to an
 * AppPermissionAdapter shown in an ExpandableListView whose groups are all kept open.
 * FastAppLauncher2 acts as presenter: the activity attaches itself as the AppInfoView, asks it for
 * storage and permission data, and forwards the results it reports back to the adapter. User
 * actions in the adapter return through PermissionCallback and go to the presenter.
 * initIntentData, initView and loadAppInfo must run in that order, because each one uses fields
 * the one before it sets.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppDetailInfo;
import com.huawei.fastapp.AppInfoView;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppLauncher2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.InstalledAppPermissionInfo;
import com.huawei.fastapp.R;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.StatusBarUtil;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.management.server.IntegrateDataRequest;
import com.huawei.hms.ui.SafeIntent;

import java.util.List;
import java.util.Map;

/**
 * 详情页面
 */
public class HistoryAppInfoActivity extends BaseFastAppEngineActivity implements AppInfoView,
    AppPermissionAdapter.PermissionCallback {
    public static final String TAG = "HistoryAppInfoActivity";

    /**
     * Intent extra keys read by initIntentData; ManagerActivity.openSingleAppManager fills several
     * of them with the same literal strings.
     */
    public static final String APP_PACKAGE_NAME_KEY = "app_package_name";
    public static final String APP_ICON_KEY = "app_icon";
    public static final String APP_NAME_KEY = "app_name";
    public static final String APP_TYPE_KEY = "app_type";
    public static final String ENTRY_KEY = "entry";

    public static final String RPK_DETAIL_TYPE_KEY = "rpk_detail_type";

    public static final String RPK_SHOW_DETAIL_URL_KEY = "rpk_show_detail_url";

    public static final String RPK_EXEMPTION_TYPE_KEY = "rpk_exemption_type";

    public static final String RPK_URL_KEY = "rpk_url";

    public static final String OPEN_BY_KEY = "open_by";

    /**
     * Only an open_by extra equal to this value triggers the "manage-notification" report.
     */
    public static final String OPEN_BY_NOTIFICATION = "open_by_notification";

    public static final String ICON_URL_KEY = "icon_url";

    public static final String IS_GAME_KEY = "is_game";

    public static final String CALLER_PACKAGE_KEY = "caller_package";

    public static final String IS_FROM_RECENT_KEY = "is_from_recent";

    public String packageName;

    public String icon;

    public String appName;

    public String appType;

    public int rpkDetailType;

    public String rpkShowDetailUrl;

    public int rpkExemptionType;

    public AppPermissionAdapter adapter;

    public ExpandableListView expandableListView;

    public FastAppLauncher2 presenter;

    public String rpkUrl;

    public String openBy;

    public String iconUrl;

    /**
     * Stays "" unless a config response holds appPopConfig.data.detailPopStr; every config
     * callback passes the current value to the adapter.
     */
    public String detailPopStr = "";

    public String entry = "";

    /**
     * Built in initIntentData and shared with the adapter, so the adapter sees the same detail,
     * exemption, caller and recent settings.
     */
    public AppDetailInfo launchConfig;

    /**
     * Returning true consumes every group click, so groups cannot be collapsed; together with the
     * expandGroup loop in initView, every group stays open.
     */
    public static final ExpandableListView.OnGroupClickListener GROUP_CLICK_LISTENER =
        (parent, v, groupPosition, id) -> true;

    /**
     * Extras are copied only when the intent has a package-name extra and
     * SystemUtils3.hasTestExtra is false. Otherwise the strings stay null, the ints stay 0 and
     * entry stays "", and launchConfig is still built from those defaults. The is_game,
     * caller_package and is_from_recent extras are read in both cases.
     */
    private void initIntentData() {
        SafeIntent intent = new SafeIntent(getIntent());
        if (!SystemUtils3.hasTestExtra(intent) && intent.hasExtra(APP_PACKAGE_NAME_KEY)) {
            packageName = intent.getStringExtra(APP_PACKAGE_NAME_KEY);
            icon = intent.getStringExtra(APP_ICON_KEY);
            appName = intent.getStringExtra(APP_NAME_KEY);
            appType = intent.getStringExtra(APP_TYPE_KEY);
            rpkDetailType = intent.getIntExtra(RPK_DETAIL_TYPE_KEY, 0);
            rpkShowDetailUrl = intent.getStringExtra(RPK_SHOW_DETAIL_URL_KEY);
            rpkExemptionType = intent.getIntExtra(RPK_EXEMPTION_TYPE_KEY, 0);
            rpkExemptionType = intent.getIntExtra(RPK_EXEMPTION_TYPE_KEY, 0);
            rpkUrl = intent.getStringExtra(RPK_URL_KEY);
            openBy = intent.getStringExtra(OPEN_BY_KEY);
            iconUrl = intent.getStringExtra(ICON_URL_KEY);
            if (!TextUtils.isEmpty(openBy) && TextUtils.equals(openBy,
                OPEN_BY_NOTIFICATION)) {
                AppOperationReporter.getInstance().reportAppManage3(this, packageName,
                    "manage-notification");
            }
            entry = intent.getStringExtra(ENTRY_KEY);
        }
        // launchConfig must exist before initView, which passes it to the adapter's constructor.
        launchConfig = new AppDetailInfo(packageName);
        launchConfig.setAppType(appType);
        launchConfig.setDetailType(rpkDetailType);
        launchConfig.setShowDetailUrl(rpkShowDetailUrl);
        launchConfig.setExemptionType(rpkExemptionType);
        launchConfig.setRpkUrl(rpkUrl);
        // A missing is_game extra counts as 0.
        launchConfig.setIsGame(intent.getIntExtra(IS_GAME_KEY, 0));
        // The caller package is set only when the extra is present, so otherwise launchConfig
        // keeps its own default.
        if (intent.hasExtra(CALLER_PACKAGE_KEY)) {
            launchConfig.setCallerPackage(intent.getStringExtra(CALLER_PACKAGE_KEY));
        }
        launchConfig.setFromRecent(intent.getBooleanExtra(IS_FROM_RECENT_KEY, false));
        // The presenter is created here and attached to this view; loadAppInfo, onResume and the
        // adapter callbacks all use it.
        presenter = new FastAppLauncher2(this);
        presenter.attachView(this);
    }

    private void initView() {
        expandableListView = findViewById(R.id.expand_list_view);
        // A null indicator hides the expand arrows, since groups can never collapse.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new AppPermissionAdapter(this, launchConfig);
        adapter.setCallback(this);
        // The entry is passed on only when the intent supplied a non-empty one.
        if (!TextUtils.isEmpty(entry) && adapter != null) {
            adapter.setEntry(entry);
        }
        expandableListView.setAdapter(adapter);
        // 设置一级item点击的监听器
        expandableListView.setOnGroupClickListener(GROUP_CLICK_LISTENER);
        // Groups are expanded after setAdapter, using the group count the adapter reports at this
        // point.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
        View titleTv = findViewById(R.id.fastapp_titlebar_title);
        if (titleTv != null) {
            titleTv.setContentDescription(getString(1897005134));
        }
    }

    /**
     * A non-null iconUrl, even an empty one, wins over the icon string. The two loads that follow
     * report their results back through onCacheSizeUpdated and onPermissionInfo.
     */
    public final void loadAppInfo() {
        if (iconUrl != null) {
            adapter.updateAppIconUrl(appName, iconUrl);
        } else {
            adapter.updateAppInfo(appName, icon);
        }
        presenter.loadStorageInfo(packageName);
        presenter.loadPermissionInfo(packageName);
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Requests type-1 integrate data. Failure and HTTP-error callbacks still push detailPopStr to
     * the adapter, so it receives "" unless an earlier response set a value.
     */
    public void requestPopConfig() {
        // 请求该应用的管理页配置信息
        IntegrateDataRequest dataRequest = new IntegrateDataRequest(this);
        dataRequest.requestIntegrateData(1, new IntegrateDataRequest.IntegrateDataCallback<String>() {
            @Override
            public void onFail3(long id, int responseCode, String errCode) {
                new StringBuilder().append("-----result------onFail---->").append(errCode);
                adapter.setDetailPopStr(detailPopStr);
            }

            @Override
            public void onSuccess3(long id, String jsonObject) {
                new StringBuilder().append("-----result-----onSuccess----->").append(jsonObject);
                try {
                    JSONObject jsonObject1 = JSON.parseObject(jsonObject);
                    // Each level of appPopConfig.data is null-checked. If any level is missing,
                    // detailPopStr keeps its previous value and that value is still pushed to the
                    // adapter; a JSONException skips the push entirely.
                    if (jsonObject1 != null && jsonObject1.getJSONObject("appPopConfig") != null
                        && jsonObject1.getJSONObject("appPopConfig").getJSONObject("data") != null) {
                        detailPopStr = jsonObject1
                            .getJSONObject("appPopConfig")
                            .getJSONObject("data")
                            .getString("detailPopStr");
                    }
                    adapter.setDetailPopStr(detailPopStr);
                } catch (JSONException exception) {
                    // 配置格式异常时忽略
                }
            }

            @Override
            public void onHttpError3(long id, int responseCode, @Nullable Throwable e) {
                new StringBuilder().append("-----result----onHttpError------>").append(responseCode);
                adapter.setDetailPopStr(detailPopStr);
            }
        });
    }

    /**
     * The name chooses the code passed to openPackage: "app_data" gives 110 and any other name
     * gives 111. name must not be null, because equals is called on it.
     */
    @Override
    public void onClearCache(String name) {
        if (name.equals("app_data")) {
            presenter.openPackage(packageName, 110);
        } else {
            presenter.openPackage(packageName, 111);
        }
    }

    @Override
    public void onPermissionChanged(String permission, boolean newState) {
        presenter.updatePermission(packageName, permission, newState);
    }

    /**
     * The location-dialog flag is cleared for every result. The permission level changes only for
     * request code 1 with RESULT_OK, and falls back to 2 when the extra is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent intent = new SafeIntent(data);

        adapter.setLocationDialogShown(false);
        if (1 == requestCode && RESULT_OK == resultCode) {
            int level = intent.getIntExtra("permissionLevel", 2);
            adapter.setPermissionLevel(level);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar colouring and cutout mode are set before setContentView, and the four init
        // steps after it, because initView looks up views in the inflated layout.
        super.onCreate(savedInstanceState);
        // 状态栏也需要与actionbar同色
        StatusBarColorUtil.changeStatusBarColor(this, R.color.hiai_titlebar_default_bg, R.color.hiai_titlebar_default_bg);
        StatusBarUtil.changeStatusBarColor(this, R.color.hiai_titlebar_default_bg,
            R.color.hiai_titlebar_default_bg);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        displayCutoutHelper.setDisplayCutoutMode(this, 1);
        setContentView(R.layout.activity_app_info);
        initTitleBar(R.string.main_actionbar_title);
        requestPopConfig();
        initIntentData();
        initView();
        loadAppInfo();
    }

    /**
     * presenter can be null when creation stopped before initIntentData ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads storage and permission data on every resume so changes made elsewhere show on
     * return; on first start this repeats the loads loadAppInfo already issued.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadStorageInfo(packageName);
        presenter.loadPermissionInfo(packageName);
    }

    /**
     * Presenter results go straight to the adapter, which owns what the list shows.
     */
    @Override
    public void onCacheSizeUpdated(long dataSize, long cacheSize) {
        adapter.updateCacheSizes(dataSize, cacheSize);
    }

    @Override
    public void onPermissionInfo(List<InstalledAppPermissionInfo> permissions,
                                 Map<String, String> permissionNames) {
        adapter.setPermissionInfos(permissions, permissionNames);
    }
}
