/*
 * Builds a menu card listing recently used apps as one fixed grid row, and tracks how visible
 * those apps are. createContent inflates the views, sets up the adapter and, through initExposure,
 * registers an attach listener. While the card is attached, a single-thread scheduler runs
 * RecentUseExposureTask repeatedly, and that task moves its work to the main thread before
 * touching the adapter. Detaching or release() ends exposure for the listed apps and stops the
 * scheduler. bindData hides the card when there is no data, otherwise themes it and shows at most
 * one row of items.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.HorizonCardExposureTask;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.QuickAppExposureManager;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.AppPageRouter;
import com.huawei.fastapp.UnionMenuExposureManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MenuRecentUseCard extends MenuBaseCard {
    public static final String TAG = "MenuRecentUseCard";

    public RecyclerView recyclerView;

    public LinearLayout backgroundLayout;

    public LinearLayout contentLayout;

    /**
     * MenuRecentUseCard subtitle
     */
    public MenuSubHeaderView subHeader;

    public MenuHorizontalCardAdapter horizontalAdapter;

    /**
     * Handle to the periodic exposure run; non-null only between an attach and the following
     * detach or release.
     */
    public ScheduledFuture refreshFuture;

    public RecentUseExposureTask exposureTask;

    /**
     * A new executor is created on every attach and shut down on detach, so each attached period
     * gets its own scheduler thread.
     */
    private ScheduledExecutorService executorService;

    /**
     * MenuRecentUseCard
     *
     * @param context {@link Context}
     */
    public MenuRecentUseCard(Context context) {
        super(context);
    }

    /**
     * The tab name comes from the current app info: a game flag of 1 selects the quick-game tab,
     * while any other value or missing app info selects the quick-app tab. Example: a non-game
     * package "a.b" yields the parts "package|a.b", "quickAppUnionMenuTab", the layout id and the
     * app id, which QuickAppExposureManager joins into the key. The same key is used to start and
     * to end exposure.
     */
    public static String buildUnionTabKey(InstalledAppItem data, String layoutId) {
        String agLocationDetail;
        AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
        String quickAppTab;
        if (appInfo != null && appInfo.getGame() == 1) {
            quickAppTab = "quickGameUnionMenuTab";
        } else {
            quickAppTab = "quickAppUnionMenuTab";
        }
        agLocationDetail = QuickAppExposureManager.buildAgLocationDetailId("package|" + data.getPackageName(),
            quickAppTab, layoutId, data.getAppId());
        return agLocationDetail;
    }

    /**
     * Runs the exposure task periodically while the card is attached to a window.
     */
    private void initExposure() {
        // The task keeps the adapter itself, not a snapshot, so each run reads the items bound at
        // that moment.
        exposureTask = new RecentUseExposureTask(exposure, recyclerView, horizontalAdapter);
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                executorService = new ScheduledThreadPoolExecutor(1);
                // The first run comes after 100 ms and then every 995 ms on the scheduler's single
                // thread.
                refreshFuture = executorService.scheduleAtFixedRate(exposureTask, 100, 995,
                    TimeUnit.MILLISECONDS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // End events are sent only when the task's exposed flag is set.
                if (exposureTask.exposed) {
                    exposureTask.reportHiddenItems();
                }
                if (refreshFuture != null) {
                    // cancel(false) lets a run already in progress finish; clearing the fields
                    // lets release() skip work this detach already did.
                    refreshFuture.cancel(false);
                    refreshFuture = null;
                }
                if (executorService != null) {
                    executorService.shutdown();
                    executorService = null;
                }
            }
        };
        contentLayout.removeOnAttachStateChangeListener(listener);
        contentLayout.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void createContent(ViewGroup container, final ViewGroup rootViewParent) {
        View view = LayoutInflater.from(context).inflate(R.layout.quickapp_menu_recent_use_card, null);
        container.addView(view, new LinearLayout.LayoutParams(-1, -1));
        contentLayout = (LinearLayout) view.findViewById(R.id.menu_recent_use_linear_layout);
        ScreenUiHelper.setViewLayoutPadding(contentLayout);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.menu_divider_background);
        subHeader = (MenuSubHeaderView) view.findViewById(R.id.menu_recent_use_sub_header);
        recyclerView = view.findViewById(R.id.menu_recent_use_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, ScreenUtils2
            .getColumnCount(context)) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        horizontalAdapter = new MenuHorizontalCardAdapter(context);
        recyclerView.setAdapter(horizontalAdapter);
        // Must stay after the lines above, because the exposure task and the attach listener use
        // recyclerView, horizontalAdapter and contentLayout.
        initExposure();
    }

    @Override
    public void release() {
        // Same teardown as on detach, with an extra null check because createContent may never
        // have run; both paths clear the fields, so running both is harmless.
        if (exposureTask != null && exposureTask.exposed) {
            exposureTask.reportHiddenItems();
        }
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    @Override
    public void setClickListener(CardClickListener clickListener) {
        if (horizontalAdapter != null) {
            horizontalAdapter.setItemClickListener(clickListener);
        }
    }

    /**
     * bindData
     *
     * @param bean   {@link CardBean2}
     * @param parent {@link ViewGroup}
     */
    @Override
    public void bindData(CardBean2 bean, ViewGroup parent) {
        super.bindData(bean, parent);
        // Also covers a bind before createContent, when contentLayout is still null.
        if (bean == null || this.context == null || contentLayout == null) {
            return;
        }

        List<Object> originItems = bean.getDataList();
        // A null or empty list hides the whole content area.
        if (CollectionUtils.isEmpty(originItems)) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        if (darkMode) {
            backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_card_item_undeline_cut_dark));
        } else {
            backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_card_item_undeline_cut_light));
        }
        contentLayout.setVisibility(View.VISIBLE);
        subHeader.applyTheme(context, darkMode);
        subHeader.setTitle(bean.getTitle());

        int spanCount = ScreenUtils2.getColumnCount(context);
        subHeader.setIsShowMore(true);
        List<Object> showItems = new ArrayList<>();
        // Example: with spanCount 5 and 8 items, the first five are shown through a subList view
        // on the bean's list.
        if (originItems.size() > spanCount) {
            showItems = originItems.subList(0, spanCount);
        } else {
            showItems = originItems;
        }
        horizontalAdapter.setDarkMode(darkMode);
        horizontalAdapter.setItems(showItems);
        horizontalAdapter.setBean(bean);
        horizontalAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMoreClickListener(final CardClickListener clickListener) {
        subHeader.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(0, v, null, cardData);
            }
        });
    }

    /**
     * Exposure task for this card: the base task runs it on the scheduler thread, and every
     * adapter read and exposure call is moved onto the main thread.
     */
    public static class RecentUseExposureTask extends HorizonCardExposureTask {
        public RecentUseExposureTask(UnionMenuExposureManager exposure, RecyclerView recyclerView,
                              MenuHorizontalCardAdapter cardAdapter) {
            super(exposure, recyclerView, cardAdapter);
        }

        @Override
        public void onExposurePercent(int percent) {
            // On a background thread the method reposts itself through recyclerView.post with the
            // same percent and returns; the reposted call then passes this check on the main
            // thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                recyclerView.post(() -> onExposurePercent(percent));
                return;
            }
            // Each InstalledAppItem gets a start call and the same percent, keyed by
            // buildUnionTabKey; other item types are skipped but still take up an index i.
            for (int i = 0; i < cardAdapter.getItems().size(); i++) {
                Object data = cardAdapter.getItems().get(i);
                if (data instanceof InstalledAppItem) {
                    String locationDetailId = buildUnionTabKey((InstalledAppItem) data,
                        cardAdapter.getBean().getLayoutId());
                    exposure.startExposure(locationDetailId, i, cardAdapter.getBean().getLayoutId(), "recentusercard");
                    exposure.updateExposurePercent(locationDetailId, percent);
                }
            }
        }

        @Override
        public void reportHiddenItems() {
            // Ends exposure for each InstalledAppItem with the "unionMenu" source; unlike
            // onExposurePercent this does not move to the main thread and runs on the caller's
            // thread.
            for (Object data : cardAdapter.getItems()) {
                if (data instanceof InstalledAppItem) {
                    String locationDetailId = buildUnionTabKey((InstalledAppItem) data,
                        cardAdapter.getBean().getLayoutId());
                    exposure.endExposure(locationDetailId, false, "unionMenu");
                }
            }
        }
    }
}
