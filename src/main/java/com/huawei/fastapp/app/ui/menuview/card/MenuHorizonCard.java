/*
 * Menu card that shows one row of apps in a non-scrolling grid with a sub-header and an optional
 * "more" action. createContent inflates the layout, sets up the grid with one row's worth of
 * columns and installs an attach listener that runs a periodic exposure task while the card is on
 * screen. bindData fills the grid with at most one column count of items, skipping the app that is
 * currently running, and hides the card when nothing remains. The exposure task walks the
 * adapter's items on the main thread and reports each app's visible percentage to the shared
 * exposure manager. release and detach both stop the timer.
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
import com.huawei.fastapp.HorizonCardExposureTask;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UnionMenuExposureManager;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.AppContextHolder2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Menu card showing a row of apps
 *
 */
public class MenuHorizonCard extends MenuBaseCard {
    public static final String TAG = "MenuHorizonCard";

    public static class HorizonExposureTask extends HorizonCardExposureTask {
        public HorizonExposureTask(UnionMenuExposureManager manager, RecyclerView recyclerView,
                            MenuHorizontalCardAdapter adapter) {
            super(manager, recyclerView, adapter);
        }

        @Override
        public void onExposurePercent(int exposurePercent) {
            // The scheduler calls from its own thread; this re-posts to the main thread so the
            // adapter's items are read there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                recyclerView.post(() -> onExposurePercent(exposurePercent));
                return;
            }
            // Index i counts every item, including items that are not AppInfoBean3; getBean() must
            // already have been set by bindData.
            for (int i = 0; i < cardAdapter.getItems().size(); ++i) {
                Object item = cardAdapter.getItems().get(i);
                if (item instanceof AppInfoBean3) {
                    // On every tick each app item gets startExposure and then
                    // updateExposurePercent, keyed by its detail id, with its list index and the
                    // bean's layout id.
                    exposure.startExposure(((AppInfoBean3) item).getDetailId(), i,
                            cardAdapter.getBean().getLayoutId(), "horizonhomedlcard");
                    exposure.updateExposurePercent(((AppInfoBean3) item).getDetailId(),
                            exposurePercent);
                }
            }
        }
    }

    /**
     * Created once per createContent and reused across attach cycles; only the executor and future
     * are rebuilt.
     */
    public HorizonExposureTask exposureTask;
    public ScheduledFuture exposureFuture;
    /**
     * Exists only while attached; set to null on detach or release so the next attach creates a
     * new one.
     */
    private ScheduledExecutorService exposureExecutor;

    public MenuHorizontalCardAdapter horizontalAdapter;
    public RecyclerView recyclerView;
    public MenuSubHeaderView subHeaderView;
    public LinearLayout backgroundLayout;
    public LinearLayout containerLayout;

    public MenuHorizonCard(Context context) {
        super(context);
    }

    @Override
    public void createContent(ViewGroup rootRayout, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.menu_horizon_card_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        rootRayout.addView(rootView, params);

        containerLayout = rootView.findViewById(R.id.menu_horizon_card_container);
        ScreenUiHelper.setViewLayoutPadding(containerLayout);
        backgroundLayout = rootView.findViewById(R.id.menu_horizon_card_bg);
        subHeaderView = rootView.findViewById(R.id.menu_card_sub_header);
        recyclerView = rootView.findViewById(R.id.menu_horizon_card_recyclerview);

        // Column count equals the per-row item limit used in bindData, so all shown items fit on
        // one row; both scroll directions are disabled.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, ScreenUtils2.getColumnCount(context)) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        horizontalAdapter = new MenuHorizontalCardAdapter(context);
        recyclerView.setAdapter(horizontalAdapter);
        setupExposureListener();
    }

    @Override
    public void release() {
        // Hidden items are reported only when the task has exposed something; cancel(false) lets a
        // tick already running finish.
        if (exposureTask != null && exposureTask.exposed) {
            exposureTask.reportHiddenItems();
        }
        if (exposureFuture != null) {
            exposureFuture.cancel(false);
            exposureFuture = null;
        }
        if (exposureExecutor != null) {
            exposureExecutor.shutdown();
            exposureExecutor = null;
        }
    }

    private void setupExposureListener() {
        exposureTask = new HorizonExposureTask(exposure, recyclerView, horizontalAdapter);
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // An executor left from an earlier attach is shut down first; by default a
                // ScheduledThreadPoolExecutor drops periodic tasks on shutdown, so the old timer
                // stops.
                if (exposureExecutor != null) {
                    exposureExecutor.shutdown();
                }
                exposureExecutor = new ScheduledThreadPoolExecutor(1);
                // First tick after 100 ms, then every 995 ms on one worker thread.
                exposureFuture = exposureExecutor
                        .scheduleAtFixedRate(exposureTask,
                                100L,
                                995L, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Same teardown as release, run when the container leaves the window.
                if (exposureTask.exposed) {
                    exposureTask.reportHiddenItems();
                }
                if (exposureFuture != null) {
                    exposureFuture.cancel(false);
                    exposureFuture = null;
                }
                if (exposureExecutor != null) {
                    exposureExecutor.shutdown();
                    exposureExecutor = null;
                }
            }
        };
        containerLayout.removeOnAttachStateChangeListener(listener);
        containerLayout.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void setClickListener(CardClickListener listener) {
        if (horizontalAdapter != null) {
            horizontalAdapter.setItemClickListener(listener);
        }
    }

    @Override
    public void bindData(final CardBean2 data, ViewGroup parent) {
        super.bindData(data, parent);
        // A null containerLayout means createContent has not run.
        if (data == null || context == null || containerLayout == null) {
            return;
        }

        List<Object> cardBeans = data.getDataList();
        if (CollectionUtils.isEmpty(cardBeans)) {
            containerLayout.setVisibility(View.GONE);
            return;
        }

        containerLayout.setVisibility(View.VISIBLE);
        if (darkMode) {
            backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_card_item_bg_dark));
        } else {
            backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_card_item_bg_light));
        }
        subHeaderView.applyTheme(context, darkMode);
        subHeaderView.setTitle(data.getTitle());
        // The "more" entry shows only when the bean has a non-empty more URI.
        subHeaderView.setIsShowMore(!TextUtils.isEmpty(data.getMoreUri()));
        List<Object> showlist = new ArrayList<>();
        int size = 0;
        int maxNum = ScreenUtils2.getColumnCount(context);
        // Example with 4 columns and items [A (running app), B, C, D, E, F]: A is skipped, B to E
        // fill the row, and the loop breaks before F. Items that are not AppInfoBean3 also count
        // toward the limit.
        for (Object object : cardBeans) {
            // skip the app that is currently running
            if (object instanceof AppInfoBean3) {
                String packagename = ((AppInfoBean3) object).getPackageName();
                if (!TextUtils.isEmpty(packagename) && AppContextHolder2.INSTANCE.getCurrentApp() != null
                        && packagename.equals(AppContextHolder2.INSTANCE.getCurrentApp().getPackageName())) {
                    continue;
                }
            }
            showlist.add(object);
            size++;
            if (size >= maxNum) {
                break;
            }
        }
        // Every item may have been the running app, for example a list holding only that app, so
        // the card hides again.
        if (CollectionUtils.isEmpty(showlist)) {
            containerLayout.setVisibility(View.GONE);
            return;
        }
        horizontalAdapter.setDarkMode(darkMode);
        horizontalAdapter.setItems(showlist);
        // The exposure task reads the bean's layout id through getBean, so the bean is set before
        // the task can report.
        horizontalAdapter.setBean(data);
        horizontalAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMoreClickListener(final CardClickListener clickListener) {
        // Needs createContent first for subHeaderView; the tap passes 0, no app bean, and the
        // cardData held at tap time.
        subHeaderView.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCardClick(0,
                        v, null, cardData);
            }
        });
    }
}
