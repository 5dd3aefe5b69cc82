/*
 * Shows one app's management page as an expandable list. A subclass supplies the list's adapter
 * through createExpandAdapter, and the adapter displays the app's name and icon, its permissions,
 * its storage and a pop-up text fetched from the server. onCreate fixes the order of work: start
 * the pop-config request, read the launch intent into fields, build AppDetailParams and
 * AppStateHelper, set up the list, then load the app data. AppStateHelper answers through the
 * AppStateCallback methods, which pass permissions and progress to the adapter. The adapter's
 * ActionListener calls for clearing and permission switches go back to AppStateHelper for the same
 * packageName.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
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
import com.huawei.fastapp.AdaptivePaddingHelper;
import com.huawei.fastapp.AppDetailParams;
import com.huawei.fastapp.AppInfoAdapter;
import com.huawei.fastapp.AppStateCallback;
import com.huawei.fastapp.AppStateHelper;
import com.huawei.fastapp.PermissionItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.fastapp.SystemBarColorUtils;
import com.huawei.fastapp.WebJumpSource;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.management.server.IntegrateDataRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;

import java.util.List;
import java.util.Map;

/**
 * fastapp history page.
 *
 */
public abstract class AppInfoActivity extends BaseFastAppEngineActivity
        implements AppStateCallback, AppInfoAdapter.ActionListener {
    /**
     * the log tag
     */
    public static final String LOG_TAG = "HistoryAppInfoActivity";

    public static final String APP_PACKAGE_NAME_KEY = "app_package_name";

    public static final String APP_ICON_KEY = "app_icon";

    public static final String APP_NAME_KEY = "app_name";

    public static final String APP_TYPE_KEY = "app_type";

    public static final String IS_PLUGIN_KEY = "is_plugin";

    public static final String PLUGIN_DESC_KEY = "plugin_desc";

    public static final String RPK_DETAIL_TYPE_KEY = "rpk_detail_type";

    public static final String RPK_SHOW_DETAIL_URL_KEY = "rpk_show_detail_url";

    public static final String RPK_EXEMPTION_TYPE_KEY = "rpk_exemption_type";

    public static final String RPK_URL_KEY = "rpk_url";

    public static final String OPEN_BY_KEY = "open_by";

    public static final String ICON_URL_KEY = "icon_url";

    public static final String ENTRY_KEY = "entry";

    /**
     * Returning true marks every group click as handled, so a tap never collapses or expands a
     * group; with the expand loop in initViews, every group stays open.
     */
    public static ExpandableListView.OnGroupClickListener NO_OP_GROUP_CLICK_LISTENER =
            new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            };

    public ExpandableListView expandListView;
    public AppInfoAdapter expandAdapter;
    public AppStateHelper appStateHelper;
    public String packageName;
    public String iconUrlValue;
    public AppDetailParams appDetailParams;
    public String appName;
    public int detailType;
    public String detailShowUrl;
    public int exemptionType;
    public String rpkUrl;
    public String openBy;
    public String appType;
    public String iconUrl;
    /**
     * Text given to the adapter when the server reply carries none; it starts empty and keeps the
     * last value read from a successful reply.
     */
    public String detailPopStr = "";
    /**
     * Entry value from the intent; it reaches the adapter only when it is non-empty.
     */
    public String entry = "";

    public String getAppType() {
        return appType;
    }

    /**
     * Asks the server for task 1 and gives the adapter a detail pop-up text. All three callbacks
     * use expandAdapter, which initViews assigns later in onCreate, so they rely on the adapter
     * existing before any result arrives.
     */
    public void requestPopConfig() {
        IntegrateDataRequest integrateDataReq = new IntegrateDataRequest(this);
        integrateDataReq.requestData(1L, new IntegrateDataRequest.ResultCallback<String>() {

            @Override
            public void onHttpError(long taskId,
                          int httpResponseCode, @Nullable Throwable throwable) {
                FastLogUtils.d(LOG_TAG,
                        "-----result----onHttpError------>" + httpResponseCode);
                // On an HTTP error or a failure the adapter still gets a text: the current
                // detailPopStr, which is "" unless an earlier reply set it.
                expandAdapter.setDetailPopText(detailPopStr);
            }

            @Override
            public void onFail(long taskId,
                          int errCode, String error) {
                FastLogUtils.d(LOG_TAG, "-----result------onFail---->" + error);
                expandAdapter.setDetailPopText(detailPopStr);
            }

            @Override
            public void onSuccess(long taskId,
                          String result) {
                FastLogUtils.d(LOG_TAG,
                        "-----result-----onSuccess----->" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Each level is checked because the reply may lack appPopConfig or its data
                    // object; in that case detailPopStr keeps its old value. Example:
                    // {"appPopConfig":{"data":{"detailPopStr":"Hi"}}} sets it to "Hi", while
                    // {"appPopConfig":{}} leaves it unchanged. If data lacks the key, getString
                    // yields null.
                    if (null != jsonObject && null != jsonObject.getJSONObject("appPopConfig")
                            && null != jsonObject
                            .getJSONObject("appPopConfig").getJSONObject("data")) {
                        detailPopStr = jsonObject
                                .getJSONObject("appPopConfig").getJSONObject("data")
                                .getString("detailPopStr");
                    }
                    expandAdapter.setDetailPopText(detailPopStr);
                } catch (JSONException e) {
                    // A reply that is not valid JSON ends here without updating the adapter, so
                    // the adapter keeps whatever text it had.
                    FastLogUtils.d(LOG_TAG, "JSONObject error");
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.appgallery_color_sub_background);
        SystemBarColorUtils.setBarColors(this, R.color.appgallery_color_sub_background,
                R.color.appgallery_color_sub_background);
        AdaptivePaddingHelper adaptivelabelPadding = new AdaptivePaddingHelper();
        adaptivelabelPadding.applyPadding(this, 1);
        setContentView(R.layout.activity_history_app_info);
        initTitle(R.string.fastapp_manage_menu);
        FastLogUtils.d(LOG_TAG, "-----result-----onCreate----->");
        // Order matters: parseIntentData must run before initViews, which reads entry. Both must
        // run before loadAppData, which needs the adapter and the AppStateHelper that
        // parseIntentData creates.
        requestPopConfig();
        parseIntentData();
        initViews();
        loadAppData();
    }

    private void loadAppData() {
        // An icon URL passed under ICON_URL_KEY takes priority; only when it is absent does the
        // adapter get the APP_ICON_KEY value.
        if (iconUrl != null) {
            expandAdapter.setAppInfoByIconUrl(appName, iconUrl);
        } else {
            expandAdapter.setAppInfo(appName, iconUrlValue);
        }
        // Results come back through the AppStateCallback methods below, since parseIntentData
        // registered this activity as the helper's callback.
        appStateHelper.loadPermissionInfo(packageName);
        appStateHelper.loadStorageInfo(packageName);
    }

    private void parseIntentData() {
        SafeIntent intent = new SafeIntent(getIntent());
        // Extras are read only when the intent is valid and carries a package name. Otherwise each
        // field keeps its default (null strings, 0 for the ints, "" for entry), and the params
        // below are still built, with a null package name.
        if (!IntentUtils.isInvalid(intent)) {
            if (intent.hasExtra(APP_PACKAGE_NAME_KEY)) {
                packageName = intent.getStringExtra(APP_PACKAGE_NAME_KEY);
                iconUrlValue = intent.getStringExtra(APP_ICON_KEY);
                appName = intent.getStringExtra(APP_NAME_KEY);
                appType = intent.getStringExtra(APP_TYPE_KEY);
                detailType = intent.getIntExtra(RPK_DETAIL_TYPE_KEY, 0x00);
                detailShowUrl = intent.getStringExtra(RPK_SHOW_DETAIL_URL_KEY);
                exemptionType = intent.getIntExtra(RPK_EXEMPTION_TYPE_KEY, 0x00);
                exemptionType = intent.getIntExtra(RPK_EXEMPTION_TYPE_KEY, 0);
                rpkUrl = intent.getStringExtra(RPK_URL_KEY);
                openBy = intent.getStringExtra(OPEN_BY_KEY);
                iconUrl = intent.getStringExtra(ICON_URL_KEY);
                // Only a launch from a notification is recorded, as a "manage-notification" source
                // for this package.
                if (!TextUtils.isEmpty(openBy) && TextUtils.equals(openBy,
                        "open_by_notification")) {
                    WebJumpSource.getInstance().recordSource(this, packageName, "manage-notification");
                }
                entry = intent.getStringExtra(ENTRY_KEY);
            }
        }
        // initEngine runs after the params are complete, and the helper is created last with this
        // activity as its callback, whatever the intent held.
        appDetailParams = new AppDetailParams(packageName);
        appDetailParams.setAppType(appType);
        appDetailParams.setDetailType(detailType);
        appDetailParams.setShowDetailUrl(detailShowUrl);
        appDetailParams.setExemptionType(exemptionType);
        appDetailParams.setRpkUrl(rpkUrl);
        initEngine();
        appStateHelper = new AppStateHelper(this);
        appStateHelper.setCallback(this);
    }

    private void initViews() {
        expandListView = (ExpandableListView) findViewById(R.id.expand_lv);
        // A null indicator hides the default group arrow, which would suggest groups can be
        // collapsed when they cannot.
        expandListView.setGroupIndicator(null);
        expandListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expandAdapter = createExpandAdapter();
        expandAdapter.setActionListener(this);
        if (!TextUtils.isEmpty(entry)) {
            AppInfoAdapter adapter = this.expandAdapter;
            if (adapter != null) {
                adapter.setEntry(entry);
            }
        }
        expandListView.setAdapter(expandAdapter);
        expandListView.setOnGroupClickListener(NO_OP_GROUP_CLICK_LISTENER);
        // expand all items
        final int itemsCount = expandAdapter.getGroupCount();
        for (int i = 0; i < itemsCount; i++) {
            expandListView.expandGroup(i);
        }
        // The back arrow container may be absent from the layout, hence the null check; when
        // present it gets a spoken label for accessibility.
        View tv = findViewById(R.id.hwappbarpattern_navigation_icon_container);
        if (tv != null) {
            tv.setContentDescription(getString(R.string.accessibility_labeling_back_arrow));
        }
    }

    /**
     * Creates the adapter of the expandable list.
     *
     * @return the adapter
     */
    public abstract AppInfoAdapter createExpandAdapter();

    /**
     * Called once the detail params have been built from the intent.
     */
    public abstract void initEngine();

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes show when the user returns; on first start this
        // repeats the load that loadAppData has just made.
        appStateHelper.loadPermissionInfo(packageName);
        appStateHelper.loadStorageInfo(packageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before parseIntentData created the helper.
        if (appStateHelper != null) {
            appStateHelper.release();
        }
    }

    @Override
    public void onClearClick(String appHistoryState) {
        // "app_data" selects code 110 for clearData and any other state selects 111; the state
        // must not be null, because equals is called on it.
        if (appHistoryState.equals("app_data")) {
            appStateHelper.clearData(packageName, 110);
        } else {
            appStateHelper.clearData(packageName, 111);
        }
    }

    @Override
    public void onPermissionSwitchChanged(String appHistoryState, boolean isChecked) {
        appStateHelper.updatePermission(packageName, appHistoryState, isChecked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only finishes the activity; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsLoaded(List<PermissionItem> permissions,
                  Map<String, String> appHistoryState) {
        expandAdapter.setPermissions(permissions, appHistoryState);
    }

    @Override
    public void updateProgress(long current, long total) {
        expandAdapter.updateProgress(current, total);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SafeIntent safeIntent = new SafeIntent(data);
        // The waiting flag is cleared for every result, whatever the request code.
        expandAdapter.setWaitingForResult(false);
        //permission setup result
        if (1 == requestCode
                && Activity.RESULT_OK == resultCode) {
            int permissionLevel =
                    safeIntent.getIntExtra("permissionLevel", 2);
            expandAdapter.setPermissionLevel(permissionLevel);
        }
    }

}
