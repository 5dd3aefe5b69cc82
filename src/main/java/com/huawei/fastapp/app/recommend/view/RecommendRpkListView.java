/*
 * Shows recommended packages in a grid. The constructor binds views from the activity, measures
 * the display and sets up a GridLayoutManager with a RecommendAdapter; the adapter calls back into
 * launchRpk when an item is chosen. updateLayout is the entry point for state changes. When the
 * state is 0 on a wide screen, it shows the status views, places the container beside the empty
 * tip, requests the list over HTTP and keeps the grid's span count in step with the root view's
 * width. Request results toggle the more and footer views and feed items to the adapter.
 */
package com.huawei.fastapp.app.recommend.view;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.huawei.fastapp.RecommendRpkInfo;
import com.huawei.fastapp.RecommendRpkInfoResponse;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.List;

public class RecommendRpkListView implements RecommendAdapter.RecommendAdapterListener {
    public static final String TAG = "b";
    public static final int PAGE_SIZE = 2000;
    public static final int START_PAGE = 1;
    public View containerView;
    public View backgroundView;
    public View emptyView;
    public View loadingView;
    public View errorView;
    public View moreView;
    public View footerView;
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    /**
     * Items received so far; onSuccess appends to this list and passes the same list to the
     * adapter.
     */
    public final List<RecommendRpkInfo> historyItems = new ArrayList<>();
    public final Activity activity;

    /**
     * Fixed at construction: true when the display width in pixels is below the
     * recommend_layout_weight_max dimension. It decides which branch updateLayout takes.
     */
    public final boolean isNarrowScreen;

    public RecommendRpkListView(Activity activity) {
        this.activity = activity;
        // Views are bound first because the grid setup below uses recyclerView.
        initViews(activity);
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidthPx = metrics.widthPixels;
        this.isNarrowScreen = screenWidthPx < activity.getResources().getDimensionPixelSize(R.dimen.recommend_layout_weight_max);
        int spanCount = calculateColumnCount(screenWidthPx);
        // A width too small for one column gives 0 or less, so the list is hidden and no adapter
        // is created.
        if (spanCount < 1) {
            recyclerView.setVisibility(View.GONE);
        } else {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RecommendAdapter(activity, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Runs on every global layout of the content root once updateLayout has registered it.
     */
    private void updateSpanCount(View rootView) {
        int columnCount = calculateColumnCount(rootView.getWidth());
        GridLayoutManager layoutManager = (recyclerView != null &&
                recyclerView.getLayoutManager() instanceof GridLayoutManager) ?
                (GridLayoutManager) recyclerView.getLayoutManager() : null;
        if (layoutManager == null) {
            return;
        }
        // This only ever shrinks the grid. With 4 spans, a width giving 3 sets 3, while a width
        // giving 5 or 0 leaves 4.
        if (columnCount > 0 && columnCount < layoutManager.getSpanCount()) {
            layoutManager.setSpanCount(columnCount);
        }
    }

    @Override
    public void launchRpk(RecommendRpkInfo item) {
        // In the APK loader environment, launching is refused with a toast before the item is even
        // checked.
        if (QAEnvironment.isApkLoader()) {
            Toast.makeText(activity, R.string.fastapp_invalid_capability, Toast.LENGTH_LONG).show();
            return;
        }
        if (item == null) {
            return;
        }
        // The extras carry the package's path, app id, hash and package name for
        // LaunchActivityTask, with the history list given as the source.
        Intent rpkIntent = new Intent();
        rpkIntent.putExtra("rpk_load_path", item.getRpkPath());
        rpkIntent.putExtra("rpk_load_app_id", item.getAppId());
        rpkIntent.putExtra("rpk_load_hash", item.getHash());
        rpkIntent.putExtra("rpk_load_package", item.getPackageName());
        rpkIntent.putExtra("rpk_load_source", "historyList");
        (new LaunchActivityTask(activity)).execute(rpkIntent);
    }

    // number of 184 px columns that fit into the width left after the three fixed dimensions
    public final int calculateColumnCount(int width) {
        // Integer division truncates. If the three dimensions leave 400 px, 400 / 184 gives 2;
        // leaving 183 px or less gives 0, and a negative remainder gives 0 or a negative count.
        return (width - activity.getResources().getDimensionPixelSize(1896285826)
                - activity.getResources().getDimensionPixelSize(R.dimen.item_width)
                - activity.getResources().getDimensionPixelSize(1896285824)) / 184;
    }

    public final void requestRecommendList() {
        // A single request fetches page 1 with up to 2000 entries, and no further pages are
        // requested.
        new RecommendRpkInfoHttpRequest(activity).requestRecommendRpkInfo(START_PAGE, PAGE_SIZE,
                new BaseHttpRequest.Listener<RecommendRpkInfoResponse>() {
                    @Override
                    public void onSuccess(RecommendRpkInfoResponse response) {
                        // On success the more view is hidden and the footer shown. The new items
                        // are then appended after any from earlier calls, and the whole list is
                        // handed to the adapter.
                        setMoreViewVisible(false);
                        setEmptyViewVisible(true);
                        historyItems.addAll(response.getRpkInfoList());
                        adapter.setData(historyItems);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // Both failure paths do the same thing: show the more view, hide the
                        // footer and show a network toast. The item list is left unchanged.
                        setMoreViewVisible(true);
                        setEmptyViewVisible(false);
                        new StringBuilder().append("requestRecommendRpkInfo onFail:").append(msg);
                        Toast.makeText(activity, R.string.cannot_connect_network, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onHttpError(int statusCode, @Nullable Throwable error) {
                        setMoreViewVisible(true);
                        setEmptyViewVisible(false);
                        new StringBuilder().append("requestRecommendRpkInfo onHttpError:").append(statusCode);
                        Toast.makeText(activity, R.string.cannot_connect_network, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void onRetry() {
    }

    /**
     * Each view is null-checked because the loading and error views exist only if the stub was
     * inflated, and the other views may be absent from the activity layout.
     */
    public final void hideStatusViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public final void showStatusViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public final void initViews(Activity activity) {
        containerView = activity.findViewById(R.id.container);
        backgroundView = activity.findViewById(R.id.rpk_card_background);
        emptyView = activity.findViewById(R.id.content_empty_tip);
        ViewStub scrollView = (ViewStub) activity.findViewById(R.id.rpk_scroll_view);
        if (scrollView == null) {
            return;
        }
        // Inflating puts the stub's layout in its place, and the list, status, more and footer
        // views are looked up inside it. Without a stub these views stay null.
        View targetView = scrollView.inflate();
        loadingView = targetView.findViewById(R.id.progressBar_layout);
        errorView = targetView.findViewById(R.id.loaderror_layout);
        recyclerView = targetView.findViewById(R.id.recommend_list);
        moreView = targetView.findViewById(R.id.recycleview_more);
        footerView = targetView.findViewById(R.id.footer_view_more_layout);
    }

    public final void setMoreViewVisible(boolean isVisible) {
        if (moreView != null) {
            moreView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This toggles footerView; emptyView is changed only by the two status view methods.
     */
    public final void setEmptyViewVisible(boolean isVisible) {
        if (footerView != null) {
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateLayout(int newState) {
        // Narrow screen with state 0: the status views are hidden, the background is recoloured
        // and the container is centred at item width.
        if (isNarrowScreen && newState == 0) {
            hideStatusViews();
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.rpkadapter_bg_color));
            }
            if (containerView == null) {
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    activity.getResources().getDimensionPixelSize(R.dimen.item_width), ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerView.setLayoutParams(params);
        } else if (!isNarrowScreen && newState == 0) {
            // Wide screen with state 0: the container sits to the right of the empty tip at item
            // width, and the list is requested only when a network is available.
            showStatusViews();
            if (containerView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        activity.getResources().getDimensionPixelSize(R.dimen.item_width), ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.content_empty_tip);
                containerView.setLayoutParams(params);
            }
            if (!NetworkUtils2.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.no_available_network_prompt_toast, Toast.LENGTH_SHORT).show();
            } else {
                requestRecommendList();
            }
            View rootView = activity.findViewById(android.R.id.content);
            // The listener recomputes the column count from the content root's width after each
            // layout pass.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateSpanCount(rootView));
        } else {
            // Any other state hides the status views and lets the container fill its parent in
            // both directions.
            hideStatusViews();
            if (containerView == null) {
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.setLayoutParams(params);
        }
    }
}
