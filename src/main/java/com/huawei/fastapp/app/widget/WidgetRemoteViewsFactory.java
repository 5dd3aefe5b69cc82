/*
 * Supplies the cells of a home screen collection widget: always eight, the first seven from
 * WidgetHistoryDataRepository's cache and the last a fixed "more" entry. The host calls onCreate,
 * which requests recommended quick apps, then onDataSetChanged to reload the repository, then
 * getViewAt for each position. Each cell's layout and click extras depend on the cached object's
 * type: installed app, recommendation or placeholder. Every cell gets a fill-in intent whose
 * EXTRA_JUMP_TYPE tells the click handler where to go. onDestroy clears the repository's data.
 */
package com.huawei.fastapp.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.huawei.fastapp.R;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.BitmapUtils5;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.PlaceHolderBean;
import com.huawei.fastapp.WidgetHistoryDataRepository;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.WidgetRecommendItem;

/**
 * RemoteViewsFactory
 */

public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public static final String LOG_TAG = "WidgetRemoteViewsFactory";

    /**
     * Includes the trailing "more" cell, so at most seven cached items are shown.
     */
    public static final int MAX_COUNT = 8;

    public final Context context;

    /**
     * A shared singleton, so clearing it in onDestroy affects every holder of that instance.
     */
    public final WidgetHistoryDataRepository dataManager;

    /**
     * Built on the first getLoadingView call and reused afterwards.
     */
    public RemoteViews loadingView;


    public WidgetRemoteViewsFactory(Context context) {
        this.context = context;
        this.dataManager = WidgetHistoryDataRepository.getInstance();
    }

    @Override
    public void onCreate() {
        // Only the recommendation request is issued here. The cached rows are reloaded later in
        // refreshData.
        WidgetUtil.requestRecommendRpk(context.getApplicationContext());
    }

    @Override
    public void onDataSetChanged() {
        refreshData();
    }

    /**
     * Binder calls arrive with the widget host's identity. Clearing it lets reloadData run with
     * this app's own identity, and the finally block restores it even when loading throws.
     */
    public final void refreshData() {
        FastLogUtils.iF(LOG_TAG, "widget start refreshData");
        long ident = Binder.clearCallingIdentity();
        try {
            dataManager.reloadData(context);
        } catch (Exception e) {
            // The failure is logged and swallowed, so onDataSetChanged never throws to the host.
            FastLogUtils.eF(LOG_TAG, "onDataSetChanged exception ");
        }
        finally {
            Binder.restoreCallingIdentity(ident);
        }
        FastLogUtils.iF(LOG_TAG, "onDataSetChanged end");
    }

    @Override
    public void onDestroy() {
        dataManager.clearData();
    }

    @Override
    public int getCount() {
        // The count is fixed however many items are cached. Empty slots render as placeholders in
        // getViewAt.
        return MAX_COUNT;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Any position outside 0..7 yields null instead of a view.
        if (position < 0 || position >= MAX_COUNT) {
            return null;
        }
        RemoteViews rv;
        // Position 7 (MAX_COUNT - 1) is always the "more" cell, whatever the cache holds. Its
        // click carries JUMP_FASTAPP_CENTER_HOME_TAB.
        if (position == (MAX_COUNT - 1)) {
            rv = new RemoteViews(this.context.getPackageName(), R.layout.item_fast_app_widget);
            rv.setTextViewText(R.id.fast_app_widget_item_title,
                this.context.getResources().getText(R.string.more));
            rv.setImageViewResource(R.id.fast_app_widget_item_icon, R.drawable.ic_app_more_hw_round);
            Bundle bundleGetAll = new Bundle();
            bundleGetAll.putString("com.huawei.fastapp.widget.EXTRA_JUMP_TYPE", "JUMP_FASTAPP_CENTER_HOME_TAB");
            Intent fillInIntentGetAll = new Intent();
            fillInIntentGetAll.putExtras(bundleGetAll);
            rv.setOnClickFillInIntent(R.id.fast_app_widget_item_layout, fillInIntentGetAll);
        } else {
            // Positions 0 to 6 index straight into the repository cache. The object's runtime type
            // then picks the layout and jump type.
            Object object = dataManager.getCachedItem(position);
            if (object instanceof InstalledAppItem) {
                rv = new RemoteViews(this.context.getPackageName(), R.layout.item_fast_app_widget);
                FastLogUtils.iF(LOG_TAG, "current position:" + position + " is InstalledAppItem");
                InstalledAppItem appItem = (InstalledAppItem) object;
                rv.setTextViewText(R.id.fast_app_widget_item_title, appItem.getName());
                // The icon is held as a Base64 string. It is decoded, then bordered, and if the
                // final bitmap is null the default history icon is shown instead.
                Bitmap bitmap = BitmapUtil2.decodeBase64(appItem.getIconString());
                bitmap = BitmapUtils5.addImageBorder(context, bitmap);
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.fast_app_widget_item_icon, bitmap);
                } else {
                    rv.setImageViewResource(R.id.fast_app_widget_item_icon, R.drawable.pic_defaulthistoryapp);
                }

                Bundle bundle = new Bundle();
                bundle.putString("com.huawei.fastapp.widget.EXTRA_JUMP_TYPE",
                        "JUMP_FAST_APP_DETAIL");

                // The host merges these extras into the widget's click template. Package, app id,
                // detail type, load path and its hash, detail URL and exemption type all travel
                // with JUMP_FAST_APP_DETAIL.
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                fillInIntent.putExtra("installed_app_item_package_name", appItem.getPackageName());
                fillInIntent.putExtra("installed_app_item_app_id", appItem.getAppId());
                fillInIntent.putExtra("installed_app_item_detail_type", appItem.getDetailType());
                fillInIntent.putExtra("installed_app_item_load_path", appItem.getLoadPath());
                fillInIntent.putExtra("installed_app_item_path_hash", appItem.getLoadPathHash());
                fillInIntent.putExtra("installed_app_item_detail_url", appItem.getShowDetailUrl());
                fillInIntent.putExtra("installed_app_item_exemption_type", appItem.getExemptionType());
                rv.setOnClickFillInIntent(R.id.fast_app_widget_item_layout, fillInIntent);

            } else if (object instanceof WidgetRecommendItem) {
                rv = new RemoteViews(this.context.getPackageName(), R.layout.item_fast_app_widget);
                FastLogUtils.iF(LOG_TAG, "current position:" + position + " is WidgetRecommendItem");
                WidgetRecommendItem recommendItem = (WidgetRecommendItem) object;

                rv.setTextViewText(R.id.fast_app_widget_item_title, recommendItem.getAppName());
                // pic_defaulthistoryapp is also passed to getSyncBitmap as a default. A null
                // result is still logged and replaced with the same drawable.
                Bitmap bitmap = BitmapUtils5.getSyncBitmap(this.context, recommendItem.getIconUrl(),
                        R.drawable.pic_defaulthistoryapp);
                if (bitmap != null) {
                    rv.setImageViewBitmap(R.id.fast_app_widget_item_icon, bitmap);
                } else {
                    FastLogUtils.eF(LOG_TAG, "current position:" + position + ",bitmap is null");
                    rv.setImageViewResource(R.id.fast_app_widget_item_icon, R.drawable.pic_defaulthistoryapp);
                }

                Bundle bundle = new Bundle();
                bundle.putString("com.huawei.fastapp.widget.EXTRA_JUMP_TYPE",
                        "JUMP_RECOMMEND_RPK");

                // A recommendation click carries only package name, app name and icon URL, under
                // JUMP_RECOMMEND_RPK.
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                fillInIntent.putExtra("recommend_rpk_package_name",
                        recommendItem.getPackageName());
                fillInIntent.putExtra("recommend_rpk_app_name", recommendItem.getAppName());
                fillInIntent.putExtra("recommend_rpk_icon_url", recommendItem.getIconUrl());
                rv.setOnClickFillInIntent(R.id.fast_app_widget_item_layout, fillInIntent);
            } else if (object instanceof PlaceHolderBean) {
                // Placeholders use their own layout with an empty title. Their click carries
                // PLACE_HOLDER and no app data.
                rv = new RemoteViews(this.context.getPackageName(), R.layout.item_fast_app_widget_place_holder);
                FastLogUtils.iF(LOG_TAG, "current position:" + position + " data is PlaceHolderBean");
                rv.setImageViewResource(R.id.fast_app_widget_item_icon, R.drawable.pic_defaulthistoryapp);
                rv.setTextViewText(R.id.fast_app_widget_item_title, "");
                Bundle bundle = new Bundle();
                bundle.putString("com.huawei.fastapp.widget.EXTRA_JUMP_TYPE", "PLACE_HOLDER");
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                rv.setOnClickFillInIntent(R.id.fast_app_widget_item_layout, fillInIntent);
            } else {
                // Null or any other unrecognized object renders exactly like a PlaceHolderBean, so
                // a short cache still fills all seven data slots.
                rv = new RemoteViews(this.context.getPackageName(), R.layout.item_fast_app_widget_place_holder);
                FastLogUtils.iF(LOG_TAG, "current position:" + position + " data is null");
                rv.setImageViewResource(R.id.fast_app_widget_item_icon, R.drawable.pic_defaulthistoryapp);
                rv.setTextViewText(R.id.fast_app_widget_item_title, "");
                Bundle bundle = new Bundle();
                bundle.putString("com.huawei.fastapp.widget.EXTRA_JUMP_TYPE", "PLACE_HOLDER");
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                rv.setOnClickFillInIntent(R.id.fast_app_widget_item_layout, fillInIntent);
            }
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        if (loadingView == null) {
            loadingView = new RemoteViews(this.context.getPackageName(), R.layout.item_fast_app_widget);
        }
        return loadingView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts getViewAt uses, item_fast_app_widget and
        // item_fast_app_widget_place_holder.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions. Because hasStableIds returns false, the host does not rely on
        // them across data changes.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
