/*
 * Supplies the rows of a collection home-screen widget that always reports four cells: up to three
 * app cards taken from cardList, followed by a fixed "try more" cell that opens settings. The
 * widget host calls onCreate, then onDataSetChanged, which fills cardList from the user cache or
 * from CardDataManager, and then getViewAt for each position. Cells without a card show a waiting
 * placeholder. Each click carries a fill-in intent with a jump_type extra. loadCards requests
 * cards asynchronously and blocks up to five seconds for the callback. It returns early while the
 * agreement is pending or changed, in APK loader mode and in trial mode.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * CustomWidgetFactory
 *
 */

public class CustomWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    public static final String TAG = "CustomWidgetFactory";

    /**
     * Count reported by getCount; position 3 is always the settings cell, so no more than three
     * cards appear even when cardList holds more.
     */
    public static final int ITEM_COUNT = 4;

    public Context context;

    /**
     * Written by onDataSetChanged and by the loadCards callback, and read by getViewAt; while it
     * is null, positions 0 to 2 show the waiting placeholder.
     */
    public List<BaseCardBean> cardList;

    /**
     * Built once on first request and reused after that.
     */
    public RemoteViews loadingView;

    public CustomWidgetFactory(Context context, Intent intent) {
        this.context = context;
    }

    public void loadCards() {
        // Each guard returns before any request is made, leaving cardList as it was.
        if (AgreementUtils.isAgreementPending(context)) {
            return;
        }
        if (AgreementUtils.isProtocolChanged(context)) {
            return;
        }
        if (QAEnvironment.isApkLoader()) {
            return;
        }
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            return;
        }

        // A latch of one lets this thread wait until the data callback has stored the cards; the
        // callback counts it down once.
        final CountDownLatch finishSignal = new CountDownLatch(1);
        CustomWidgetDataManager.requestData(context, (widgetCards, cards) -> {
            // Stores a new ArrayList built from the delivered cards rather than the delivered list
            // object itself.
            cardList = new ArrayList<>(cards);
            finishSignal.countDown();
        });
        try {
            // Waits at most five seconds; on timeout await returns false and cardList keeps its
            // earlier value, though a callback arriving later can still replace it.
            boolean await = finishSignal.await(5, TimeUnit.SECONDS);
            new StringBuilder().append("await").append(await);
        } catch (InterruptedException e) {
            // On interruption the method logs and returns; cardList is set only if the callback
            // has already run.
            FastLogUtils.eF(TAG, "InterruptedException");
        }
    }

    /**
     *  返回item数据的数量
     *
     * @return int
     */
    @Override
    public int getCount() {
        // Always four, whatever number of cards is loaded, so every position below four must still
        // yield a view.
        return ITEM_COUNT;
    }

    /**
     * 返回item位置的ID
     *
     * @param position positon
     * @return long
     */
    @Override
    public long getItemId(int position) {
        // Ids are simply positions, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        if (null == loadingView) {
            loadingView =
                    new RemoteViews(context.getPackageName(), R.layout.custom_widget_card_item);
        }
        return loadingView;
    }

    /**
     * 通过Adapter新建RemoteViews对象，包括item;
     * 指定item布局文件、TextView的内容、设置item的点击事件等
     *
     * @param position position
     * @return remoteviews
     */
    @Override
    public RemoteViews getViewAt(int position) {
        // Positions outside 0 to 3 give null instead of a view.
        if (position < 0 || position >= ITEM_COUNT) {
            return null;
        }
        RemoteViews view = null;
        // A card cell needs a loaded list, a card at this position and a position below 3; for
        // example, with two cards, positions 0 and 1 show cards, position 2 shows the waiting
        // placeholder and position 3 shows settings.
        if (cardList != null && position < cardList.size() && position < (ITEM_COUNT - 1)) {
            new StringBuilder().append("getViewAt").append(position);
            view = new RemoteViews(context.getPackageName(), R.layout.custom_widget_card_item);
            BaseCardBean bean = cardList.get(position);
            final String iconUrl = bean.getIcon_();
            // Fetches the icon synchronously on the calling thread, passing the placeholder
            // drawable as the fallback resource.
            Bitmap iconBitmap =
                    BitmapUtils5.getSyncBitmap(
                            context, iconUrl, R.drawable.placeholder_rectangle_bg_solid_hover);
            // null this time icon use default
            if (iconBitmap == null) {
                view.setImageViewResource(R.id.card_item_icon, R.drawable.placeholder_rectangle_bg_solid_hover);
            } else {
                view.setImageViewBitmap(R.id.card_item_icon, iconBitmap);
            }
            view.setTextViewText(R.id.card_item_title, bean.getName_());
            // jump_type JUMP_FAST_APP, together with the name, icon URL and package extras,
            // describes which quick app the tapped card stands for.
            Bundle bundle = new Bundle();
            bundle.putString("jump_type", "JUMP_FAST_APP");
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(bundle);
            fillInIntent.putExtra("fast_app_name", bean.getName_());
            fillInIntent.putExtra("fast_app_icon_url", bean.getIcon_());
            fillInIntent.putExtra(
                    "fast_app_package_name", bean.getPackage_());
            // These extras are merged into the widget's pending intent template when this cell's
            // container is tapped.
            view.setOnClickFillInIntent(R.id.card_item_container, fillInIntent);
        } else if (position == (ITEM_COUNT - 1)) {
            // To setting
            new StringBuilder().append("getViewAt view:").append(position);
            view = new RemoteViews(context.getPackageName(), R.layout.custom_widget_card_item);
            // The settings cell uses fixed resources and carries only jump_type JUMP_SETTING.
            view.setImageViewResource(R.id.card_item_icon, R.drawable.icon_widget_more);
            view.setTextViewText(R.id.card_item_title, context.getResources().getText(R.string.duallist_widget_try_more));
            Bundle bundle = new Bundle();
            bundle.putString("jump_type",  "JUMP_SETTING");
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(bundle);
            view.setOnClickFillInIntent(R.id.card_item_container, fillInIntent);
        } else {
            Bundle bundle;
            Intent fillInIntent;
            // empty data
            new StringBuilder().append("getViewAt view:").append(position).append("null");
            view = new RemoteViews(context.getPackageName(), R.layout.custom_widget_card_item);
            // In APK loader mode the empty cell shows a different drawable, but both variants use
            // JUMP_SETTING.
            if (QAEnvironment.isApkLoader()) {
                view.setImageViewResource(R.id.card_item_icon, R.drawable.duallist_card_item_open_gp_to_experience);
            } else {
                view.setImageViewResource(R.id.card_item_icon, R.drawable.duallist_card_item_empty_default);
            }
            view.setTextViewText(R.id.card_item_title, context.getResources().getText(R.string.duallist_widget_wait));
            bundle = new Bundle();
            bundle.putString("jump_type", "JUMP_SETTING");
            fillInIntent = new Intent();
            fillInIntent.putExtras(bundle);
            view.setOnClickFillInIntent(R.id.card_item_container, fillInIntent);
        }

        return view;
    }

    /**
     * 多少类型的view，condition should add config file count；
     *
     * @return int
     */
    @Override
    public int getViewTypeCount() {
        // default at least one layout
        return 1;
    }

    /**
     * item的ID是否固定  true or false
     *
     * @return 不固定
     */
    @Override
    public boolean hasStableIds() {
        // Positions, not card identities, serve as ids, so an id does not keep pointing to the
        // same card after a reload.
        return false;
    }

    @Override
    public void onCreate() {
        FastLogUtils.iF(TAG, "onCreate:" + this);
        WidgetUtil.updateAllCustomWidgets(context);
    }

    /**
     * 当intent调用notifyAppWidgetViewDataChanged 触发更新数据
     */
    @Override
    public void onDataSetChanged() {
        FastLogUtils.iF(TAG, "onDataSetChanged: this:" + this + ",thread:" + Thread.currentThread());
        // Clears the binder caller's identity so that the cache and data manager reads run under
        // this app's own identity; finally restores it even if a read throws.
        long identity = Binder.clearCallingIdentity();
        try {
            // The user's cached list takes precedence over the data manager's list.
            if (CustomWidgetCacheUtil.isUserCacheExist(context)) {
                cardList = CustomWidgetCacheUtil.getUserCacheList(context);
            } else {
                cardList = CardDataManager.getInstance().getCardList();
            }
        } catch (Exception e) {
            // On failure cardList keeps whatever value it had before.
            FastLogUtils.eF(TAG, "onDataSetChanged exception ");
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy:").append(this);
        // Empties the list object in place rather than dropping the reference, so any other holder
        // of the same list instance sees it emptied too.
        if (cardList != null) {
            cardList.clear();
        }
    }
}
