/*
 * Home-screen widget provider that turns widget broadcasts into navigation and reporting.
 * onReceive wraps each incoming intent in a SafeIntent and routes it by action: item clicks go to
 * either the widget-management page or a quick app launch, depending on their jump type. The two
 * common-service actions open a deep link and then refresh every custom widget, and the
 * other-place action also opens the management page. onUpdate starts a per-widget reporting job or
 * service and refreshes the given widgets asynchronously, while onDeleted drops the removed ids
 * from the comma-separated list kept in SettingsStore and reports each deletion.
 */
package com.huawei.fastapp.app.widget.customwidget;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.app.widget.FastAppHianalyJobService;
import com.huawei.fastapp.app.widget.FastAppHianalySevice;
import com.huawei.fastapp.app.widget.WidgetJumpPageActivity;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.CardJumpHelper;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CustomWidgetProvider extends AppWidgetProvider {
    /**
     * Action of item-click broadcasts; onReceive reads JUMP_TYPE from them to pick the
     * destination.
     */
    public static final String ITEM_CLICK_ACTION = "com.huawei.fastapp.widget.customwidget.CLICK_ACTION";

    public static final String COMMON_SERVICE_ACTION_ONE =
        "com.huawei.fastapp.widget.customwidget.COMMON_SERVICE_ACTION_ONE";

    public static final String COMMON_SERVICE_ACTION_TWO =
        "com.huawei.fastapp.widget.customwidget.COMMON_SERVICE_ACTION_TWO";

    public static final String COLLECTION_VIEW_EXTRA =
        "com.huawei.fastapp.widget.customwidget.COLLECTION_VIEW_EXTRA";

    /**
     * Extra holding the card id that jumpByDeepLink passes to CardJumpHelper.openDeepLink.
     */
    public static final String FAST_APP_DETAIL_ID = "fast_app_detail_id";

    public static final String JUMP_TYPE = "jump_type";

    public static final String FAST_APP_PACKAGE_NAME = "fast_app_package_name";

    public static final String FAST_APP_ICON_URL = "fast_app_icon_url";

    public static final String FAST_APP_NAME = "fast_app_name";

    /**
     * Action that onReceive answers by opening the widget-management page, the same as a
     * JUMP_SETTING click.
     */
    public static final String WIDGWET_OTHER_PLACE = "widget_other_place";

    private static final String TAG = "CustomizedWidgetProvider";

    private Context mContext;

    /**
     * Opens the card named by FAST_APP_DETAIL_ID; if the extra is missing, getStringExtra yields
     * null and that null is passed on.
     */
    private void jumpByDeepLink(Context context, Intent intent) {
        String cardId = intent.getStringExtra(FAST_APP_DETAIL_ID);
        CardJumpHelper.openDeepLink(context, cardId, 1);
    }

    /**
     * Launches WidgetJumpPageActivity carrying the quick app's package, name and icon URL read
     * from the widget's intent; the source is tagged customWidget both in the RpkPageInfo and as a
     * separate extra.
     */
    private void jumpFastApp(Context context, Intent intent) {
        Intent shortCutIntent = new Intent();
        shortCutIntent.setClass(context, WidgetJumpPageActivity.class);
        // NEW_TASK is required because a broadcast receiver's context is not an Activity;
        // CLEAR_TASK drops whatever the task held before.
        shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        rpkPageInfo.setSourcePackage("customWidget");
        rpkPageInfo.setPackageName(intent.getStringExtra(FAST_APP_PACKAGE_NAME));
        rpkPageInfo.setAppName(intent.getStringExtra(FAST_APP_NAME));
        rpkPageInfo.setShortCutType(3);
        shortCutIntent.putExtra("rpk_load_page", rpkPageInfo);
        shortCutIntent.putExtra("rpk_load_icon_url",
            intent.getStringExtra(FAST_APP_ICON_URL));
        shortCutIntent.putExtra("rpk_load_name",
            intent.getStringExtra(FAST_APP_NAME));
        shortCutIntent.putExtra("rpk_load_source",
            "customWidget");
        ActivityNavigator.startContextActivity(context, shortCutIntent);
    }

    /**
     * Opens the custom widget management page through an implicit intent whose data is the app's
     * own deep-link URI, limited by setPackage to this app. Any failure, such as no matching
     * activity, is only logged.
     */
    private void jumpSetting(Context context) {
        try {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("hwfastcenter://center/jump?target=customWidgetManagerPage&channel=customWidget"));
            ActivityNavigator.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "gotoSetting error");
        }
    }

    /**
     * Queues an expedited job that runs FastAppHianalyJobService for one widget; the widget type
     * and id travel in a PersistableBundle, the extras type JobInfo accepts.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void scheduleJobService(Context context, int id) {
        ComponentName serviceComponent = new ComponentName(context, FastAppHianalyJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("WIDGET_TYPE", "customWidget");
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Expedited jobs need API 31, hence the RequiresApi on this method. Each widget id gets its
        // own job id, clear of the ids 1, 101 + 10n and 102 of the app's other jobs.
        JobInfo.Builder builder = new JobInfo.Builder(103 + id * 10, serviceComponent)
            .setExtras(extras)
            .setExpedited(true);
        // The job id is per widget, for widget 2 that is 103 + 2 * 10 = 123, so scheduling again
        // for the same widget replaces its pending job instead of adding a second one.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * Starts the reporting work once per widget id: from API 31 as an expedited job, since Android
     * 12 limits starting foreground services from the background, and on earlier versions as a
     * service. An empty array starts nothing.
     */
    private void startAppHianalyService(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            new StringBuilder().append("id ").append(id).append(",is SystemUpdate Action");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                scheduleJobService(context, id);
            } else {
                startForegroundService(context, id);
            }
        }
    }

    /**
     * Starts FastAppHianalySevice with the widget id and type as extras; from API 26 this goes
     * through startForegroundService, because plain background service starts are refused there.
     */
    private void startForegroundService(Context context, int id) {
        Intent intent = new Intent(context, FastAppHianalySevice.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        intent.putExtra("WIDGET_TYPE", "customWidget");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        new StringBuilder().append("onDeleted(): appWidgetIds.length=").append(appWidgetIds.length);
        // Any exception while reading, parsing or writing the list is swallowed; if it happens
        // before putString, the stored value stays as it was.
        try {
            // The stored value is the ids joined by ", ", for example "5, 7"; an empty or missing
            // value gives an empty set.
            String widgetIdsStr = SettingsStore.getInstance(context).getString("SP_WIDGETIDS", "");

            Set<String> widgetIdSet = new HashSet<>();
            if (!TextUtils.isEmpty(widgetIdsStr)) {
                Collections.addAll(widgetIdSet, widgetIdsStr.split(", "));
            }

            // Every deleted id is reported once, whether or not it was in the stored list;
            // removing an absent id leaves the set unchanged.
            for (int appWidgetId : appWidgetIds) {
                if (widgetIdSet.remove("" + appWidgetId)) {
                    new StringBuilder().append("onDeleted(): id in sp appWidgetId=").append(appWidgetId);
                }
                BiReporter
                    .getInstance()
                    .reportWidget(context, "customWidget", "delete");
            }

            // Set.toString gives "[5]" for {5} and "[]" for an empty set; cutting off the first
            // and last characters leaves "5" or "", which matches the ", " split above. HashSet
            // order is not kept, and the split does not depend on it.
            String widgetIdStr = String.valueOf(widgetIdSet);
            if (!TextUtils.isEmpty(widgetIdStr) && widgetIdStr.length() >= 2) {
                widgetIdStr = widgetIdStr.substring(1, widgetIdStr.length() - 1);
                SettingsStore.getInstance(context).putString("SP_WIDGETIDS", widgetIdStr);
            }
        } catch (Exception e) {
            // Do no thing
        }
    }

    /**
     * Handles the custom actions first, then hands the intent to the base class, which dispatches
     * the standard widget actions to onUpdate and onDeleted.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        FastLogUtils.iF(TAG, "receive broadcast Action: " + action);
        if (ITEM_CLICK_ACTION.equals(action)) {
            String jumpType = safeIntent.getStringExtra(JUMP_TYPE);
            // A click without a jump type returns here, so super.onReceive is not called for it.
            if (jumpType == null) {
                return;
            }
            switch (jumpType) {
                case "JUMP_SETTING":
                    jumpSetting(context);
                    break;
                case "JUMP_FAST_APP":
                    jumpFastApp(context, safeIntent);
                    break;
                default:
                    FastLogUtils.eF(TAG, "undefined jumpType: " + jumpType);
                    break;
            }
        } else {
            if (COMMON_SERVICE_ACTION_ONE.equals(action) || COMMON_SERVICE_ACTION_TWO.equals(
                action)) {
                // The deep link is opened with the application context; afterwards every custom
                // widget, not only the clicked one, is refreshed.
                jumpByDeepLink(context.getApplicationContext(), safeIntent);
                WidgetUtil.updateAllCustomWidgets(context);
            } else if (WIDGWET_OTHER_PLACE.equals(action)) {
                jumpSetting(context);
            }
        }
        // The SafeIntent rather than the raw intent is passed on, so the base class also reads
        // extras through the wrapper.
        super.onReceive(context, safeIntent);
    }

    /**
     * Reporting is started before the views are refreshed; the refresh runs asynchronously, so
     * this callback returns without waiting for it.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        FastLogUtils.iF(TAG, "onUpdate()");
        startAppHianalyService(context, appWidgetIds);
        WidgetUtil.updateCustomWidgetsAsync(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
