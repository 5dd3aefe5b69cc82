/*
 * Sets up and drives a grid of recommended quick apps inside an existing activity layout,
 * arranging it as a narrow centered panel, a wide panel beside a header, or a full-width
 * container. The constructor binds views by inflating a ViewStub, measures the screen once to fix
 * narrow mode and the first column count, and installs a GridRecyclerViewAdapter that reports
 * clicks back to onItemClick. Callers then call applyDisplayMode. Only the wide branch with mode 0
 * fetches data and adds a layout listener that can reduce the column count. A successful response
 * is appended to rpkInfoList and given to the adapter; a failure shows the empty view and a toast.
 */
package com.huawei.fastapp.app.recommend.view;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.recommend.http.RecommendRpkInfoHttpRequest;
import com.huawei.fastapp.FastAppInfoBean;
import com.huawei.fastapp.PageResult;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用管理
 *
 */

public class RecommendRpkView  implements GridRecyclerViewAdapter.ItemClickListener {
    /**
     * Passed to requestRecommendRpks with START_PAGE. Only that one page is ever requested, so no
     * further pages are fetched.
     */
    private static final int PAGE_SIZE = 2000;
    private static final int START_PAGE = 1;
    private static final String TAG = "b";

    private final Activity activity;
    private final boolean isNarrowScreen;
    private View contentContainer;
    private View backgroundView;
    private View sectionHeaderView;
    private View sectionFooterView;
    private View sectionDividerView;
    private RecyclerView recyclerView;
    private GridRecyclerViewAdapter adapter;
    private View emptyStateView;
    private View loadingView;

    /**
     * Never cleared in this class. Each successful response is appended to it, so a second
     * wide-mode request adds its items after the first.
     */
    private final List<FastAppInfoBean> rpkInfoList = new ArrayList<>();

    public RecommendRpkView(Activity activity) {
        this.activity = activity;
        bindViews(activity);

        final WindowManager wm = activity.getWindowManager();
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        final int screenWidth = metrics.widthPixels;
        // Fixed at construction time. Any later change in width only reaches updateSpanCount, not
        // this flag.
        this.isNarrowScreen = screenWidth < activity.getResources()
            .getDimensionPixelSize(R.dimen.recommend_rpk_tablet_threshold_width);

        // A count below 1 means not even one item fits. The list is then hidden and no adapter is
        // created.
        final int spanCount = calculateColumnCount(screenWidth);
            if (spanCount < 1) {
                recyclerView.setVisibility(View.GONE);
            } else {
                GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new GridRecyclerViewAdapter(activity, this);
                recyclerView.setAdapter(adapter);
            }
    }

    /**
     * Adapter点击事件
     */
    @Override
    public void onItemClick(FastAppInfoBean info) {
        // While running as an APK loader, launching is refused before the item is even checked.
        if (QAEnvironment.isApkLoader()) {
            Toast.makeText(activity, R.string.load_rpk_not_allowed, Toast.LENGTH_LONG).show();
            return;
        }
        if (info != null) {
            // The extras carry where to load the package from, its id, hash and package name. The
            // source tag is fixed to "historyList".
            Intent intent = new Intent();
            intent.putExtra("rpk_load_path", info.getUrl());
            intent.putExtra("rpk_load_app_id", info.getAppId());
            intent.putExtra("rpk_load_hash", info.getSha256());
            intent.putExtra("rpk_load_package", info.getPkgName());
            intent.putExtra("rpk_load_source", "historyList");
            new LaunchActivityTask(activity).execute(intent);
        }
    }

    /**
     * 计算列数
     *
     * @param screenWidth 屏幕宽度
     * @return int 列数
     */
    private int calculateColumnCount(int screenWidth) {
        // Subtracts the divider, container and left-margin dimensions from the width, then divides
        // by a fixed 184 pixels. For example, a 1600 px width with dimensions totalling 600 px
        // gives 1000 / 184 = 5 columns, with 80 px left over. Integer division rounds down, and a
        // container narrower than 184 px gives 0 or less.
        int containerWidth = screenWidth
                - activity.getResources().getDimensionPixelSize(R.dimen.recommend_section_divider_width)
                - activity.getResources().getDimensionPixelSize(R.dimen.recommend_rpk_container_width)
                - activity.getResources().getDimensionPixelSize(R.dimen.recommend_rpk_container_left_margin);

        final int itemWidth = 184;
        return containerWidth / itemWidth;
    }

    private void requestRecommendRpkInfo() {
        RecommendRpkInfoHttpRequest request = new RecommendRpkInfoHttpRequest(activity);
        BaseHttpRequest.ResultCallback2<PageResult> callback = new BaseHttpRequest.ResultCallback2<PageResult>() {
            @Override
            public void onSuccess(PageResult pageResult) {
                // Clears the empty view, then adds the new items to the running list and passes
                // the whole list to the adapter.
                setEmptyVisible(false);
                setLoadingVisible(true);
                rpkInfoList.addAll(pageResult.getRpkList());
                adapter.setItems(rpkInfoList);
            }

            @Override
            public void onFail(int type, String des) {
                // The fail path and the HTTP error path behave the same: the empty view shows,
                // loading hides, a log line is written and a short toast appears.
                setEmptyVisible(true);
                setLoadingVisible(false);
                Log.i(TAG, "requestRecommendRpkInfo onFail:" + des);
                Toast.makeText(activity, R.string.rpk_request_error_info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpError(int responseCode, @Nullable Throwable t) {
                setEmptyVisible(true);
                setLoadingVisible(false);
                Log.i(TAG, "requestRecommendRpkInfo onHttpError:" + responseCode);
                Toast.makeText(activity, R.string.rpk_request_error_info, Toast.LENGTH_SHORT).show();
            }
        };
        request.requestRecommendRpks(START_PAGE, PAGE_SIZE, callback);
    }

    /**
     * 释放资源
     */
    public void release() {

    }

    /**
     * Hide section elements (for narrow screen mode)
     */
    private void hideSections() {
        // Each view is null-checked. The header is looked up on the activity, and the footer and
        // divider exist only if the ViewStub was inflated.
        if (sectionHeaderView != null) {
            sectionHeaderView.setVisibility(View.GONE);
        }
        if (sectionFooterView != null) {
            sectionFooterView.setVisibility(View.GONE);
        }
        if (sectionDividerView != null) {
            sectionDividerView.setVisibility(View.GONE);
        }
    }

    private void bindViews(Activity activity) {
        // Include layout references
        contentContainer = activity.findViewById(R.id.rpk_container);
        backgroundView = activity.findViewById(R.id.rpk_root);

        // Section elements
        sectionHeaderView = activity.findViewById(R.id.mine_panel_header);

        // Include inflated layout references
        ViewStub rpkListViewStub = activity.findViewById(R.id.include_rpk_list);
        // When the stub is not found, for example because it was already inflated, the footer,
        // divider, list, empty and loading views all stay null.
        if (rpkListViewStub == null) {
            return;
        }
        // A ViewStub can be inflated only once, after which it leaves the hierarchy. All
        // list-related views are looked up inside the inflated layout.
        View rpkListView = rpkListViewStub.inflate();
        sectionFooterView = rpkListView.findViewById(R.id.mine_panel_footer);
        sectionDividerView = rpkListView.findViewById(R.id.mine_divider);

        // RecyclerView
        recyclerView = rpkListView.findViewById(R.id.recommend_fast_app_list);

        emptyStateView = rpkListView.findViewById(R.id.include_empty_controller);

        loadingView = rpkListView.findViewById(R.id.include_loading);
    }

    /**
     * Recalculates columns from the content root's current width, but only ever lowers the count.
     * If the manager has 5 and the width yields 3, it becomes 3. A result of 6, or of 0, leaves it
     * at 5.
     */
    private void updateSpanCount(final View root) {
        int width = root.getWidth();
        int spanCount = calculateColumnCount(width);
        GridLayoutManager layoutManager =
                recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager ? (GridLayoutManager)recyclerView.getLayoutManager() : null;

        // Requires an existing GridLayoutManager, which exists only when the constructor found at
        // least one column.
        if (layoutManager != null && spanCount > 0 && spanCount < layoutManager.getSpanCount()) {
            layoutManager.setSpanCount(spanCount);
        }
    }

    private void setLoadingVisible(boolean show) {
        if (loadingView != null) {
            if (show) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void setEmptyVisible(boolean show) {
        if (emptyStateView != null) {
            if (show) {
                emptyStateView.setVisibility(View.VISIBLE);
            } else {
                emptyStateView.setVisibility(View.GONE);
            }
        }
    }

    public void applyDisplayMode(int displayMode) {
        // Mode 0 splits on the screen width fixed at construction. Any other mode takes the last
        // branch whatever the width.
        if (isNarrowScreen && displayMode == 0) {
            // 窄屏模式：隐藏标题并居中显示
            hideSections();
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.mine_panel_background));
            }
            if (contentContainer != null) {
                // Narrow mode gives the container the fixed recommend width and centers it in its
                // RelativeLayout parent. Replacing the layout params drops any rules set in XML.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        activity.getResources().getDimensionPixelSize(R.dimen.recommend_rpk_container_width),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentContainer.setLayoutParams(params);
            }
        } else if (!isNarrowScreen && displayMode == 0) {
            // 平板模式：显示标题和分隔符
            showSections();
            if (contentContainer != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        activity.getResources().getDimensionPixelSize(R.dimen.recommend_rpk_container_width),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Wide mode places the container to the right of the header view instead of
                // centering it.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.mine_panel_header);
                contentContainer.setLayoutParams(params);
            }
            // With no network, only a toast appears. No request is made and the empty view is not
            // shown.
            if (!NetworkUtils2.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.offline_warning, Toast.LENGTH_SHORT).show();
            } else {
                requestRecommendRpkInfo();
            }
            final View root = activity.findViewById(android.R.id.content);
            // A new listener is added on each wide mode-0 call and is never removed here. It runs
            // on every global layout pass, so columns shrink as the root narrows.
            root.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateSpanCount(root));
        } else {
            // Other modes hide the sections and let the container fill its parent. No data is
            // requested.
            hideSections();
            if (contentContainer != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                contentContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Show section elements (for wide screen mode)
     */
    private void showSections() {
        // Mirrors hideSections with the same null checks, making the header, footer and divider
        // visible for wide mode.
        if (sectionHeaderView != null) {
            sectionHeaderView.setVisibility(View.VISIBLE);
        }
        if (sectionFooterView != null) {
            sectionFooterView.setVisibility(View.VISIBLE);
        }
        if (sectionDividerView != null) {
            sectionDividerView.setVisibility(View.VISIBLE);
        }
    }
}
