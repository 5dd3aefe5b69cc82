/*
 * Home-screen history widget provider. onUpdate starts one analytics task per widget id, as an
 * expedited job on Android 12 and later or as FastAppHianalySevice before that, and then redraws
 * the widgets through WidgetUtil. Item clicks arrive as ITEM_CLICK_ACTION broadcasts. They are
 * routed by jump type to the fast-app center, or through WidgetJumpPageActivity to a quick app,
 * after which a new recommended app is requested. onDeleted removes ids from the SP_WIDGETIDS list
 * that FastAppHianalyHelper fills, so both sides must keep its comma-and-space format.
 */
package com.huawei.fastapp.app.widget;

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

import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 创建widget
 */
public class HistoryListWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "HistoryListWidgetProvider";

    public static final String ITEM_CLICK_ACTION = "com.huawei.fastapp.widget.ITEM_CLICK_ACTION";

    public static final String EXTRA_JUMP_TYPE = "com.huawei.fastapp.widget.EXTRA_JUMP_TYPE";

    public static final String APP_ID = "installed_app_item_app_id";

    public static final String APP_LOAD_PATH = "installed_app_item_load_path";

    public static final String PATH_HASH = "installed_app_item_path_hash";

    public static final String PACKAGE_NAME = "installed_app_item_package_name";

    public static final String DETAIL_TYPE = "installed_app_item_detail_type";

    public static final String SHOW_DETAIL_URL = "installed_app_item_detail_url";

    public static final String EXEMPTION_TYPE = "installed_app_item_exemption_type";

    public static final String RECOMMEND_RPK_ICON_URL = "recommend_rpk_icon_url";

    public static final String RECOMMEND_RPK_APP_NAME = "recommend_rpk_app_name";

    public static final String RECOMMEND_RPK_PACKAGE_NAME = "recommend_rpk_package_name";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        new StringBuilder().append("onDeleted(): appWidgetIds.length=").append(appWidgetIds.length);
        try {
            // Rebuilds the id set from the stored text, e.g. "12, 35" becomes {12, 35}.
            String idStr = SettingsStore.getInstance(context).getString("SP_WIDGETIDS", "");
            Set<String> deskWidgets = new HashSet<>();
            if (!TextUtils.isEmpty(idStr)) {
                String[] widgets = idStr.split(", ");
                Collections.addAll(deskWidgets, widgets);
            }
            // A delete event is reported for each deleted id, whether or not that id was in the
            // stored set.
            for (int id : appWidgetIds) {
                boolean flag = deskWidgets.remove("" + id);
                if (flag) {
                    new StringBuilder().append("onDeleted(): id in sp appWidgetId=").append(id);
                }
                BiReporter.getInstance().reportWidgetEvent(context, "historyListWidget", "delete");
            }
            // The set's text form always carries brackets, so cutting them off stores e.g. "35",
            // or an empty string once the last id is gone.
            String widgets = String.valueOf(deskWidgets);
            if (!TextUtils.isEmpty(widgets) && widgets.length() >= 2) {
                String widgetsStr = widgets.substring(1, widgets.length() - 1);
                SettingsStore.getInstance(context).putString3("SP_WIDGETIDS", widgetsStr);
            }
        } catch (Exception e) {
            // 同步失败时忽略
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        FastLogUtils.iF(TAG, "onEnabled");
        super.onEnabled(context);
        // onEnabled runs when the first instance of this widget is placed, and the time stored
        // here under checktime_widget_data_loop marks that moment.
        SettingsStore.getInstance(context)
            .putLong3("checktime_widget_data_loop", System.currentTimeMillis());
    }

    @Override
    public void onReceive(Context context, Intent inIntent) {
        // The raw intent is wrapped in SafeIntent before any extra is read, and that wrapper is
        // also what super.onReceive receives.
        SafeIntent intent = new SafeIntent(inIntent);
        final String action = intent.getAction();
        FastLogUtils.iF(TAG, "receive broadcast Action: " + action);

        if (ITEM_CLICK_ACTION.equals(action)) {
            String jumpType = intent.getStringExtra(EXTRA_JUMP_TYPE);
            FastLogUtils.iF(TAG, "ITEM_CLICK_ACTION jumpType:" + jumpType);
            // A click without a jump type returns here, skipping both the recommendation request
            // and super.onReceive.
            if (jumpType == null) {
                return;
            }
            switch (jumpType) {
                case "JUMP_FASTAPP_CENTER_HOME_TAB":
                    gotoFastCenter(context);
                    break;
                case "JUMP_RECOMMEND_RPK":
                    gotoRecommendRpk(context, intent);
                    break;
                case "JUMP_FAST_APP_DETAIL":
                    gotoRpk(context, intent);
                    break;
                default:
                    FastLogUtils.eF(TAG, "undefined jumpType: " + jumpType);
                    break;
            }

            // Runs after every click with a non-null jump type, whether the type is known or not.
            WidgetUtil.requestRecommendRpk(context.getApplicationContext());
        }

        // AppWidgetProvider's own onReceive dispatches the standard widget broadcasts to onUpdate,
        // onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        FastLogUtils.iF(TAG, "onUpdate()");
        // Analytics start before the redraw, and each id gets its own job or service start.
        startAppHianalyService(context, appWidgetIds);
        WidgetUtil.updateHistoryWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Passes the recommended app's package, name and icon url on through an RpkPageInfo with
     * shortcuts disabled and source historyListWidget.
     */
    private void gotoRecommendRpk(Context context, Intent intent) {
        // 利用跳板activity进行跳转
        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        rpkPageInfo.setSourcePackage("historyListWidget");
        rpkPageInfo.setPackageName(intent.getStringExtra(RECOMMEND_RPK_PACKAGE_NAME));
        rpkPageInfo.setShortCutEnabled(false);
        rpkPageInfo.setAppName(intent.getStringExtra(RECOMMEND_RPK_APP_NAME));
        rpkPageInfo.setShortCutType(3);
        Intent tmpRpkIntent = new Intent();
        tmpRpkIntent.putExtra("rpk_load_page", rpkPageInfo);
        tmpRpkIntent.putExtra("rpk_load_icon_url", intent.getStringExtra(RECOMMEND_RPK_ICON_URL));
        tmpRpkIntent.putExtra("rpk_load_name", intent.getStringExtra(RECOMMEND_RPK_APP_NAME));
        openRpkWithTransActivity(context, tmpRpkIntent);
    }

    /**
     * Copies the clicked item's app id, hash, package, detail type, detail url and exemption type
     * under rpk_ keys; absent int extras become 0.
     */
    private void gotoRpk(Context context, Intent intent) {
        Intent tmpRpkIntent = new Intent();
        tmpRpkIntent.putExtra("rpk_load_app_id", intent.getStringExtra(APP_ID));
        tmpRpkIntent.putExtra("rpk_load_hash", intent.getStringExtra(PATH_HASH));
        tmpRpkIntent.putExtra("rpk_load_package", intent.getStringExtra(PACKAGE_NAME));
        tmpRpkIntent.putExtra("rpk_detail_type", intent.getIntExtra(DETAIL_TYPE, 0));
        tmpRpkIntent.putExtra("rpk_show_detail_url", intent.getStringExtra(SHOW_DETAIL_URL));
        tmpRpkIntent.putExtra("rpk_exemption_type", intent.getIntExtra(EXEMPTION_TYPE, 0));
        openRpkWithTransActivity(context, tmpRpkIntent);
    }

    /**
     * Both quick-app jumps go through WidgetJumpPageActivity. NEW_TASK is needed to start an
     * activity from the receiver's non-activity context, and CLEAR_TASK starts that task afresh.
     */
    private void openRpkWithTransActivity(Context context, Intent intent) {
        intent.setClass(context, WidgetJumpPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("rpk_load_source", "historyListWidget");
        ActivityNavigator.startContextActivity(context, intent);
    }

    /**
     * Opens the center's home tab through a hwfastcenter URI limited to this app's package; a
     * failure to start is logged and ignored.
     */
    private void gotoFastCenter(Context context) {
        try {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("hwfastcenter://center/jump?target=home&channel=historyListWidget"));
            ActivityNavigator.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "gotoFastCenter setPackage error");
        }
    }

    /**
     * Desktop background Service startup
     *
     * @param context context
     * @param appWidgetIds appWidgetIds
     */
    private void startAppHianalyService(Context context, int[] appWidgetIds) {
        // From Android 12 an expedited job replaces the foreground service, since apps in the
        // background may no longer start foreground services there.
        for (int id : appWidgetIds) {
            new StringBuilder().append("id ").append(id).append(",is SystemUpdate Action");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                scheduleJobService(context, id);
            } else {
                startForegroundService(context, id);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void scheduleJobService(Context context, int appWidgetId) {
        ComponentName componentName = new ComponentName(context, FastAppHianalyJobService.class);
        PersistableBundle extras = new PersistableBundle();
        // No IS_MENU_ADD extra is set, so the helper takes the desktop path and reports each
        // widget id once.
        extras.putString("WIDGET_TYPE", "historyListWidget");
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // setExpedited exists only from API 31, which matches @RequiresApi. Each widget gets its own
        // job id, clear of the ids 1, 102 and 103 of the app's other jobs.
        final JobInfo.Builder builder = new JobInfo.Builder(101 + appWidgetId * 10, componentName)
            .setExtras(extras)
            .setExpedited(true);
        // With the id formula above, widget 5 gets job id 151 and widget 6 gets 161. Scheduling an
        // id that is already pending replaces that job, so one widget never queues two jobs.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    private void startForegroundService(Context context, int appWidgetId) {
        Intent serviceIntent = new Intent(context, FastAppHianalySevice.class);
        serviceIntent.putExtra("WIDGET_TYPE", "historyListWidget");
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // On Android 8 and later the service must then call startForeground, which
        // FastAppHianalySevice does first in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
