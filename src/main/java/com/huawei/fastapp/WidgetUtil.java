/*
 * Builds and refreshes two home-screen widgets (a two-slot custom widget and a history list
 * widget), asks the launcher to pin either, and fetches the recommendation tab that feeds the
 * history list. Custom refresh runs updateAllCustomWidgets, then a work-executor task that blocks
 * on latches until the card data and icons load or time out, then a widget-executor task that
 * builds RemoteViews from the static recommendCards and icon bitmaps. Those statics are shared
 * between loader threads and the view builder, so loading must finish before the build.
 * shouldRequestRecommendRpk decides from stored settings whether to fetch the tab; a successful
 * fetch rewrites the widget database on a worker and refreshes the history widgets.
 */
package com.huawei.fastapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.app.databasemanager.WidgetDbLogic;
import com.huawei.fastapp.app.widget.HistoryListWidgetProvider;
import com.huawei.fastapp.app.widget.HistoryWidgetGetTabDetailRequest;
import com.huawei.fastapp.app.widget.RequestRecommendRpkTask;
import com.huawei.fastapp.app.widget.WidgetRemoteViewsService;
import com.huawei.fastapp.app.widget.customwidget.CustomWidgetProvider;
import com.huawei.fastapp.app.widget.customwidget.CustomWidgetService;
import com.huawei.fastapp.app.widget.customwidget.SelectCardDialog;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class WidgetUtil {
    /**
     * SettingsStore key for the time in milliseconds when shouldRequestRecommendRpk last opened a
     * new one-day window.
     */
    public static final String KEY_CHECK_TIME = "check_time_widget";

    /**
     * SettingsStore key for the country code seen at the last check, compared with the current
     * effective country.
     */
    public static final String KEY_CHECK_SERVICE_COUNTRY = "check_service_country_widget";

    /**
     * SettingsStore key set true by the fetch failure callbacks and false on success; read with a
     * default of true, so a device with no stored value always triggers a fetch.
     */
    public static final String KEY_CHECK_REQUEST_FAIL = "check_request_fail";

    public static final String TAG = "WidgetUtil";

    /**
     * 86,400,000 milliseconds, which fits in an int.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Icons for slots one and two, written by the loader tasks; they are never reset here, so a
     * refresh whose load times out shows the last bitmap loaded.
     */
    public static Bitmap customIconOne;

    public static Bitmap customIconTwo;

    /**
     * Replaced wholesale by onCommonDataLoaded; entries 0 and 1 fill the two widget slots and the
     * list size decides which icons get loaded.
     */
    public static List<BaseCardBean> recommendCards;

    /**
     * A timestamp is appended to make each service intent action distinct.
     */
    public static final String NEW_REMOTE_VIEW_FACTORY_ACTION = "new_remote_view_factory_action_";

    /**
     * 判断是否显示自定义widget
     *
     * @return boolean
     */
    public static boolean isWidgetDisabled() {
        // Checks only the device type, unlike isCustomWidgetSupported, which also checks API
        // level, loader mode and pin support.
        return !DeviceInfoUtil2.isKidPad();
    }

    /**
     * update custom widget
     *
     * @param context
     */
    public static void updateAllCustomWidgets(Context context) {
        FastLogUtils.iF(TAG, "update all Custom widget");
        // Ids and the manager come from the application context, while the caller's context is
        // passed on to the async path unchanged.
        int[] appWidgetIds = getCustomWidgetIds(context.getApplicationContext());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        updateCustomWidgetsAsync(context, appWidgetManager, appWidgetIds);
    }

    public static void updateCustomWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Builds the whole widget from the current static state: default click target, the two
        // card slots, the agreement and trial-mode branch, then the grid adapter and item
        // template, and finally pushes the views and asks the grid to reload.
        RemoteViews customWidget = new RemoteViews(context.getPackageName(), R.layout.custom_widget_layout);

        Intent otherIntent = new Intent();
        otherIntent.setClass(context, CustomWidgetProvider.class);
        otherIntent.setAction("widget_other_place");
        // Request code 0 with the same intent for every widget id means all custom widgets share
        // this one PendingIntent.
        PendingIntent otherPendingIntent = ActivityUtils.getBroadcastPendingIntent(
            context, 0, otherIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        customWidget.setOnClickPendingIntent(R.id.other_places, otherPendingIntent);
        initCustomWidgetFastApp(context, otherPendingIntent, customWidget);

        // The grid shows only when the agreement is accepted and the app is not in trial mode.
        if (!AgreementUtils.isNotAgreed(context)
            && !RunModeManager2.getInstance().isTrialMode(context)) {
            customWidget.setViewVisibility(R.id.grid_view, View.VISIBLE);
            customWidget.setViewVisibility(R.id.grid_view_empty, View.GONE);
        } else {
            // Runs after initCustomWidgetFastApp so these placeholders overwrite any card text and
            // icons, and bindButtonClicks replaces the per-card click intents with the fallback.
            customWidget.setTextViewText(R.id.fast_app_name_one, context.getResources().getText(R.string.no_content));
            customWidget.setTextViewText(R.id.fast_app_name_two, context.getResources().getText(R.string.no_content));
            customWidget.setImageViewResource(R.id.img_icon_one, R.drawable.bg_icon_empty);
            customWidget.setImageViewResource(R.id.img_icon_two, R.drawable.bg_icon_no_download);
            customWidget.setViewVisibility(R.id.grid_view, View.GONE);
            customWidget.setViewVisibility(R.id.grid_view_empty, View.VISIBLE);
            bindButtonClicks(customWidget, otherPendingIntent);
        }
        customWidget.setRemoteAdapter(R.id.grid_view, new Intent(context, CustomWidgetService.class));

        Intent clickItemIntent = new Intent();
        clickItemIntent.setClass(context, CustomWidgetProvider.class);
        clickItemIntent.setAction("com.huawei.fastapp.widget.customwidget.CLICK_ACTION");
        clickItemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as request code gives each widget its own template; with one shared
        // code, FLAG_UPDATE_CURRENT would rewrite the id extra for every widget, because
        // PendingIntent matching ignores extras.
        PendingIntent clickItemPending = ActivityUtils.getBroadcastPendingIntent(context, appWidgetId, clickItemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        customWidget.setPendingIntentTemplate(R.id.grid_view, clickItemPending);

        FastLogUtils.iF(TAG, "notifyAppWidgetViewDataChanged: " + appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, customWidget);
        // Without this notification the grid's service factory would keep serving the old item
        // data.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid_view);
    }

    /**
     * 异步更新Custom widget图标
     *
     * @param context          content
     * @param appWidgetManager appWidgetManager
     * @param appWidgetIds     appWidgetIds
     */
    public static void updateCustomWidgetsAsync(Context context,
                                                AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null or empty id array schedules nothing.
        if (null == appWidgetIds || appWidgetIds.length == 0) {
            return;
        }

        ExecutorHolder.workExecutor()
            .execute(() -> prepareAndUpdateCustomWidgets(context, appWidgetIds, appWidgetManager));
    }

    public static void prepareAndUpdateCustomWidgets(Context context,
        int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        // A false result is retried once. The gated cases return false at once, so the retry
        // changes nothing there; after a timeout it waits up to 5 more seconds, and the update
        // proceeds even if that second wait also fails.
        if (!waitForCommonData(context)) {
            waitForCommonData(context);
        }
        // Icon loading follows card count: two or more cards load both icons, exactly one loads
        // only the first, none loads nothing. Each wait is 3 seconds with one retry, so this
        // thread can block up to 16 seconds in total.
        if (recommendCards != null && recommendCards.size() > 1) {
            if (!waitForIcons(context)) {
                waitForIcons(context);
            }
        } else if (recommendCards != null && recommendCards.size() > 0) {
            if (!waitForFirstIcon(context)) {
                waitForFirstIcon(context);
            }
        }
        // The views are built on the widget executor only after every wait above has returned or
        // timed out.
        ExecutorHolder.widgetExecutor().execute(() -> updateCustomWidgets(appWidgetIds, context, appWidgetManager));
    }

    public static void updateCustomWidgets(int[] appWidgetIds, Context context, AppWidgetManager appWidgetManager) {
        for (int appWidgetId : appWidgetIds) {
            updateCustomWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static boolean waitForCommonData(Context context) {
        // Returns false without requesting data when the agreement is pending or declined, in APK
        // loader mode, or in trial mode.
        if (AgreementUtils.isAgreementPending(context)) {
            return false;
        }
        if (AgreementUtils.isNotAgreed(context)) {
            return false;
        }
        if (QAEnvironment.isApkLoader()) {
            return false;
        }
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            return false;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The callback counts the latch down, so the await below returns true only if data arrived
        // within 5 seconds.
        CustomWidgetDataManager.requestData(context, (commonServices, cards) -> onCommonDataLoaded(
            countDownLatch, commonServices, cards));
        boolean await = true;
        try {
            await = countDownLatch.await(5, TimeUnit.SECONDS);
            new StringBuilder().append("await common ").append(await);
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "InterruptedException");
        }
        return await;
    }

    public static void onCommonDataLoaded(CountDownLatch countDownLatch,
        List commonServices, List cards) {
        // Both raw lists are copied into new ArrayLists; recommendCards is replaced with a copy of
        // commonServices, and cards go to CardDataManager.
        recommendCards = new ArrayList<>(commonServices);
        List<BaseCardBean> cardList = new ArrayList<>(cards);
        CardDataManager.getInstance().setCardList(cardList);
        // countDown comes last, and the latch makes these writes visible to the thread returning
        // from await.
        countDownLatch.countDown();
    }

    public static boolean waitForFirstIcon(Context context) {
        // A one-count latch for the single icon load, bounded to 3 seconds.
        CountDownLatch countBitmap = new CountDownLatch(1);
        ExecutorHolder.workExecutor().execute(() -> loadOnlyIcon(context, countBitmap));
        boolean await = true;
        try {
            await = countBitmap.await(3, TimeUnit.SECONDS);
            new StringBuilder().append("await bitmap 1 ").append(await);
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "InterruptedException");
        }
        return await;
    }

    public static boolean waitForIcons(Context context) {
        // Two counts with both loads run in parallel on the work executor, so the wait succeeds
        // only if both finish within 3 seconds.
        CountDownLatch countBitmap = new CountDownLatch(2);
        ExecutorHolder.workExecutor().execute(() -> loadFirstIcon(context, countBitmap));
        ExecutorHolder.workExecutor().execute(() -> loadSecondIcon(context, countBitmap));
        boolean await = true;
        try {
            await = countBitmap.await(3, TimeUnit.SECONDS);
            new StringBuilder().append("await bitmap 1 and 2 ").append(await);
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "InterruptedException");
        }
        return await;
    }

    public static void loadOnlyIcon(Context context, CountDownLatch countBitmap) {
        // Needs recommendCards to hold at least one entry, which the caller's size check ensures;
        // if getSyncBitmap throws, countDown is skipped and the waiter runs to its timeout.
        customIconOne = BitmapUtils5.getSyncBitmap(context,
            recommendCards.get(0).getIcon_(), R.drawable.bg_icon_hiding);
        countBitmap.countDown();
    }

    public static void loadFirstIcon(Context context, CountDownLatch countBitmap) {
        customIconOne = BitmapUtils5.getSyncBitmap(context,
            recommendCards.get(0).getIcon_(), R.drawable.bg_icon_hiding);
        countBitmap.countDown();
    }

    public static void loadSecondIcon(Context context, CountDownLatch countBitmap) {
        // Needs at least two cards, which the caller's size check ensures before scheduling this.
        customIconTwo = BitmapUtils5.getSyncBitmap(context,
            recommendCards.get(1).getIcon_(), R.drawable.bg_icon_hiding);
        countBitmap.countDown();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean requestPinCustomWidget(Context context) {
        // Passes a null source, which is reported and carried in the callback extras unchanged.
        return requestPinCustomWidgetWithSource(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean requestPinCustomWidgetWithSource(
        Context context, String source) {
        // The event is reported before the support check, so unsupported launchers are counted
        // too.
        BiReporter.getInstance().reportWidgetEvent(
            context, "customWidget", "invokeCreate", source);
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // Registered before the pin request so the success broadcast built below can be
            // received.
            WidgetPineRegisterManager.getInstance().registerReceiver2(context);

            ComponentName myProvider = new ComponentName(context, CustomWidgetProvider.class);
            Intent PineIntent = new Intent();
            try {
                PineIntent.setAction("com.huawei.fastapp.widget.PINE.SUCCESS");
                PineIntent.setPackage(context.getPackageName());
                PineIntent.putExtra("WIDGET_TYPE", "customWidget");
                PineIntent.putExtra("source", source);
            } catch (IllegalArgumentException e) {
                // ignore
            }

            // The custom and history pin intents differ only in extras and both use request code
            // 0, so they resolve to one PendingIntent; FLAG_UPDATE_CURRENT makes the latest call's
            // widget type and source the ones delivered.
            boolean result = appWidgetManager
                .requestPinAppWidget(myProvider, null, ActivityUtils
                    .getBroadcastPendingIntent(context, 0, PineIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            FastLogUtils.iF(TAG, "requestPinAppWidget:  " + result);
            // Returns true whenever pinning is supported, even when requestPinAppWidget itself
            // returned false; that result is only logged.
            return true;
        } else {
            FastLogUtils.iF(TAG, "Request pin AppWidget is not supported");
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean requestPinHistoryWidget(Context context) {
        return requestPinHistoryWidgetWithSource(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean requestPinHistoryWidgetWithSource(Context context, String source) {
        // Same flow as the custom widget pin, but aimed at the history list provider with its own
        // widget type extra.
        BiReporter.getInstance().reportWidgetEvent(context, "historyListWidget", "invokeCreate", source);
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        if(appWidgetManager.isRequestPinAppWidgetSupported()){
            WidgetPineRegisterManager.getInstance().registerReceiver2(context);

            ComponentName myProvider = new ComponentName(context, HistoryListWidgetProvider.class);
            final Intent PineIntent = new Intent();
            try {
                PineIntent.setAction("com.huawei.fastapp.widget.PINE.SUCCESS");
                PineIntent.setPackage(context.getPackageName());
                PineIntent.putExtra("WIDGET_TYPE", "historyListWidget");
                PineIntent.putExtra("source", source);
            } catch (IllegalArgumentException e) {
                // ignore
            }

            boolean result = appWidgetManager
                    .requestPinAppWidget(myProvider, null, ActivityUtils
                            .getBroadcastPendingIntent(context, 0, PineIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            FastLogUtils.iF(TAG, "requestPinAppWidget:  " + result);
            return true;
        }else{
            FastLogUtils.iF(TAG, "Request pin AppWidget is not supported");
            return false;
        }
    }

    /**
     * 发起获取推荐tab的网络请求
     *
     * @param context
     */
    public static void requestRecommendRpk(Context context) {
        // The in-flight flag is raised before the task starts; fetchRecommendTab's callbacks lower
        // it when a response or error arrives.
        if (RecommendRpkLoader.getInstance().isRequesting()) {
            FastLogUtils.iF(TAG, "Do not repeat requests");
            return;
        }
        RecommendRpkLoader.getInstance().setRequesting(true);
        new RequestRecommendRpkTask(context).execute();
    }

    public static void showSelectCardDialog(@NonNull Context context) {
        // The initializer runs on every API level, but the dialog opens only on O and above.
        new CardSelectionInitializer().init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new SelectCardDialog(context).show();
        }
    }

    /**
     * 判断是否应该请求tab
     *
     * @param context
     */
    public static boolean shouldRequestRecommendRpk(Context context) {
        // Returns false without fetching when the agreement is pending or declined, or in APK
        // loader mode.
        if (AgreementUtils.isAgreementPending(context)) {
            return false;
        }
        if (AgreementUtils.isNotAgreed(context)) {
            return false;
        }
        if (QAEnvironment.isApkLoader()) {
            return false;
        }
        // Example: a stored check at 10:00 and now 11:00 the next day is 25 hours apart, above the
        // limit, so the window restarts at now; a missing value (-1) always restarts it. The new
        // time is stored before the fetch, even if the fetch later fails.
        long keyCheckTime = SettingsStore.getInstance(context).getLong(KEY_CHECK_TIME, -1);
        long currentTimeMillis = System.currentTimeMillis();
        boolean isOverTime = false;
        if (-1 == keyCheckTime || currentTimeMillis - keyCheckTime > ONE_DAY_MILLIS) {
            SettingsStore.getInstance(context).putLong(KEY_CHECK_TIME, currentTimeMillis);
            isOverTime = true;
        }
        String country = SettingsStore.getInstance(context).getString(KEY_CHECK_SERVICE_COUNTRY, null);
        String currentCountry = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        boolean isServiceCountryChanged = false;
        // A missing stored country or any difference from the current one counts as a change and
        // stores the current value.
        if (null == country || !country.equals(currentCountry)) {
            SettingsStore.getInstance(context).putString(KEY_CHECK_SERVICE_COUNTRY, currentCountry);
            isServiceCountryChanged = true;
        }
        boolean isBeforeRequestFail = SettingsStore.getInstance(context).getBoolean(KEY_CHECK_REQUEST_FAIL, true);
        FastLogUtils.iF(TAG, "requestRecommendRpk isOverTime: " + isOverTime + " isServiceCountryChanged: " +
                isServiceCountryChanged + " isBeforeRequestFail: " + isBeforeRequestFail);
        // Any one of the three triggers fetches; this calls fetchRecommendTab directly, without
        // the in-flight guard used by requestRecommendRpk.
        if (isOverTime || isServiceCountryChanged || isBeforeRequestFail) {
            fetchRecommendTab(context);
            return true;
        }
        return false;
    }

    public static void bindButtonClicks(
        RemoteViews customWidget, PendingIntent otherPendingIntent) {
        // Sends both card slots, both empty items and the empty-state image and text to the same
        // fallback intent.
        customWidget.setOnClickPendingIntent(R.id.fast_app_one, otherPendingIntent);
        customWidget.setOnClickPendingIntent(R.id.fast_app_two, otherPendingIntent);
        customWidget.setOnClickPendingIntent(R.id.empty_item_one, otherPendingIntent);
        customWidget.setOnClickPendingIntent(R.id.empty_item_two, otherPendingIntent);
        customWidget.setOnClickPendingIntent(R.id.grid_view_empty_img, otherPendingIntent);
        customWidget.setOnClickPendingIntent(R.id.grid_view_empty_txt, otherPendingIntent);
    }

    private static void initCustomWidgetFastApp(Context context,
        PendingIntent otherPendingIntent, RemoteViews customWidget) {
        // Slot one uses card 0 and slot two uses card 1. Example: with one card, slot one shows
        // its name and icon while slot two falls back to the no-content text, the no-download icon
        // and the fallback click intent.
        if (null != recommendCards && recommendCards.size() > 0) {
            BaseCardBean cardBeanOne = recommendCards.get(0);
            customWidget.setTextViewText(R.id.fast_app_name_one, cardBeanOne.getName_());
            // A card whose icon bitmap is not loaded shows the hiding drawable instead.
            if (null == customIconOne) {
                customWidget.setImageViewResource(R.id.img_icon_one, R.drawable.bg_icon_hiding);
            } else {
                customWidget.setImageViewBitmap(R.id.img_icon_one, customIconOne);
            }
            PendingIntent pintFastAppWidgetOne = buildCustomCardPendingIntent(
                context, cardBeanOne, "com.huawei.fastapp.widget.customwidget.COMMON_SERVICE_ACTION_ONE");
            customWidget.setOnClickPendingIntent(R.id.fast_app_one, pintFastAppWidgetOne);
        } else {
            customWidget.setTextViewText(R.id.fast_app_name_one,
                context.getResources().getText(R.string.no_content));
            customWidget.setImageViewResource(R.id.img_icon_one, R.drawable.bg_icon_empty);

            customWidget.setOnClickPendingIntent(R.id.fast_app_one, otherPendingIntent);
        }
        if (null != recommendCards && recommendCards.size() > 1) {
            BaseCardBean cardBeanTwo = recommendCards.get(1);
            customWidget.setTextViewText(R.id.fast_app_name_two, cardBeanTwo.getName_());
            if (null == customIconTwo) {
                customWidget.setImageViewResource(R.id.img_icon_two, R.drawable.bg_icon_hiding);
            } else {
                customWidget.setImageViewBitmap(R.id.img_icon_two, customIconTwo);
            }
            PendingIntent pintFastAppWidgetTwo = buildCustomCardPendingIntent(
                context, cardBeanTwo, "com.huawei.fastapp.widget.customwidget.COMMON_SERVICE_ACTION_TWO");
            customWidget.setOnClickPendingIntent(R.id.fast_app_two, pintFastAppWidgetTwo);
        } else {
            customWidget.setTextViewText(R.id.fast_app_name_two,
                context.getResources().getText(R.string.no_content));
            customWidget.setImageViewResource(R.id.img_icon_two, R.drawable.bg_icon_no_download);

            customWidget.setOnClickPendingIntent(R.id.fast_app_two, otherPendingIntent);
        }
    }

    /**
     * All card intents use request code 0, but the two slot actions differ, so each slot gets its
     * own PendingIntent whose extras FLAG_UPDATE_CURRENT updates to the latest card for that slot.
     */
    public static PendingIntent buildCustomCardPendingIntent(Context context, BaseCardBean cardBean, String action) {
        Intent pintIntent = new Intent();
        pintIntent.setClass(context, CustomWidgetProvider.class);
        pintIntent.setAction(action);
        pintIntent.putExtra("fast_app_name", cardBean.getName_());
        pintIntent.putExtra("fast_app_icon_url", cardBean.getIcon_());
        pintIntent.putExtra("fast_app_package_name", cardBean.getPackage_());
        pintIntent.putExtra("fast_app_detail_id", cardBean.getDetailId_());
        return ActivityUtils.getBroadcastPendingIntent(context, 0, pintIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handleTabDetail(ItemList homeRecommendListBean, Context context) {
        saveRecommendTabs(homeRecommendListBean, context);
    }

    /**
     * 通过网络请求推荐应用detail_id
     *
     * @param context
     */
    public static void fetchRecommendTab(Context context) {
        // Success goes to saveRecommendTabs through handleTabDetail. Both failure callbacks clear
        // the in-flight flag and store a failed request, so the next shouldRequestRecommendRpk
        // fetches again.
        SessionUtils.prepare(context);
        new HistoryWidgetGetTabDetailRequest(context).requestTabDetail("fastAppWidgetRecommendTab", 1, 50, false,
                new BaseHttpRequest.ResultCallback2<ItemList>() {
                    @Override
                    public void onSuccess(ItemList homeRecommendListBean) {
                        handleTabDetail(homeRecommendListBean, context);
                    }

                    @Override
                    public void onFail(int errRtn, String msg) {
                        FastLogUtils.wF(TAG, "GetTabDetailHttpRequest onFail, code=" + errRtn);
                        RecommendRpkLoader.getInstance().setRequesting(false);
                        SettingsStore.getInstance(context).putBoolean(KEY_CHECK_REQUEST_FAIL, true);
                    }

                    @Override
                    public void onHttpError(int httpCode, @Nullable Throwable throwable) {
                        FastLogUtils.wF(TAG, "GetTabDetailHttpRequest onHttpError, code=" + httpCode);
                        RecommendRpkLoader.getInstance().setRequesting(false);
                        SettingsStore.getInstance(context).putBoolean(KEY_CHECK_REQUEST_FAIL, true);
                    }
                });
    }

    /**
     * 获取CustomWidget current appWidgetId
     *
     * @param context
     * @return int[]
     */
    public static int[] getCustomWidgetIds(Context context) {
        // Finds the placed instances of CustomWidgetProvider in this package; hasCustomWidgets
        // uses the length of this array.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(
            context.getPackageName(),
            CustomWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        FastLogUtils.iF(TAG, "custom appWidgetId: " + Arrays.toString(appWidgetIds));
        return appWidgetIds;
    }

    public static int[] getHistoryWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context.getPackageName(), HistoryListWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        FastLogUtils.iF(TAG, "history appWidgetId: " + Arrays.toString(appWidgetIds));
        return appWidgetIds;
    }

    public static void updateAllHistoryWidgets(Context context) {
        FastLogUtils.iF(TAG, "update all history widget");
        // Unlike the custom path this runs synchronously on the calling thread; saveRecommendTabs
        // calls it from the work executor.
        int[] appWidgetIds = getHistoryWidgetIds(context.getApplicationContext());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        updateHistoryWidgets(context, appWidgetManager, appWidgetIds);
    }

    public static void updateHistoryWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null array returns early; an empty one runs the loop zero times.
        if (null == appWidgetIds) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            RemoteViews socialWidget= new RemoteViews(context.getPackageName(), R.layout.fastapp_history_list);
            Intent hwHomeItem = new Intent();
            try {
                hwHomeItem.setPackage(context.getPackageName());
                // Header and placeholder open the home deep link in this package.
                hwHomeItem.setData(Uri.parse("hwfastcenter://center/jump?target=home&channel=historyListWidget"));
            } catch (Exception e) {
                // ignore
            }
            PendingIntent hwHomePendingIntent = ActivityUtils.getActivityPendingIntent(context,
                0,hwHomeItem,0,PendingIntent.FLAG_MUTABLE);
            socialWidget.setOnClickPendingIntent(R.id.hw_home_items, hwHomePendingIntent);

            socialWidget.setOnClickPendingIntent(R.id.placeholder_img_item, hwHomePendingIntent);

            Intent serviceIntent = new Intent(context, WidgetRemoteViewsService.class);
            try {
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The intent's own URI (component plus widget id) becomes its data, so each
                // widget's service intent differs under filterEquals; the timestamped action set
                // next makes it differ on every refresh as well.
                serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                serviceIntent.setAction(NEW_REMOTE_VIEW_FACTORY_ACTION + System.currentTimeMillis());
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "PendingIntent b setPackage error");
            }
            socialWidget.setRemoteAdapter(R.id.item_grid_view, serviceIntent);
            // Built after the action is set, so the template data carries the widget id and the
            // timestamped action.
            Intent pI = buildItemClickIntent(context, appWidgetId, serviceIntent);
            PendingIntent broadcastItemContent =  ActivityUtils
                    .getBroadcastPendingIntent(context,0,pI, PendingIntent.FLAG_UPDATE_CURRENT);
            socialWidget.setPendingIntentTemplate(R.id.item_grid_view, broadcastItemContent);

            // Same agreement and trial-mode rule as the custom widget decides between the grid and
            // the empty layout.
            if (!AgreementUtils.isNotAgreed(context)
                && !RunModeManager2.getInstance().isTrialMode(context)) {
                FastLogUtils.iF(TAG, "show grid view");
                socialWidget.setViewVisibility(R.id.empty_layout, View.GONE);
                socialWidget.setViewVisibility(R.id.item_grid_view, View.VISIBLE);
            } else {
                FastLogUtils.iF(TAG, "show empty view");
                socialWidget.setViewVisibility(R.id.empty_layout, View.VISIBLE);
                socialWidget.setViewVisibility(R.id.item_grid_view, View.GONE);
            }
            appWidgetManager.updateAppWidget(appWidgetId, socialWidget);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,R.id.item_grid_view);
        }
    }

    @NotNull
    public static Intent buildItemClickIntent(Context context, int appWidgetId, Intent serviceIntent) {
        // Targets the history provider; because the data is the service intent's URI, each
        // widget's click template stays distinct even with request code 0.
        Intent pI = new Intent(context, HistoryListWidgetProvider.class);
        try {
            pI.setAction("com.huawei.fastapp.widget.ITEM_CLICK_ACTION");
            pI.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            pI.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "PendingIntent c setPackage error");
        }
        return pI;
    }

    public static void saveRecommendTabs(ItemList homeRecommendListBean, final Context context) {
        FastLogUtils.iF(TAG, "GetTabDetailHttpRequest onSuccess");
        // The in-flight flag and success mark are updated on the calling thread before the
        // database work is queued.
        RecommendRpkLoader.getInstance().setRequesting(false);
        SettingsStore.getInstance(context).putBoolean(KEY_CHECK_REQUEST_FAIL, false);
        final ItemList itemList = homeRecommendListBean;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WidgetDbLogic widgetDbLogic = new WidgetDbLogic(context);
                // The table is cleared before the empty check, so an empty response removes the
                // old recommendations; history widgets are refreshed in both branches, and the
                // empty case also reports a count of 0.
                widgetDbLogic.clearTable();
                if (BooleanParser.isEmptyList(itemList.getItems())) {
                    FastLogUtils.iF(TAG, "GetTabDetailHttpRequest return list is empty");
                    BiReporter.getInstance().reportRecommendCount(context, 0);
                    updateAllHistoryWidgets(context);
                    return;
                }
                widgetDbLogic.insertOrUpdateRecommendApps(itemList.getItems());
                FastLogUtils.iF(TAG, "insertRecommendAppList size: " + itemList.getItems().size());
                updateAllHistoryWidgets(context);
            }
        };
        ExecutorHolder.workExecutor().execute(runnable);
    }

    public static boolean hasCustomWidgets(Context context) {
        return getCustomWidgetIds(context).length > 0;
    }

    public static boolean isCustomWidgetSupported(@NonNull Context context) {
        // The SDK check comes first and short-circuits, so isPinAppWidgetSupported, which needs
        // API O, runs only on O and above.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            && !DeviceInfoUtil2.isKidPad()
            && !QAEnvironment.isApkLoader()
            && isPinAppWidgetSupported(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isPinAppWidgetSupported(@NonNull Context context) {
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        return appWidgetManager.isRequestPinAppWidgetSupported();
    }

    public static boolean hasHistoryWidgets(Context context) {
        return getHistoryWidgetIds(context).length > 0;
    }
}
