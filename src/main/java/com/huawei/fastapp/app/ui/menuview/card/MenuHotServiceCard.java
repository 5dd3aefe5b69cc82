/*
 * Shows up to two rows of hot-service items in a grid that does not scroll, and reports how much
 * of each row is on screen. createContent builds the grid, with the column count taken from the
 * screen, and sets up the adapter and the exposure tracker. bindData drops the app that is
 * currently running, caps the list at two rows and hands the items, clicked set, bean and theme to
 * the adapter. While the content view is attached, a one-thread scheduler runs CardExposureTracker
 * about once a second. Detaching or release reports hidden items and stops the scheduler.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.CardRegistry;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ExposureManager3;
import com.huawei.fastapp.HorizonCardExposureTask;
import com.huawei.fastapp.MenuHotServiceCache;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.SpacingItemDecoration;
import com.huawei.fastapp.UnionMenuExposureManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * MenuHotServiceCard
 */
public class MenuHotServiceCard extends MenuBaseCard {
    public static final String TAG = "MenuHotServiceCard";

    /**
     * Created in initExposure, so it stays null until createContent has run. release checks for
     * that.
     */
    private CardExposureTracker exposureHelper;

    /**
     * The task and its executor are set when the view attaches and cleared on detach or release,
     * so at most one runs at a time.
     */
    private ScheduledFuture scheduledTask;

    private ScheduledThreadPoolExecutor scheduledExecutor;

    private MenuHorizontalCardAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayout cardLayout;
    private LinearLayout contentLayout;
    private MenuSubHeaderView subHeader;

    public MenuHotServiceCard(Context context) {
        super(context);
    }

    @Override
    public void createContent(ViewGroup card, ViewGroup container) {
        // The layout is inflated without a parent and then added with explicit match-parent
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_hotservice_layout, null);
        card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = view.findViewById(R.id.contanier);
        ScreenUiHelper.setViewLayoutPadding(contentLayout);
        cardLayout = view.findViewById(R.id.card_layout);
        subHeader = view.findViewById(R.id.cs_header);
        recyclerView = view.findViewById(R.id.recycler_views);

        // The column count is computed once here and shared by the grid, the spacing decoration
        // and the tracker's row split.
        int columnCount = ScreenUtils2.getColumnCount(context);
        // Both scroll directions return false, so the grid never scrolls on its own and all its
        // rows are laid out.
        GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount) {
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
        recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtils2.getColumnCount(context),
                (int) context.getResources().getDimension(R.dimen.menu_hot_card_margin)));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MenuHorizontalCardAdapter(context);
        // Hot-service icons get a circle crop without a border and use their own cell layout.
        adapter.setIconNeedBorder(false);
        adapter.setLayoutId(R.layout.sm_menu_horizontal_hotservice_item);
        recyclerView.setAdapter(adapter);
        initExposure(columnCount);
    }

    private void initExposure(int columnCount) {
        exposureHelper = new CardExposureTracker(exposure, recyclerView, adapter, columnCount);
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Each attach makes a new single-thread executor. The tracker first runs after 100
                // ms and then every 995 ms.
                ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
                scheduledExecutor = scheduledThreadPoolExecutor;
                scheduledTask = scheduledThreadPoolExecutor.scheduleAtFixedRate(exposureHelper, 100, 995,
                        TimeUnit.MILLISECONDS);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Hidden items are reported only if the tracker has recorded an exposure.
                if (exposureHelper.exposed) {
                    exposureHelper.reportHiddenItems();
                }
                if (scheduledTask != null) {
                    scheduledTask.cancel(false);
                    scheduledTask = null;
                }
                if (scheduledExecutor != null) {
                    scheduledExecutor.shutdown();
                    scheduledExecutor = null;
                }
            }
        };
        contentLayout.removeOnAttachStateChangeListener(listener);
        contentLayout.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void release() {
        // Same teardown as detach, for when the card is released while still attached.
        if (exposureHelper != null && exposureHelper.exposed) {
            exposureHelper.reportHiddenItems();
        }
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    @Override
    public void setClickListener(CardClickListener clickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(clickListener);
        }
    }

    @Override
    public void bindData(CardBean2 cardBean, ViewGroup container) {
        super.bindData(cardBean, container);
        // super.bindData always runs first, even when this method returns early.
        if (cardBean == null || context == null || contentLayout == null) {
            return;
        }
        List<Object> items = cardBean.getItems();
        // The registry gets the full, unfiltered list before the empty check.
        CardRegistry.getInstance().updateCards(items, cardBean.isGame());

        if (CollectionUtils.isEmpty(items)) {
            // An empty list hides the whole card content, header included.
            contentLayout.setVisibility(View.GONE);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        if (darkMode) {
            cardLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_animated_card_bg_dark));
        } else {
            cardLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_animated_card_bg_light));
        }
        subHeader.applyTheme(context, darkMode);
        subHeader.setTitle(cardBean.getTitle());

        // Two rows' worth: with 4 columns the cap is 8 items.
        int size = ScreenUtils2.getColumnCount(context) * 2;
        subHeader.setIsShowMore(true);
        List<Object> temp = new ArrayList<>();
        int index = 0;
        // Items whose package matches the running app are skipped and do not count toward the cap.
        // With 4 columns and the running app at index 2 of 10 items, temp holds indexes 0, 1 and 3
        // to 8.
        for (Object obj : items) {
            if (obj instanceof AppInfoBean3) {
                String pkg = ((AppInfoBean3) obj).getPackageName();
                if (!TextUtils.isEmpty(pkg) && AppContextHolder2.instance.getCurrentApp() != null
                        && pkg.equals(AppContextHolder2.instance.getCurrentApp().getPackageName())) {
                    continue;
                }
            }
            temp.add(obj);
            index++;
            if (index >= size) {
                break;
            }
        }
        adapter.setItems(temp);
        Set<String> clickList =
                MenuHotServiceCache.getStore().getStringSet(MenuHotServiceCache.prefixedKey(cardBean.isGame(), "click_list"), new HashSet<>());
        adapter.setClickRedPointList(clickList);
        adapter.setBean(cardBean);
        adapter.setDarkMode(darkMode);
        // Notified only after every setter has run, so each bind sees the new items, clicked set,
        // bean and theme together.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setMoreClickListener(CardClickListener clickListener) {
        subHeader.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More-clicks send a null item with the card's data and type 0.
                clickListener.onCardClick(0, v, null, cardData);
            }
        });
    }

    /**
     * Splits the adapter's items at columnCount into a first and a second row. A row counts as
     * seen when the view at its first position is more than 50 visible. For a seen row, each
     * AppInfoBean3 in it is started and given that row view's ratio. For a row that is not seen,
     * each one is ended.
     */
    public static class CardExposureTracker extends HorizonCardExposureTask {

        private int columnCount;

        public CardExposureTracker(UnionMenuExposureManager helper, RecyclerView recyclerView,
                                   MenuHorizontalCardAdapter adapter, int columnCount) {
            super(helper, recyclerView, adapter);
            this.columnCount = columnCount;
        }

        @Override
        public void onExposurePercent(int exposurePercent) {
            // Called on the scheduler thread. It re-posts itself to the main thread because it
            // reads views and adapter data.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                recyclerView.post(() -> onExposurePercent(exposurePercent));
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int itemCount = cardAdapter.getItems().size();
            View firstView = layoutManager.findViewByPosition(0);
            boolean isFirstLineVisible = firstView != null && ExposureManager3.getVisibleRatio(firstView) > 50;
            // The first row is positions 0 to min(itemCount, columnCount) - 1, so a list shorter
            // than one row is fully covered.
            for (int i = 0; i < Math.min(itemCount, columnCount); i++) {
                Object o = cardAdapter.getItems().get(i);
                if (o instanceof AppInfoBean3) {
                    if (isFirstLineVisible) {
                        // Exposure is keyed by app id and records the item's position and the
                        // bean's card id.
                        exposure.startExposure(((AppInfoBean3) o).getAppId(), i,
                                cardAdapter.getBean().getCardId(), "smalllanterncard");
                        exposure.updateExposurePercent(((AppInfoBean3) o).getAppId(),
                                ExposureManager3.getVisibleRatio(firstView));
                    } else {
                        exposure.endExposure(((AppInfoBean3) o).getAppId(), false, "unionMenu");
                    }

                }
            }
            // With columnCount or fewer items there is no second row to check.
            if (itemCount <= columnCount) {
                return;
            }
            // Visibility for the whole second row is judged by the single view at position
            // columnCount.
            View secondLineView = layoutManager.findViewByPosition(columnCount);
            boolean isSecondLineVisible = secondLineView != null && ExposureManager3.getVisibleRatio(secondLineView) > 50;
            // Runs to itemCount. After bindData's cap that is at most two rows.
            for (int i = columnCount; i < itemCount; i++) {
                Object o = cardAdapter.getItems().get(i);
                if (o instanceof AppInfoBean3) {
                    if (isSecondLineVisible) {
                        exposure.startExposure(((AppInfoBean3) o).getAppId(), i,
                                cardAdapter.getBean().getCardId(), "smalllanterncard");
                        exposure.updateExposurePercent(((AppInfoBean3) o).getAppId(),
                                ExposureManager3.getVisibleRatio(secondLineView));
                    } else {
                        exposure.endExposure(((AppInfoBean3) o).getAppId(), false, "unionMenu");
                    }
                }
            }

        }

        @Override
        public boolean isHalfVisible() {
            int exposurePercent = ExposureManager3.getVisibleRatio(recyclerView);
            // The grid as a whole counts as half visible once more than 25 of it is visible.
            return exposurePercent > 25;
        }
    }
}
