/*
 * Shows a horizontal, bouncing list of app entries together with a "more" entry and a reload
 * prompt. The constructor wires the list, the adapter and the click handlers once, and callers
 * then push data through setAppList, which fills the adapter and plays an entrance animation only
 * for the first non-null list. Scrolling to the end asks FastAppManager to load more apps, and
 * tapping an item packs its RpkInfo into an Intent run by RpkLoadTask. Tapping the reload text
 * hides it and notifies the RetryListener, while the "more" entry opens the app market or offers
 * to download it.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.manager.AppMarketHelper;
import com.huawei.fastapp.app.management.manager.DownloadCallback;
import com.huawei.fastapp.app.management.manager.FastAppManager;
import com.huawei.fastapp.app.management.bean.RpkInfo;
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity;
import com.huawei.fastapp.app.management.ui.RecommendAppAdapter;
import com.huawei.fastapp.app.processManager.RpkLoadTask;
import com.huawei.fastapp.app.utils.MarketLauncher;
import com.huawei.fastapp.utils.AppLogger;

import java.util.List;

/**
 * Acts as the click listener both for its own "more" and reload views and for item taps reported
 * by the adapter.
 */
public class HeadAppRecycleView extends LinearLayout implements View.OnClickListener,
        RecommendAppAdapter.OnAppItemClickListener {

    private static final String TAG = "HeadAppRecycleView";

    private static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";

    /**
     * Lets the owner re-request data after the reload text is tapped; the view only hides the
     * text, so the owner must call showReloadView again if the retry fails.
     */
    public interface RetryListener {
        void onRetry();
    }

    private static final int MIN_APP_MARKET_VERSION = 80003000;

    private BounceHorizontalRecyclerView recyclerView;
    private View moreLayout;
    private TextView reloadView;
    /**
     * Set once an entrance animation has been scheduled, so later list updates replace the data
     * without replaying it.
     */
    private boolean animationPlayed = false;
    /**
     * Holds the list last passed to setAppList; onItemClick indexes it by adapter position, so it
     * must match what the adapter displays.
     */
    private List<RpkInfo> appList;
    private RecommendAppAdapter adapter;
    private AppMarketHelper marketHelper;
    private RetryListener retryListener;
    private Context context;

    public HeadAppRecycleView(Context context) {
        super(context);
        // The context field is assigned only after initView returns, so initView works from its
        // parameter; the scroll and click callbacks read the field later, by which time it is set.
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recommend_app_head, this, true);
        recyclerView = (BounceHorizontalRecyclerView) findViewById(R.id.appList);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        adapter = new RecommendAppAdapter(context);
        adapter.setOnItemClickListener(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Reaching the end of the horizontal list triggers another page load, which reaches this
        // view again through setAppList.
        recyclerView.addOnScrollListener(new ScrollEndListener() {
            @Override
            public void onScrollEnd() {
                refreshApps();
            }
        });

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        moreLayout = findViewById(R.id.app_more_layout);
        reloadView = (TextView) findViewById(R.id.tvReload);

        moreLayout.setOnClickListener(this);
        reloadView.setOnClickListener(this);
    }

    private void refreshApps() {
        FastAppManager.getInstance().loadMoreApps(context);
    }

    public void setAppList(List<RpkInfo> appList) {
        this.appList = appList;
        // The animation is marked as played only when a controller, the list view and the list all
        // exist, so a null first list leaves it pending for the next call.
        if (!animationPlayed) {
            LayoutAnimationController rAnim = getRecyclerViewAnimationController();
            if (rAnim != null && recyclerView != null && appList != null) {
                recyclerView.setLayoutAnimation(rAnim);
                recyclerView.scheduleLayoutAnimation();
                animationPlayed = true;
            }
        }
        // Runs on every call, including the null case and the first animated call.
        this.adapter.setData(this.appList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_more_layout:
                openAppMarket();
                break;
            case R.id.tvReload:
                // The reload text is hidden before the listener runs, so a quick second tap cannot
                // start another retry.
                hideReloadView();
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                break;
            default:
                break;
        }
    }

    private void openAppMarket() {
        // The helper is created lazily on the first "more" tap and reused afterwards, which also
        // keeps it available to the download dialog.
        if (marketHelper == null) {
            marketHelper = new AppMarketHelper(context);
        }

        // The market is launched directly only if it is installed and passes the version check;
        // otherwise an install dialog is shown.
        if (marketHelper.isAppInstalled(APP_MARKET_PACKAGE) &&
                marketHelper.isVersionSupported(APP_MARKET_PACKAGE, MIN_APP_MARKET_VERSION)) {
            MarketLauncher.launch(context);
        } else {
            String title = context.getResources().getString(R.string.fastapp_more_apps);
            String msg = context.getResources().getString(R.string.fastapp_app_market_name);
            DialogInterface.OnClickListener listener = new AppMarketDownloadListener();
            marketHelper.showInstallDialog(title, msg, listener);
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        // The position comes from the adapter and is used without a bounds check against appList.
        RpkInfo appItem = appList.get(position);

        Intent detailIntent = new Intent();
        detailIntent.putExtra("rpk_load_path", appItem.getUrl());
        detailIntent.putExtra("rpk_load_app_id", appItem.getAppId());
        detailIntent.putExtra("rpk_load_hash", appItem.getSha());
        detailIntent.putExtra("rpk_load_package", appItem.getPackageName());
        // Marks the load as coming from this list so the loader can tell it apart from other entry
        // points.
        detailIntent.putExtra("rpk_load_source", "fastappList_other");

        RpkLoadTask task = new RpkLoadTask(context);
        task.execute(detailIntent);
    }

    /**
     * 获取RecyclerView的加载动画
     * @return 动画
     */
    private LayoutAnimationController getRecyclerViewAnimationController() {
        LayoutAnimationController controller = null;
        if (context == null) {
            return controller;
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_alpha_in);
        if (animation != null) {
            // A delay of 0.5 starts each child after half the animation's duration; with a 300 ms
            // animation, child 0 starts at 0 ms, child 1 at 150 ms and child 2 at 300 ms.
            controller = new LayoutAnimationController(animation, 0.5f);
        }
        return controller;
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void showReloadView() {
        if (reloadView != null) {
            reloadView.setVisibility(VISIBLE);
        }
    }

    public void hideReloadView() {
        if (reloadView != null) {
            reloadView.setVisibility(GONE);
        }
    }

    private class AppMarketDownloadListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only the positive button starts a download; the negative button and any other
                // value just let the dialog close.
                case DialogInterface.BUTTON_POSITIVE:
                    startDownload();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
        }

        private void startDownload() {
            // The helper exists here because this dialog is shown only after openAppMarket has
            // created it.
            if (marketHelper != null) {
                // The request runs asynchronously, and exactly one of the two callbacks below
                // reports its result.
                marketHelper.requestDownloadInfo(context, APP_MARKET_PACKAGE, new DownloadCallback() {
                    @Override
                    public void onDownloadReady(String downloadUrl, String sha256) {
                        AppLogger.log(TAG, "downloadUrl=" + downloadUrl + ", sha256=" + sha256);
                        // Passes the reported URL and SHA-256 to the download activity, which
                        // handles fetching and installing the package.
                        Intent intent = new Intent(context, DownloadAndInstallActivity.class);
                        intent.setAction("enter_more_fastapp");
                        intent.putExtra("apk_sha256", sha256);
                        intent.putExtra("download_url", downloadUrl);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onDownloadFailed(int failCauseId) {
                        // Failure handling, including any message shown to the user, is left
                        // entirely to the helper.
                        marketHelper.handleDownloadFailure(failCauseId);
                    }
                });
            }
        }
    }
}
