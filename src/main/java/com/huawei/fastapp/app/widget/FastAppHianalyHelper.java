/*
 * Turns a widget-event intent into an analytics report. handleIntent reads the widget type,
 * menu-add flag, widget id and source, then picks a path. Fast-center additions are reported at
 * once with their source. Desktop additions are reported only once per widget id, using the id
 * list stored in SettingsStore under SP_WIDGETIDS. The widget provider rewrites that same list on
 * deletion, so both must keep its comma-and-space format.
 */
package com.huawei.fastapp.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.SettingsStore;

import java.util.HashSet;
import java.util.Set;

public class FastAppHianalyHelper {

    public static final String EXTRA_WIDGET_TYPE = "WIDGET_TYPE";

    public static final String EXTRA_IS_MENU_ADD = "IS_MENU_ADD";

    public final Context context;

    public static final String TAG = "FastAppHianalyHelper";

    public FastAppHianalyHelper(Context context) {
        this.context = context;
    }

    public void handleIntent(Intent intent) {
        // Absent extras fall back to defaults: an empty widget type becomes historyListWidget, and
        // a missing flag or id becomes 0. So only an explicit IS_MENU_ADD of 1 selects the
        // fast-center report.
        String widgetType = intent.getStringExtra(EXTRA_WIDGET_TYPE);
        String source = intent.getStringExtra("source");
        widgetType = TextUtils.isEmpty(widgetType) ? "historyListWidget" : widgetType;
        int isMenuAdd = intent.getIntExtra(EXTRA_IS_MENU_ADD, 0);
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        new StringBuilder().append("onStartCommand(): isMenuAdd->").append(isMenuAdd).append(",widgetType=")
            .append(widgetType).append(",appWidgetId:").append(appWidgetId);
        if (isMenuAdd == 1) {
            new StringBuilder().append("source ").append(source);
            reportFastCenterWidget(widgetType, appWidgetId, source);
        } else {
            recordDesktopWidget(widgetType, appWidgetId);
        }
    }

    /**
     * 埋点上报
     *
     * @param widgetType 控件类型
     * @param appWidgetId 控件id
     */
    public final void recordDesktopWidget(String widgetType, int appWidgetId) {
        try {
            // The list is a HashSet's text form without brackets, e.g. "12, 35", so splitting on
            // comma plus space rebuilds the set; an empty value gives an empty set.
            String idStr = SettingsStore.getInstance(context).getString("SP_WIDGETIDS", "");
            Set<String> deskWidgets = new HashSet<>();
            if (!TextUtils.isEmpty(idStr)) {
                String[] widgets = idStr.split(", ");
                for (String item : widgets) {
                    deskWidgets.add(item);
                }
            }
            new StringBuilder().append("deskWidgets is ").append(deskWidgets);
            // Only an id not yet in the set is recorded and reported as createSuccess, so repeated
            // updates of one widget report it once.
            if (!deskWidgets.contains("" + appWidgetId)) {
                new StringBuilder().append("reportWidgetAction SRC_DESKTOP or MENU:").append(this)
                    .append(",widgetType=").append(widgetType).append(",appWidgetId=").append(appWidgetId);
                deskWidgets.add(appWidgetId + "");
                String widgets = String.valueOf(deskWidgets);
                // Cutting the brackets turns [12, 35] into 12, 35. The list is saved before
                // reporting, so a report that throws still leaves the id marked as seen.
                String widgetsStr = widgets.substring(1, widgets.length() - 1);
                SettingsStore.getInstance(context).putString3("SP_WIDGETIDS", widgetsStr);
                BiReporter.getInstance().reportWidgetEvent(context, widgetType, "createSuccess");
            }
        } catch (Exception e) {
            // 上报失败时忽略
        }
    }

    /**
     * 埋点上报
     *
     * @param widgetType 控件类型
     * @param appWidgetId 控件id
     * @param source 上报来源
     */
    public final void reportFastCenterWidget(String widgetType, int appWidgetId, String source) {
        new StringBuilder().append("reportWidgetAction SRC_FASTCENTER: ").append(this).append(",widgetType=")
            .append(widgetType).append(",appWidgetId=").append(appWidgetId);
        BiReporter.getInstance().reportWidgetEventWithSource(context, widgetType, "centerCreateSuccess", source);
    }
}
