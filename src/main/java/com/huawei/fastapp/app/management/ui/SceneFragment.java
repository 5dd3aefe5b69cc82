/*
 * Fetches a plugin list over HTTP, keeps the entries installed locally, starts their services
 * through PluginServiceManager and fills a recommendation pager and a paged list with the scenes
 * they return. Control runs through requestPluginList, onPluginListInited, onPluginLoaderResult
 * and startPluginServices. onPluginReply then routes each reply by its action, and query results
 * reach updateListScene only if their task id equals currentTaskId. loadMoreState and loadingMore
 * carry paging state between the scroll listener, loadMore and updateListScene. Card actions go to
 * FootPrintManager and a shop-record database, and FootPrintManager's listener updates card menus
 * and footprint storage.
 */
package com.huawei.fastapp.app.management.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.fastapp.CardExposureTracker;
import com.huawei.fastapp.ExposureIdProvider;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.LocationSwitchChecker;
import com.huawei.fastapp.OnActionListener;
import com.huawei.fastapp.PageExposureTracker;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecyclerExposureTracker;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.SmartRecommendInfo;
import com.huawei.fastapp.TabPageCallback;
import com.huawei.fastapp.TabPageListener;
import com.huawei.fastapp.UiThreadHelper;
import com.huawei.fastapp.ViewPagerExposureTracker;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.bi.CardClickReporter;
import com.huawei.fastapp.app.bi.SceneBiReporter;
import com.huawei.fastapp.app.databasemanager.FootPrintDbLogic;
import com.huawei.fastapp.app.databasemanager.SceneInfoDbLogic;
import com.huawei.fastapp.app.databasemanager.ShopRecordInfoDbLogic;
import com.huawei.fastapp.app.helper.ServiceUsageHelper;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.SceneExecutor;
import com.huawei.fastapp.app.management.bean.CardOperRecord;
import com.huawei.fastapp.app.management.bean.LoadMoreState;
import com.huawei.fastapp.app.management.bean.PluginBean;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.DpNameModel;
import com.huawei.fastapp.app.management.model.FootPrintManager;
import com.huawei.fastapp.app.management.model.FootPrintTracker;
import com.huawei.fastapp.app.management.model.SceneCacheModel;
import com.huawei.fastapp.app.management.model.SceneCardCache;
import com.huawei.fastapp.app.management.model.SceneDeleteManager;
import com.huawei.fastapp.app.management.model.SceneListMerger;
import com.huawei.fastapp.app.management.model.ScenePluginQueryTask;
import com.huawei.fastapp.app.management.server.PluginListRequest;
import com.huawei.fastapp.app.management.ui.activity.FindManagerActivity;
import com.huawei.fastapp.app.management.ui.adapter.ExFastAppViewHolder;
import com.huawei.fastapp.app.management.ui.adapter.ExViewHolder;
import com.huawei.fastapp.app.management.ui.adapter.SceneRecyclerAdapter;
import com.huawei.fastapp.app.management.ui.fragment.ScrollToTopListener;
import com.huawei.fastapp.app.management.view.BaseSceneView;
import com.huawei.fastapp.app.management.view.NewServiceRemindView;
import com.huawei.fastapp.app.management.view.SceneRecommendContainer;
import com.huawei.fastapp.app.management.view.SceneRecommendPageIndicator;
import com.huawei.fastapp.app.plugin.PluginHandle;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.plugin.PluginResultUtils;
import com.huawei.fastapp.app.plugin.PluginSceneLoader;
import com.huawei.fastapp.app.plugin.PluginServiceManager;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.NoLocationView;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.ui.NoWifiView;
import com.huawei.fastapp.app.ui.refresh.RefreshListeners.SwipeRefreshListener;
import com.huawei.fastapp.app.ui.refresh.SwipeRefreshLayout;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.ExposureUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the plugin service listener through onPluginReply and onPluginLoaderResult, as a tab
 * page whose tab visibility arrives in onUserVisibleHintChanged, and as a scroll-to-top target.
 * Views must be bound in onViewCreated before onPluginListInited runs, because initialisation uses
 * the recycler view, the pager container and the page indicator.
 */
public class SceneFragment extends BaseFastAppFragment
        implements PluginServiceManager.PluginServiceListener, TabPageCallback, TabPageListener, ScrollToTopListener {
    private static final String TAG = "SceneFragment";

    // whether this tab is visible to the user
    private boolean tabVisibleToUser = true;
    /**
     * Set once checkPluginsInstalled has run and never set back to false here, so the new-plugin
     * check happens at most once per fragment instance.
     */
    private boolean pluginInfoChecked = false;
    /**
     * Number of start_service replies still awaited. It is set from the count of actions that
     * start_service returns and decremented in onStartServiceReply.
     */
    private int pendingServiceCount = 0;
    /**
     * Becomes true when any start_service reply reports success and is not cleared here. onRefresh
     * uses it to choose between reloading scenes and retrying the service start.
     */
    private boolean pluginStartSucceeded = false;
    /**
     * True from the start_service call until every reply has arrived or no action was returned. It
     * blocks a second start while one is in progress.
     */
    private boolean serviceStarting = false;

    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    @Nullable
    private SceneRecyclerAdapter adapter;
    @Nullable
    private PluginServiceManager pluginServiceManager;
    @Nullable
    private PluginSceneLoader pluginLoader;
    @Nullable
    private SceneRecommendContainer recommendContainer;
    @Nullable
    private SceneRecommendPageIndicator pageIndicator;
    private BroadcastReceiver pluginChangeReceiver;
    private NewServiceRemindView newServiceRemindView;
    private Handler handler;
    private AppBarLayout appBarLayout;
    private AppBarLayout.Behavior appBarBehavior;
    /**
     * Server plugin list. Its size is compared with localPlugins to decide whether the empty view
     * offers the find-manager action and whether cached scenes older than a week are dropped.
     */
    private List<PluginBean> remotePlugins;
    /**
     * Server plugin entries whose id matches a locally installed plugin, as built in
     * requestPluginList. initData hands this list to PluginServiceManager.
     */
    private List<PluginBean> localPlugins;
    private ScenePluginQueryTask pluginQueryTask;
    /**
     * Id of the latest query task. A task result carrying any other id is ignored in the
     * loadScenes callback.
     */
    private int currentTaskId;
    /**
     * Paging state across plugins. loadScenes or handleQueryReply creates it on demand, and
     * clearAllScenes sets it back to null.
     */
    private LoadMoreState loadMoreState;
    /**
     * Whether the running query is a next-page load. It is set at the start of every loadScenes
     * call, and updateListScene reads it to append rather than replace.
     */
    private boolean loadingMore;
    @Nullable
    private ShopRecordInfoDbLogic shopRecordDb;
    @Nullable
    private FootPrintDbLogic footPrintDbLogic;

    private RecyclerExposureTracker recyclerExposureTracker;
    private ViewPagerExposureTracker viewPagerExposureTracker;

    /**
     * Listens on the local broadcast helper for plugin added and removed actions and answers
     * either one with clearAllScenes. unregisterPluginReceiver runs first and, since the activity
     * was just checked non-null, leaves the field null, so a fresh receiver is built each time and
     * at most one stays registered.
     */
    private void registerPluginReceiver() {
        if (getActivity() == null) {
            return;
        }
        // make sure there is only one receiver being registered
        unregisterPluginReceiver();
        if (pluginChangeReceiver == null) {
            pluginChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || IntentUtils.isInvalid(intent)) {
                        return;
                    }
                    if ("BROADCAST_PLUGIN_ADDED".equals(intent.getAction())
                            ||
                            "BROADCAST_PLUGIN_REMOVED".equals(intent.getAction())) {
                        clearAllScenes();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PLUGIN_ADDED");
        filter.addAction("BROADCAST_PLUGIN_REMOVED");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(pluginChangeReceiver, filter);
    }

    /**
     * Returns the app bar to offset 0, which is the fully shown position of an AppBarLayout; it is
     * called after a page indicator tap. List scrolling is stopped first so an ongoing fling or
     * nested scroll does not move the bar again. Nothing happens when the offset is already 0.
     */
    private void collapseAppBar() {
        if (appBarBehavior != null) {
            if (appBarBehavior.getTopAndBottomOffset() == 0) {
                return;
            }
            recyclerView.stopNestedScroll();
            recyclerView.stopScroll();
            appBarBehavior.setTopAndBottomOffset(0);
            return;
        }
        // Reached only when bindViews found no behavior. The behavior found here is cached and
        // later reused by getAppBarOffset.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (params.getBehavior() instanceof AppBarLayout.Behavior) {
            appBarBehavior = (AppBarLayout.Behavior) params.getBehavior();
            if (appBarBehavior.getTopAndBottomOffset() == 0) {
                return;
            }
            recyclerView.stopNestedScroll();
            recyclerView.stopScroll();
            appBarBehavior.setTopAndBottomOffset(0);
        }
    }

    /**
     * Sends pause_service only once. The isPaused check absorbs repeated pauses coming from
     * onStop, setUserVisibleHint and tab changes.
     */
    private void pauseService() {
        if (pluginServiceManager == null || pluginServiceManager.isPaused()) {
            return;
        }
        pluginServiceManager.invoke("pause_service", null);
        pluginServiceManager.setPaused(true);
    }

    /**
     * Unlike pauseService, this sends resume_service even when the manager is not marked paused,
     * so each visibility callback resends it.
     */
    private void resumeService() {
        if (pluginServiceManager == null) {
            return;
        }
        pluginServiceManager.invoke("resume_service", null);
        pluginServiceManager.setPaused(false);
    }

    /**
     * Starts every plugin service and records how many replies to wait for. With 3 actions
     * returned, onStartServiceReply waits for all three replies before loading scenes. When no
     * action is returned, the refresh spinner stops after 250 ms and the empty state is shown
     * instead.
     */
    private void startPluginServices() {
        if (pluginServiceManager == null || serviceStarting) {
            return;
        }
        serviceStarting = true;
        List<String> actions = pluginServiceManager.invoke("start_service", null);
        if (!CollectionUtils.isEmpty(actions)) {
            // each started service replies later in onStartServiceReply
            pendingServiceCount = actions.size();
        } else {
            serviceStarting = false;
            refreshLayout.stopRefreshDelayed(250);
            updateEmptyState();
        }
    }

    /**
     * Asks the plugins for their recommendation. Each reply comes back as open_recommend in
     * onPluginReply and reaches the pager through handleRecommendReply.
     */
    private void openRecommend() {
        if (pluginServiceManager == null) {
            return;
        }
        JSONObject extraObject = new JSONObject();
        pluginServiceManager.invoke("open_recommend", extraObject);
    }

    /**
     * Sets up pull-up paging on the list and pull-down refresh on the swipe layout. Both paths
     * check network availability before querying.
     */
    private void setupRecyclerListeners() {
        // 相应滑动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated in onScrolled and read when scrolling stops. It starts at 0, so no page load
            // can fire before the first scroll.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling stops with the last adapter item
                    // visible and at least three items present. With 10 items, a last visible
                    // position of 9 triggers a load, while 8 does not.
                    if (lastVisiblePosition >= 2 && lastVisiblePosition == adapter.getItemCount() - 1) {
                        if (loadMoreState == null || !loadMoreState.hasMore()) {
                            return;
                        }
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            // judge the state was loadmore or not
                            if (adapter != null
                                    && adapter.getLoadMoreStatus() == SceneRecyclerAdapter.LoadMoreStatus.PULLUP_LOAD_MORE) {
                                return;
                            }
                            Logger2.info(TAG, "PULLUP_LOAD_MORE");
                            if (adapter != null) {
                                adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.PULLUP_LOAD_MORE,
                                        "setRecyclerViewRefresh onScrollStateChanged");
                            }
                            // loadScenes(true) keeps loadMoreState and queries only the plugins
                            // that it still pages.
                            SceneFragment.this.loadScenes(true);
                        } else {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.no_available_network_prompt_toast),
                                    Toast.LENGTH_LONG).show();
                            if (adapter != null) {
                                adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.LOAD_FAIL,
                                        "setRecyclerViewRefresh onScrollStateChanged");
                            }
                            updateEmptyState();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager linearManager = null;
                if (layoutManager instanceof LinearLayoutManager) {
                    linearManager = (LinearLayoutManager) layoutManager;
                }
                if (linearManager != null) {
                    lastVisiblePosition = linearManager.findLastVisibleItemPosition();
                }
                // Runs for every positive dy while more pages exist, putting the adapter's
                // load-more status back to NO_SIZE.
                if (loadMoreState != null && loadMoreState.hasMore() && adapter != null) {
                    if (dy > 0) {
                        Logger2.info(TAG, "dy =" + dy);
                        adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.NO_SIZE,
                                "setRecyclerViewRefresh onScrolled");
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener() {

            @Override
            public void onRefresh() {
                // Hides the load-state view so the refresh spinner is not covered while the query
                // runs.
                loadStateView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    Logger2.info(TAG, "onRefresh");
                    if (pluginStartSucceeded) {
                        // plugins are started, query the scenes again
                        SceneFragment.this.loadScenes(false);
                    } else {
                        // no plugin has started yet, start them first
                        SceneFragment.this.startPluginServices();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.no_available_network_prompt_toast),
                            Toast.LENGTH_LONG).show();
                    // Without network, the spinner still stops after 250 ms and the empty state is
                    // recalculated.
                    refreshLayout.stopRefreshDelayed(250);
                    updateEmptyState();
                }
            }
        });
    }

    /**
     * Nulls the field after unregistering so registerPluginReceiver builds a new receiver. Does
     * nothing when there is no receiver or no activity.
     */
    private void unregisterPluginReceiver() {
        if (pluginChangeReceiver == null || getActivity() == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(pluginChangeReceiver);
        pluginChangeReceiver = null;
    }

    /**
     * Decides what the load-state view shows when there is nothing to list. Only when the pager,
     * the list and the new-service reminder are all empty does it choose, in order, the no-Wi-Fi
     * view, the location-off view or a plain empty message. Any content hides the view. The
     * one-time new-plugin check runs before the test because it may make the reminder visible and
     * so suppress the empty view.
     */
    private void updateEmptyState() {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        checkPluginsInstalled();
        if (isRecommendEmpty() && isRecyclerEmpty() && !isNewServiceRemindShown()) {
            // This tests Wi-Fi rather than general connectivity, so a mobile-data connection with
            // nothing listed also leads to the no-Wi-Fi view.
            if (!NetworkUtils.isWifiConnected(getContext())) {
                loadStateView.showNoWifi();
                loadStateView.setOnWifiRetryListener(new NoWifiView.OnWifiRetryListener() {
                    @Override
                    public void onRetry() {
                        // With no server plugins, a retry only switches to the empty message.
                        // Otherwise it reloads the first page.
                        if (ListUtils.isEmpty(remotePlugins)) {
                            loadStateView.showEmpty(R.drawable.ic_discover_empty,
                                    getResources().getString(R.string.no_service_found));
                            return;
                        }
                        loadScenes(false);
                    }
                });
            } else {
                LocationSwitchChecker locationSwitch = new LocationSwitchChecker();
                boolean isLocationOpen = locationSwitch.isLocationEnabled((Context) getActivity());
                if (!isLocationOpen) {
                    loadStateView.showNoLocation();
                    loadStateView.setOnLocationRetryListener(new NoLocationView.OnLocationRetryListener() {
                        @Override
                        public void onRetry() {
                            if (ListUtils.isEmpty(remotePlugins)) {
                                loadStateView.showEmpty(R.drawable.ic_discover_empty,
                                        getResources().getString(R.string.no_service_found));
                                return;
                            }
                            loadScenes(false);
                        }
                    });
                } else {
                    loadStateView
                            .showEmpty(R.drawable.ic_discover_empty, getResources().getString(R.string.no_service_found));
                    // The find-manager action appears only when the server lists more plugins than
                    // were matched locally, for example 5 remote against 3 local. Equal counts or
                    // a null list leave the plain empty view.
                    if (remotePlugins != null && localPlugins != null
                            && remotePlugins.size() > localPlugins.size()) {
                        loadStateView.setEmptyAction(0,
                                getString(R.string.find_manager));
                        loadStateView.setOnEmptySetListener(() -> {
                            if (getActivity() != null) {
                                getActivity().startActivity(
                                        new Intent(getActivity(), FindManagerActivity.class));
                            }
                        });
                    }
                }
            }
        } else {
            loadStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the new-service reminder when PluginInfoManager finds a newly installed plugin in the
     * remote list. It then saves that list as installed, so the same plugins are not reported
     * again.
     */
    private void checkPluginsInstalled() {
        if (pluginInfoChecked) {
            return;
        }
        pluginInfoChecked = true;
        PluginInfoManager pluginInfoManager = new PluginInfoManager(getActivity());
        boolean isExistNewInstall = pluginInfoManager.hasNewInstall(remotePlugins);
        if (isExistNewInstall) {
            newServiceRemindView.setVisibility(View.VISIBLE);
            pluginInfoManager.saveInstalledPlugins(remotePlugins);
        }
    }

    /**
     * Shows the pager container only when it holds at least one recommendation.
     */
    private void updateRecommendVisibility() {
        recommendContainer.setVisibility(isRecommendEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the stored link lists for record types 0, 1 and 2 and pushes each one to both the list
     * adapter and the pager adapter under the same index, so both show the same action states. The
     * action handlers in initAdapters add and delete records under these same type numbers. Does
     * nothing before the adapter exists, and creates the database helper on first use.
     */
    private void refreshShopRecords() {
        if (adapter == null) {
            return;
        }
        if (shopRecordDb == null) {
            shopRecordDb = new ShopRecordInfoDbLogic(getContext());
        }
        List<String> noHelpList = shopRecordDb.queryLinks(0);
        List<String> dislikeList = shopRecordDb.queryLinks(1);
        List<String> loveList = shopRecordDb.queryLinks(2);
        adapter.setActionRecords(0, noHelpList);
        adapter.setActionRecords(1, dislikeList);
        adapter.setActionRecords(2, loveList);
        recommendContainer.getVpAdapter().setActionRecords(0, noHelpList);
        recommendContainer.getVpAdapter().setActionRecords(1, dislikeList);
        recommendContainer.getVpAdapter().setActionRecords(2, loveList);
    }

    /**
     * Finds the views of frag_scene and attaches their listeners; it runs from onViewCreated,
     * before any plugin data exists. The pager reports page and list changes to the indicator. The
     * app bar offset switches the indicator variants and drives pager exposure reporting. The list
     * receives its paging and refresh listeners.
     */
    private void bindViews(@NonNull View root) {
        loadStateView = (LoadStateView) root.findViewById(R.id.lvLoadStateView);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.slSwipeRefreshLayout);

        recommendContainer = (SceneRecommendContainer) root.findViewById(R.id.scSceneRecommendContainer);
        pageIndicator = (SceneRecommendPageIndicator) root.findViewById(R.id.llPageIndicator);
        newServiceRemindView = (NewServiceRemindView) root.findViewById(R.id.cvNewServiceRemindView);

        recommendContainer.setPageIndicatorListener(new SceneRecommendContainer.PageIndicatorListener() {
            @Override
            public void onPageChanged(int position, SceneInfo recommend) {
                pageIndicator.onPageSelected(position, recommend);
            }

            @Override
            public void onRecommendListChanged(ArrayList<SceneInfo> recommendList) {
                pageIndicator.updateIndicators(recommendList);
                // The indicator is shown only for a non-empty recommendation list; a null or empty
                // list hides it.
                pageIndicator.setVisibility(recommendList != null && recommendList.size() > 0
                        ? View.VISIBLE
                        :
                        View.GONE);
                updateRecommendVisibility();
            }
        });
        appBarLayout = (AppBarLayout) root.findViewById(R.id.alAppBarLayout);
        if (appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            if (params.getBehavior() instanceof AppBarLayout.Behavior) {
                appBarBehavior = (AppBarLayout.Behavior) params.getBehavior();
            }
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is fully scrolled away when -verticalOffset reaches the total scroll
                // range. With a range of 600, an offset of -600 switches the indicator to its
                // second visibility variant, and -599 keeps the first.
                if (-verticalOffset >= appBarLayout.getTotalScrollRange()) {
                    pageIndicator.setIndicatorVisibility(View.GONE, View.VISIBLE);
                } else {
                    pageIndicator.setIndicatorVisibility(View.VISIBLE, View.GONE);
                }
                // While the fragment is resumed, a mostly visible pager calls
                // reportExposure(false); otherwise reportAllExposure is called.
                if (viewPagerExposureTracker != null && isResumed()) {
                    if (isRecommendMostlyVisible()) {
                        viewPagerExposureTracker.reportExposure(false);
                    } else {
                        viewPagerExposureTracker.reportAllExposure();
                    }
                }
            }
        });
        pageIndicator.setOnItemClickListener(new SceneRecommendPageIndicator.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selecting a page also brings the app bar back to its fully shown offset.
                recommendContainer.setCurrent(position);
                collapseAppBar();
            }
        });
        recyclerView = (RecyclerView) root.findViewById(R.id.rvRecyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // All item animation durations are zero and change animations are disabled, so data swaps
        // and notifyItemChanged calls redraw rows without animation.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setRemoveDuration(0);
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }
        setupRecyclerListeners();
        // A network retry starts again from the plugin list request.
        loadStateView.setNetWorkNetWorkRetryListener(new NoNetWorkView.NoNetWorkRetryListener() {
            @Override
            public void onRetry() {
                requestPluginList();
            }
        });
        // Hiding the reminder can leave nothing on screen, so the empty state is checked again.
        newServiceRemindView.setOnHideListener(new NewServiceRemindView.OnHideListener() {
            @Override
            public void onHide() {
                updateEmptyState();
            }
        });
    }

    /**
     * Copies the scene, marks the copy with footprint type 1 and passes it to saveFootPrint with
     * add set to false, which deletes the matching footprint row. The caller's scene is not
     * modified.
     */
    private void addRecommendFootPrint(SceneInfo scene) {
        if (scene == null) {
            return;
        }
        SceneInfo sceneInfo = new SceneInfo(scene);
        sceneInfo.setFootPrintType(1);
        saveFootPrint(sceneInfo, false);
    }

    /**
     * With add true, the scene itself is marked as a non-recommended footprint and stored with its
     * add time. With add false, the existing matching row is deleted. The database helper is
     * created on first use.
     */
    private void saveFootPrint(SceneInfo scene, boolean add) {
        if (scene == null) {
            return;
        }
        if (footPrintDbLogic == null) {
            footPrintDbLogic = new FootPrintDbLogic(getActivity());
        }
        if (add) {
            scene.setRecommend(false);
            scene.setFootPrint(true);
            // An add time of 0 counts as unset. A fresh scene therefore gets
            // System.currentTimeMillis(), while a scene that already carries a stored time keeps
            // it.
            long addTime = scene.getAddTime() == 0 ? System.currentTimeMillis() : scene.getAddTime();
            footPrintDbLogic.saveScene(scene, addTime);
            footPrintDbLogic.queryByCardType(scene.getFootPrintType());
        } else {
            footPrintDbLogic.deleteExistingScene(scene);
        }
    }

    /**
     * Updates the menu state of every list card whose service link matches the trimmed link,
     * ignoring case. The adapter's state is changed first, and rows currently laid out are then
     * updated through their view holders. flag is 0, 1 or 2 as passed by sceneListener, and
     * setMenuFlag receives the negated isTrue.
     */
    private void updateSceneStatus(SceneInfo scene, boolean isTrue, int flag) {
        if (scene == null || TextUtils.isEmpty(scene.getServiceLink())) {
            return;
        }
        if (adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
            return;
        }
        String link = scene.getServiceLink().trim();
        adapter.updateActionState(flag, isTrue, link);
        List<SceneInfo> sceneLists = adapter.getData();
        // index tracks the adapter position of info, counting null entries too, so it can be
        // passed to findViewHolderForAdapterPosition.
        int index = -1;
        for (SceneInfo info : sceneLists) {
            index++;
            if (info == null) {
                continue;
            }
            if (!link.equalsIgnoreCase(info.getServiceLink())) {
                continue;
            }
            // Rows that are not laid out return null here; they fall into the else branch and are
            // skipped.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            BaseSceneView sceneView = null;
            if (viewHolder instanceof ExViewHolder) {
                sceneView = ((ExViewHolder) viewHolder).getSceneCardView();
            } else if (viewHolder instanceof ExFastAppViewHolder) {
                sceneView = ((ExFastAppViewHolder) viewHolder).getSceneFastAppView();
            } else {
                Logger2.info(TAG, "Other cases.");
                continue;
            }
            sceneView.setMenuFlag(flag, !isTrue);
        }
    }

    /**
     * Turns a plugin's open_recommend reply into scenes, using the local plugin name resolved from
     * the remote list, and hands them to the pager. Every built scene is recorded with exposure
     * type 101, although updateRecommendScene takes only the first.
     */
    private void handleRecommendReply(String pluginName, JSONObject content) {
        String localPluginId = pluginLoader.findPluginName(pluginName, remotePlugins);
        List<SceneInfo> sceneList = pluginLoader.buildSceneInfos(pluginName,
                PluginServiceManager.parsePluginList(content), localPluginId);
        updateRecommendScene(sceneList, pluginName);

        recordSceneListExposure("101", sceneList);
        SceneBiReporter.getInstance().report(getActivity(), sceneList, "101");
    }

    /**
     * Converts a query reply into scenes and passes them, with the task id and priority, to the
     * current query task. That task's callback, set in loadScenes, applies the result. A
     * successful reply also stores the plugin's count in loadMoreState for later paging. Without a
     * task, updateListScene runs with a null list and priority 1, which leaves the paging status
     * untouched.
     */
    private void handleQueryReply(String pluginName, JSONObject content, int priority, int taskId) {
        String localPluginId = pluginLoader.findPluginName(pluginName, remotePlugins);
        List<SceneInfo> sceneList = pluginLoader.buildSceneInfos(pluginName,
                PluginServiceManager.parsePluginList(content), localPluginId);

        if (loadMoreState == null) {
            loadMoreState = new LoadMoreState();
        }
        // Only successful replies update the count. A failed reply leaves the plugin's previous
        // paging count as it was.
        boolean isSuccess = PluginResultUtils.isSuccess(content);
        if (isSuccess) {
            int count = PluginResultUtils.getCount(content);
            loadMoreState.updateCount(pluginName, count);
        }

        if (pluginQueryTask != null) {
            pluginQueryTask.onResult(taskId, pluginName, priority, sceneList);
        } else {
            updateListScene(null, 1);
        }
    }

    /**
     * Builds a CardOperRecord of the given type for one scene and hands it to FootPrintTracker.
     * Empty types and null scenes are dropped.
     */
    private void recordSceneExposure(String exposureType, SceneInfo scene) {
        if (TextUtils.isEmpty(exposureType)) {
            return;
        }
        if (scene == null) {
            return;
        }
        CardOperRecord exposureRecord = CardOperRecord.create(exposureType, scene);
        FootPrintTracker.getInstance().record(getActivity(), exposureRecord);
    }

    private void recordSceneListExposure(String exposureType, List<SceneInfo> scenes) {
        if (ListUtils.isEmpty(scenes)) {
            return;
        }
        for (SceneInfo scene : scenes) {
            recordSceneExposure(exposureType, scene);
        }
    }

    /**
     * Applies a query result to the list. A first page replaces the adapter data, scrolls to the
     * top and caches the scenes in the database. A next page is merged with the existing data by
     * SceneListMerger and appended. Only priority 0 finishes the page in loadMoreState and sets
     * the load-more status. The empty state is rechecked at the end in every case.
     */
    private void updateListScene(List<SceneInfo> sceneInfoList, int priority) {
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            Logger2.warn(TAG, "updateListScene isActivityDestroyed...");
        }
        loadStateView.setVisibility(View.GONE);
        if (!loadingMore) {
            // During paging, the swipe spinner is left alone; a first-page result stops it at
            // once.
            refreshLayout.stopRefreshDelayed(0);
        }
        if (!CollectionUtils.isEmpty(sceneInfoList)) {
            refreshShopRecords();
            if (loadingMore) {
                // start is read before appending, so the changed range begins at the first new
                // row. For example, 10 existing rows and 4 rows returned by the merger notify
                // positions 10 to 13.
                int start = adapter.getItemCount();
                sceneInfoList = SceneListMerger.merge(adapter.getData(), sceneInfoList);
                adapter.appendData(sceneInfoList);
                adapter.notifyItemRangeChanged(start, sceneInfoList.size());
            } else {
                adapter.setData(sceneInfoList);
                postScrollToTop(0);
                saveScenesToDb(sceneInfoList);
            }
            recordSceneListExposure("101", sceneInfoList);
            SceneBiReporter.getInstance().report(getActivity(), sceneInfoList, "101");
        } else {
            Logger2.warn(TAG, "sceneInfoList is null");
            if (adapter != null) {
                // With no scenes, only the last adapter position is rebound.
                adapter.notifyItemRangeChanged(adapter.getItemCount() - 1, 1);
            }
            // An empty first page at priority 0 tells loadMoreState that there is no data.
            if (!loadingMore && priority == 0) {
                if (loadMoreState != null) {
                    loadMoreState.onNoData();
                }
            }
        }
        if (loadMoreState != null && priority == 0) {
            loadMoreState.onPageFinished();
            if (loadMoreState.hasMore()) {
                if (adapter != null) {
                    SceneRecyclerAdapter.LoadMoreStatus status = SceneRecyclerAdapter.LoadMoreStatus.NO_SIZE;
                    // When more pages remain, the status is NO_SIZE, or LOAD_FAIL when this
                    // next-page load returned nothing. So an empty next page leaves paging
                    // possible but marked as failed.
                    if (CollectionUtils.isEmpty(sceneInfoList) && loadingMore) {
                        status = SceneRecyclerAdapter.LoadMoreStatus.LOAD_FAIL;
                    }
                    adapter.setLoadMoreStatus(status, "updateListScene");
                }
            } else {
                if (adapter != null) {
                    adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.NO_LOAD_MORE, "updateListScene");
                }
            }
        }
        updateEmptyState();
    }

    /**
     * Only the first scene of a reply becomes a recommendation. It is copied and flagged as
     * recommended so the reply's own SceneInfo is not altered. A null or empty list changes
     * nothing. Pager visibility and the empty state are updated afterwards, and the copy is
     * recorded with exposure type 100.
     */
    private void updateRecommendScene(List<SceneInfo> sceneInfoList, String pluginName) {
        Logger2.info(TAG, "updateRecommendScene--->size:" + (sceneInfoList == null ? "0"
                : String.valueOf(sceneInfoList.size())));
        if (sceneInfoList == null || sceneInfoList.size() == 0) {
            return;
        }
        SceneInfo recommendInfo = new SceneInfo(sceneInfoList.get(0));
        recommendInfo.setRecommend(true);
        Logger2.info(TAG, "updateRecommendScene--->" + recommendInfo.toString());
        recommendContainer.addRecommend(recommendInfo, pluginName);
        updateRecommendVisibility();

        recordSceneExposure("100", recommendInfo);
        updateEmptyState();
    }

    /**
     * Depends on the handler created in initData.
     */
    private void postScrollToTop(int delayMillis) {
        handler.postDelayed(scrollToTopRunnable, delayMillis);
    }

    /**
     * Sends query_service to the plugins and sets up a ScenePluginQueryTask to collect the
     * replies. A first-page call resets loadMoreState and queries every plugin, while a next-page
     * call keeps the state and passes only the plugins it still pages. Each call gets a new task
     * id, and the previous task is detached and cancelled, so results of older queries are
     * ignored. When no plugin accepts the query, the empty state is shown and a first-page call
     * stops the spinner.
     */
    private void loadScenes(boolean more) {
        // Set before the manager check, so updateListScene always sees the mode of the latest
        // request.
        loadingMore = more;
        if (pluginServiceManager == null) {
            return;
        }
        JSONObject extraObject = new JSONObject();
        if (loadMoreState == null) {
            loadMoreState = new LoadMoreState();
        }
        if (more) {
            Logger2.info(TAG, "isHasMore:" + loadMoreState.hasMore());
        } else {
            loadMoreState.reset();
        }
        // The object returned by fillPagingParams is what gets sent to the plugins.
        JSONObject pagingObject = loadMoreState.fillPagingParams(extraObject);
        int queryTaskId = ScenePluginQueryTask.generateTaskId();
        List<String> pluginActions = pluginServiceManager.invokeForTask("query_service", pagingObject, queryTaskId,
                more ? loadMoreState.getPagingPlugins() : null);
        if (!CollectionUtils.isEmpty(pluginActions)) {
            if (pluginQueryTask != null) {
                // Task id -1 and a null callback detach the old task, so any result it still
                // produces reaches nothing.
                pluginQueryTask.setTaskId(-1);
                pluginQueryTask.setCallback(null);
                pluginQueryTask.cancel(true);
            }

            pluginQueryTask = new ScenePluginQueryTask();
            currentTaskId = queryTaskId;
            pluginQueryTask.setFirstPage(!more);
            pluginQueryTask.setPlugins(pluginActions);
            pluginQueryTask.setTaskId(queryTaskId);
            pluginQueryTask.setCallback(new ResultCallback<ScenePluginQueryTask.QueryResult>() {
                @Override
                public void onResult(ScenePluginQueryTask.QueryResult result) {
                    if (result != null) {
                        Logger2.info(TAG,
                                "on executed currentTaskId:" + currentTaskId + "  result.taskId:" + result.taskId);
                        // Ignores results whose id is not the latest, such as a page reply that
                        // arrives after a newer refresh. Deleted scenes are filtered out before
                        // display.
                        if (currentTaskId == result.taskId) {
                            updateListScene(SceneDeleteManager.getInstance().filterDeleted(result.scenes),
                                    result.priority);
                        }
                    }
                }
            });
        } else {
            updateEmptyState();
            if (!more) {
                refreshLayout.stopRefreshDelayed(250);
                updateEmptyState();
            }
        }
    }

    /**
     * Counts down start_service replies, and the success of any one reply is enough. If three
     * services reply fail, success, fail, the third reply sees a count of 0 and a true flag, so it
     * enables refresh, opens the recommendation and loads the first page. If every reply fails,
     * the spinner stops and the empty state is shown.
     */
    private void onStartServiceReply(JSONObject content) {
        pendingServiceCount--;
        Logger2.info(TAG, "start service count : " + pendingServiceCount);

        boolean isSuccess = PluginResultUtils.isSuccess(content);
        if (isSuccess) {
            pluginStartSucceeded = true;
        }

        // wait until all services started
        if (pendingServiceCount > 0) {
            return;
        }

        // The flag is cleared only after the last reply, which lets startPluginServices run again,
        // for example from pull-to-refresh.
        serviceStarting = false;
        if (pluginStartSucceeded) {
            refreshLayout.setEnabled(true);
            Logger2.debug(TAG, "start plugin success");
            openRecommend();
            loadScenes(false);
        } else {
            Logger2.warn(TAG, "start plugin failed");
            refreshLayout.stopRefreshDelayed(250);
            updateEmptyState();
        }
    }

    /**
     * Stamps every scene with the same current time and, on SceneExecutor's thread, replaces all
     * stored scenes with this list. loadLocalScenes later compares this stamp against its one-week
     * limit. An empty list leaves the database untouched.
     */
    private void saveScenesToDb(List<SceneInfo> sceneInfoList) {
        if (CollectionUtils.isEmpty(sceneInfoList)) {
            return;
        }

        long curTime = new Date().getTime();
        for (SceneInfo scene : sceneInfoList) {
            scene.setAddTime(curTime);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SceneInfoDbLogic dbLogic = new SceneInfoDbLogic(getActivity());
                dbLogic.deleteAll();
                dbLogic.insertScenes(sceneInfoList, false);
            }
        };
        SceneExecutor.getInstance().execute(runnable);
    }

    /**
     * Creates the handler, both exposure trackers and the plugin service manager over
     * localPlugins, registering this fragment as the manager's listener. It must run before
     * initAdapters, which binds the trackers, and before pluginServiceManager.start in
     * onPluginListInited.
     */
    private void initData() {
        handler = new Handler();
        recyclerExposureTracker = new RecyclerExposureTracker();
        recyclerExposureTracker.setTrackerName("SceneRecyclerView");
        recyclerExposureTracker.setPageName("discoverNearby");
        viewPagerExposureTracker = new ViewPagerExposureTracker();
        viewPagerExposureTracker.setTrackerName("SceneViewPager");
        recyclerExposureTracker.reportExposure(true);

        pluginServiceManager = new PluginServiceManager(getActivity(), localPlugins);
        pluginServiceManager.addServiceListener(this);
        pluginLoader = new PluginSceneLoader();
    }

    /**
     * Binds the pager and list exposure trackers, creates the list adapter and routes card actions
     * to FootPrintManager, the shop-record database and reporting. Exposure is allowed only when
     * this fragment's hint, its parent fragment's hint and tabVisibleToUser are all true; a
     * missing parent blocks it. The pager tracker also needs the pager to be more than half
     * visible.
     */
    private void initAdapters() {
        pageIndicator.setIndicatorVisibility(View.VISIBLE, View.GONE);
        // init viewpager exposure tracker
        viewPagerExposureTracker.bind(recommendContainer.getVpViewPager(), recommendContainer.getVpAdapter(),
                new ExposureIdProvider() {
                    @Override
                    public String getExposureId(int position) {
                        if (recommendContainer.getVpAdapter() != null) {
                            return ExposureUtils.getExposureId(recommendContainer.getVpAdapter().getItem(position));
                        } else {
                            return "";
                        }
                    }
                });
        viewPagerExposureTracker.setVisibilityChecker(new PageExposureTracker.VisibilityChecker() {
            @Override
            public boolean isVisible() {
                return isRecommendMostlyVisible();
            }
        });
        viewPagerExposureTracker.setExposureCondition(new CardExposureTracker.ExposureCondition() {
            @Override
            public boolean isExposureAllowed() {
                Fragment parent = getParentFragment();
                boolean parentVisible = parent != null && parent.getUserVisibleHint();
                Logger2.info(TAG, "viewpagerCardExposure parentVisible:" + parentVisible + ",isTabVisibleToUser:"
                        + tabVisibleToUser + ",parent:" + parent);
                boolean isAllowed = getUserVisibleHint() && parentVisible && tabVisibleToUser;
                return isAllowed;
            }
        });

        // init adapter of recycler view
        adapter = new SceneRecyclerAdapter(getActivity());

        // init recycler view exposure tracker
        recyclerExposureTracker.bind(recyclerView, adapter, new ExposureIdProvider() {
            @Override
            public String getExposureId(int position) {
                return ExposureUtils.getExposureId((Object) adapter.getItem(position));
            }
        });
        recyclerExposureTracker.setExposureCondition(new CardExposureTracker.ExposureCondition() {
            @Override
            public boolean isExposureAllowed() {
                Fragment parent = getParentFragment();
                boolean parentVisible = parent != null && parent.getUserVisibleHint();
                Logger2.info(TAG, "recyclerViewCardExposure parentVisible:" + parentVisible + ",isTabVisibleToUser:"
                        + tabVisibleToUser + ",parent:" + parent);
                boolean isAllowed = getUserVisibleHint() && parentVisible && tabVisibleToUser;
                return isAllowed;
            }
        });
        adapter.setTracker(recyclerExposureTracker);

        if (shopRecordDb == null) {
            shopRecordDb = new ShopRecordInfoDbLogic(getContext());
        }

        adapter.setActionListener(new OnActionListener() {
            @Override
            public void onAction(int actionType, int position, Object... data) {
                Logger2.info(TAG, "setOnActionListener id:" + actionType);
                // Action 2 needs no scene, so it is handled before the item lookup. Every other
                // action needs a non-null item at position.
                switch (actionType) {
                    // click the "LOAD MORE"
                    case 2:
                        loadMore();
                        return;
                    default:
                        break;
                }
                SceneInfo scene = (SceneInfo) adapter.getItem(position);
                if (scene == null) {
                    return;
                }
                switch (actionType) {
                    // click the "REFRESH SERVICE ITEM"
                    case 1013: {
                        // The row is redrawn right after FootPrintManager handles the refresh, and
                        // exposure type 1 is recorded.
                        FootPrintManager.getInstance().refreshScene(scene);
                        adapter.notifyItemChanged(position);

                        recordSceneExposure("1", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "1");
                        break;
                    }
                    // Records a visit. A copy with footprint type 2 and the current time goes to
                    // FootPrintManager, exposure type 0 is recorded for the copy, and a click is
                    // reported under spCardId-spContentId, so card 12 with content 7 gives 12-7.
                    case 1017: {
                        SceneInfo footScene = new SceneInfo(scene);
                        footScene.setFootPrintType(2);
                        footScene.setAddTime(System.currentTimeMillis());
                        FootPrintManager.getInstance().recordFootPrint(footScene);
                        recordSceneExposure("0", footScene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "0");

                        CardClickReporter.getInstance()
                                .reportClick(getActivity(), scene.getSpCardId() + "-" + scene.getSpContentId(),
                                        "discovery");
                        return;
                    }
                    case 1018: {
                        // data carries a SmartRecommendInfo at index 0 and a plugin name at index
                        // 1. The visit is stored like action 1017, but exposure is recorded for
                        // the original scene.
                        final SmartRecommendInfo recommendInfo = (SmartRecommendInfo) CollectionUtils.getElement(0, data);
                        String pluginName = (String) CollectionUtils.getElement(1, data);

                        PluginResultUtils.openSmartRecommend(getActivity(), recommendInfo, pluginName);

                        final SceneInfo footPrintScene = new SceneInfo(scene);
                        footPrintScene.setFootPrintType(2);
                        footPrintScene.setAddTime(System.currentTimeMillis());
                        FootPrintManager.getInstance().recordFootPrint(footPrintScene);
                        recordSceneExposure("0", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "0");
                        return;
                    }

                    // click the "NO HELP"
                    case 1014: {
                        FootPrintManager.getInstance().setNoHelp(scene);
                        adapter.notifyItemChanged(position);

                        recordSceneExposure("2", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "2");
                        break;
                    }
                    // click the "RECOMMEND NO HELP"
                    case 1022: {
                        // Works on a copy. Record type 0 for the link is deleted from the
                        // shop-record database before FootPrintManager marks the copy.
                        SceneInfo newScene = new SceneInfo(scene);
                        shopRecordDb.deleteRecord(newScene.getServiceLink(), 0);
                        FootPrintManager.getInstance().setNoHelp(newScene);

                        recordSceneExposure("2", newScene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "2");
                        break;
                    }

                    // click the "RECOMMEND REFRESH"
                    case 1021: {
                        // Works on a copy stamped with the current time. Record type 0 is added
                        // for the link before FootPrintManager refreshes it.
                        SceneInfo newScene = new SceneInfo(scene);
                        newScene.setAddTime(System.currentTimeMillis());
                        shopRecordDb.addRecord(newScene.getServiceLink(), 0);
                        FootPrintManager.getInstance().refreshScene(newScene);

                        recordSceneExposure("1", newScene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "1");
                        break;
                    }
                    // click the "RECOMMEND LOVE"
                    case 1015: {
                        // Type 2 holds loved links and type 1 disliked links, matching the lists
                        // refreshShopRecords reads back. Each add has a matching delete in its
                        // cancel action.
                        shopRecordDb.addRecord(scene.getServiceLink(), 2);
                        FootPrintManager.getInstance().setLove(scene, true);

                        recordSceneExposure("3", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "3");
                        break;
                    }
                    // cancel "RECOMMEND LOVE"
                    case 1023: {
                        shopRecordDb.deleteRecord(scene.getServiceLink(), 2);
                        FootPrintManager.getInstance().setLove(scene, false);

                        recordSceneExposure("4", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "4");
                        break;
                    }
                    // click the "RECOMMEND NO LIKE"
                    case 1019: {
                        shopRecordDb.addRecord(scene.getServiceLink(), 1);
                        FootPrintManager.getInstance().setNoLike(scene, true);

                        recordSceneExposure("5", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "5");
                        break;
                    }
                    // cancel "RECOMMEND NO LIKE"
                    case 1020: {
                        shopRecordDb.deleteRecord(scene.getServiceLink(), 1);
                        FootPrintManager.getInstance().setNoLike(scene, false);

                        recordSceneExposure("6", scene);
                        SceneBiReporter.getInstance().report(getActivity(), scene, "6");
                        break;
                    }
                    case 1025:
                        // Looks the item up again. Usage is recorded under the package name taken
                        // from its description and under its dp scene name, then exposure type 102
                        // is reported.
                        SceneInfo newItem = (SceneInfo) adapter.getItem(position);
                        String packageName = PluginResultUtils.getPackageName(newItem.getDescription());
                        String cardId = newItem.getDpSceneName();
                        ServiceUsageHelper.recordUsage(getActivity(), packageName, cardId);
                        recordSceneExposure("102", newItem);
                        SceneBiReporter.getInstance().report(getActivity(), newItem, "102");
                        break;
                    default:
                        Logger2.info(TAG, "Other cases.");
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // With no matched local plugins, the empty state is evaluated right away.
        if (CollectionUtils.isEmpty(localPlugins)) {
            updateEmptyState();
        }
        FootPrintManager footPrintManager = FootPrintManager.getInstance();
        // Removing before adding keeps a single registration of sceneListener if initAdapters runs
        // more than once.
        footPrintManager.removeListener(sceneListener);
        footPrintManager.addListener(sceneListener);
    }

    /**
     * Empties the list and pager, drops paging state, closes the recommendation, destroys the
     * plugin service manager, releases the query task and clears the card cache. It runs on plugin
     * add and remove broadcasts and in onDestroy. Afterwards pluginServiceManager is null, so
     * loadScenes, startPluginServices and the pause and resume calls return early until
     * onPluginListInited builds a new manager.
     */
    private void clearAllScenes() {
        Logger2.debug(TAG, "clear all " + this);
        if (adapter != null) {
            adapter.resetLoadMoreStatus();
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        if (recommendContainer != null) {
            recommendContainer.clearRecommend();
            recommendContainer.setVisibility(View.GONE);
        }

        if (pageIndicator != null) {
            pageIndicator.updateIndicators(null);
        }

        if (loadMoreState != null) {
            loadMoreState.reset();
            loadMoreState = null;
        }

        if (pluginServiceManager != null) {
            // close_recommend is sent before destroy, while the manager still exists.
            pluginServiceManager.invoke("close_recommend", new JSONObject());

            pluginServiceManager.destroy();
            pluginServiceManager = null;
        }
        if (pluginQueryTask != null) {
            pluginQueryTask.release();
        }
        SceneCardCache.getInstance().clear();
    }

    /**
     * Returns the app bar's current top offset: 0 when fully shown, and negative as it scrolls
     * away. Returns -1 when no AppBarLayout.Behavior is attached. The behavior is cached on first
     * lookup.
     */
    private int getAppBarOffset() {
        if (appBarBehavior == null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            if (params.getBehavior() instanceof AppBarLayout.Behavior) {
                appBarBehavior = (AppBarLayout.Behavior) params.getBehavior();
            }
        }
        if (appBarBehavior != null) {
            return appBarBehavior.getTopAndBottomOffset();
        }
        return -1;
    }

    private boolean isRecyclerEmpty() {
        return adapter == null || CollectionUtils.isEmpty(adapter.getData());
    }

    private boolean isNewServiceRemindShown() {
        return newServiceRemindView != null && newServiceRemindView.getVisibility() == View.VISIBLE;
    }

    private boolean isRecommendEmpty() {
        List<SceneInfo> sceneList = recommendContainer.getSceneRecommendList();
        return CollectionUtils.isEmpty(sceneList);
    }

    /**
     * True when the pager is not GONE and more than half of the app bar's scroll range is still on
     * screen. With a range of 600, an offset of -200 leaves 400, which is above 300, so the result
     * is true; an offset of -400 leaves 200, so it is false. A range of 0 always gives false.
     */
    private boolean isRecommendMostlyVisible() {
        if (recommendContainer == null || recommendContainer.getVisibility() == View.GONE) {
            return false;
        }
        if (appBarLayout == null) {
            return false;
        }
        int scrollRange = Math.abs(appBarLayout.getTotalScrollRange());
        int hiddenRange = Math.abs(getAppBarOffset());

        return scrollRange - hiddenRange > (scrollRange / 2);
    }

    /**
     * Mirrors FootPrintManager events on this screen. Footprint additions and deletions go to the
     * footprint database. Love, no-like and no-help changes update matching list cards with menu
     * flags 1, 2 and 0. onNoHelp does both. onRefreshed updates flag 0 with false and deletes the
     * type-1 footprint copy through addRecommendFootPrint.
     */
    private FootPrintManager.SceneListener sceneListener = new FootPrintManager.SceneListener() {

        @Override
        public void onFootPrintDeleted(SceneInfo info) {
            super.onFootPrintDeleted(info);
            saveFootPrint(info, false);
        }

        @Override
        public void onLoveChanged(SceneInfo info, boolean isLove) {
            super.onLoveChanged(info, isLove);
            updateSceneStatus(info, isLove, 1);
        }

        @Override
        public void onFootPrintAdded(SceneInfo info) {
            super.onFootPrintAdded(info);
            saveFootPrint(info, true);
        }

        @Override
        public void onNoLikeChanged(SceneInfo info, boolean isNoLike) {
            super.onNoLikeChanged(info, isNoLike);
            updateSceneStatus(info, isNoLike, 2);
        }

        @Override
        public void onNoHelp(SceneInfo info) {
            super.onNoHelp(info);
            saveFootPrint(info, true);
            updateSceneStatus(info, true, 0);
        }

        @Override
        public void onRefreshed(SceneInfo info) {
            super.onFootPrintDeleted(info);
            updateSceneStatus(info, false, 0);
            addRecommendFootPrint(info);
        }
    };

    /**
     * Handles the adapter's load-more action. The status goes to LOADING_MORE, then to
     * PULLUP_LOAD_MORE before the next-page query. Without network it ends as LOAD_FAIL and a
     * toast is shown. While the status is PULLUP_LOAD_MORE, the scroll listener skips its own page
     * request.
     */
    private void loadMore() {
        adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.LOADING_MORE, "loadMore");
        loadStateView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.PULLUP_LOAD_MORE, "loadMore");
            loadScenes(true);
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_available_network_prompt_toast), Toast.LENGTH_LONG)
                    .show();
            adapter.setLoadMoreStatus(SceneRecyclerAdapter.LoadMoreStatus.LOAD_FAIL, "loadMore");
            updateEmptyState();
        }
    }

    /**
     * 滚动列表到顶部
     */
    @Override
    public void scrollToTop() {
        // Does nothing until the views are bound.
        if (null != recyclerView) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Single entry point for plugin replies. Shop records are refreshed on every reply, then the
     * action selects the handler. Query replies carry the handle's priority, or 100 when the
     * handle is null, and updateListScene finishes a page only at priority 0. Replies with other
     * actions are only logged.
     */
    @Override
    public void onPluginReply(PluginHandle handle, String plugin, String action,
                              JSONObject content, int taskId) {
        Logger2.info(TAG, "onPluginReply()  " + plugin + "   " + action);
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            Logger2.warn(TAG, "isActivityDestroyed true...");
        }
        refreshShopRecords();
        if ("start_service".equals(action)) {
            onStartServiceReply(content);
        } else if ("query_service".equals(action)) {
            int priority = handle == null ? 100 : handle.getPriority();
            handleQueryReply(plugin, content, priority, taskId);
        } else if ("open_recommend".equals(action)) {
            handleRecommendReply(plugin, content);
        } else {
            Logger2.info(TAG, "Other cases.");
        }
    }

    public void setRemotePlugins(List<PluginBean> remotePlugins) {
        // requestPluginList also overwrites this field with the server result.
        this.remotePlugins = remotePlugins;
    }

    /**
     * With at least one loaded handle, the services are started. With none, refresh is disabled
     * and the spinner stops after 250 ms, which also makes refresh() do nothing. removedHandleList
     * is not read here.
     */
    @Override
    public void onPluginLoaderResult(List<PluginHandle> pluginHandleList,
                                     List<PluginHandle> removedHandleList) {
        Logger2.debug(TAG, "onPluginLoaderResult plugin load called");
        if (pluginHandleList != null && pluginHandleList.size() > 0) {
            startPluginServices();
        } else {
            updateEmptyState();
            refreshLayout.setEnabled(false);
            refreshLayout.stopRefreshDelayed(250);
        }
    }

    /**
     * Tab-level visibility from the containing page. Services pause or resume only while this
     * fragment's own user-visible hint is true, so tab changes leave the services alone otherwise.
     * Both exposure trackers receive the new value in either case.
     */
    @Override
    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
        tabVisibleToUser = isVisibleToUser;
        if (getUserVisibleHint()) {
            if (tabVisibleToUser) {
                resumeService();
            } else {
                pauseService();
            }
        }
        if (recyclerExposureTracker != null) {
            recyclerExposureTracker.onUserVisibleHint(isVisibleToUser);
        }
        if (viewPagerExposureTracker != null) {
            viewPagerExposureTracker.onUserVisibleHint(isVisibleToUser);
        }
    }

    public void setLocalPlugins(List<PluginBean> localPlugins) {
        this.localPlugins = localPlugins;
    }

    /**
     * When pull-to-refresh is enabled, hides the load-state view and scrolls to the top. It does
     * not query the plugins.
     */
    @Override
    public void refresh() {
        if (refreshLayout != null && refreshLayout.isEnabled()) {
            loadStateView.setVisibility(View.GONE);
            postScrollToTop(0);
        }
    }

    /**
     * Shows scenes cached by saveScenesToDb before the plugins answer. The query by local plugin
     * ids runs on SceneExecutor's thread, and the result is applied on the UI thread. When the
     * server lists more plugins than were matched locally, cached scenes older than one week are
     * dropped: a scene stored eight days ago is removed, while one stored six days ago stays. An
     * empty result leaves the screen unchanged.
     */
    public void loadLocalScenes() {
        if (localPlugins == null || localPlugins.isEmpty()) {
            return;
        }
        // Plugin ids are collected on the calling thread before the background task starts.
        final String[] ids = new String[localPlugins.size()];
        for (int i = 0; i < localPlugins.size(); i++) {
            ids[i] = localPlugins.get(i).getPluginId();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SceneInfoDbLogic dbLogic = new SceneInfoDbLogic(getActivity());
                final List<SceneInfo> scenes = dbLogic.queryByPluginIds(ids);
                if (remotePlugins != null && localPlugins != null && remotePlugins.size() > localPlugins.size()) {
                    long curTime = new Date().getTime();
                    List<SceneInfo> deleteList = new ArrayList<>();
                    for (SceneInfo info : scenes) {
                        if (curTime - info.getAddTime() > DateUtils.WEEK_IN_MILLIS) {
                            deleteList.add(info);
                        }
                    }
                    scenes.removeAll(deleteList);
                }
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionUtils.isEmpty(scenes)) {
                            loadStateView.setVisibility(View.GONE);
                            refreshLayout.forceRefresh(false);
                            adapter.setData(scenes);
                            recordSceneListExposure("101", scenes);
                            SceneBiReporter.getInstance().report(getActivity(), scenes, "101");
                        }
                    }
                });
            }
        };

        SceneExecutor.getInstance().execute(runnable);
    }

    /**
     * Runs once the plugin lists are known, and the order matters. initData creates the manager
     * and trackers that initAdapters binds. Cached scenes are shown before live data. The
     * broadcast receiver is registered, and only then is the manager started.
     */
    public void onPluginListInited() {
        Logger2.debug(TAG, "onPluginListInited size: " + (localPlugins == null ? 0 : localPlugins.size()));
        initData();
        initAdapters();
        loadLocalScenes();
        registerPluginReceiver();
        pluginServiceManager.start();
    }

    /**
     * Shows a loading state and fetches the server plugin list. On success, remotePlugins takes
     * the full result, and localPlugins is rebuilt from the server entries whose id matches a
     * locally installed plugin, keeping the server's bean. A server entry that matches two local
     * entries is added twice. Failures and errors show the network error view, whose retry calls
     * this method again. Every callback returns early once the activity is destroyed.
     */
    public void requestPluginList() {
        loadStateView.showLoading("");
        PluginListRequest request = new PluginListRequest(getActivity());
        request.loadPluginList(new BaseHttpRequest.HttpRequestCallback<List<PluginBean>>() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadStateView.showNetworkError();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadStateView.showNetworkError();
            }

            @Override
            public void onSuccess(List<PluginBean> result) {
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    Logger2.warn(TAG, "http plugins and local plugins is empty");
                    return;
                }
                remotePlugins = result;
                List<PluginBean> localPlugins = new PluginInfoManager(getActivity()).getLocalPlugins();
                // A new list replaces localPlugins even when either source is empty, so no match
                // yields an empty, non-null list.
                SceneFragment.this.localPlugins = new ArrayList<>();
                if (!CollectionUtils.isEmpty(result) && !CollectionUtils.isEmpty(localPlugins)) {
                    for (PluginBean plugin : result) {
                        for (PluginBean localPlugin : localPlugins) {
                            if (!TextUtils.isEmpty(localPlugin.getPluginId())
                                    && localPlugin.getPluginId().equals(plugin.getPluginId())) {
                                Logger2.info(TAG, "requestPluginData plugin " + localPlugin.getPluginId());
                                SceneFragment.this.localPlugins.add(plugin);
                            }
                        }
                    }
                }
                onPluginListInited();
            }

        });
    }

    /**
     * Without coarse location permission, both location permissions are requested with code 36,
     * and the plugin list request waits for onRequestPermissionsResult. Otherwise the request
     * starts now.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        36);
            } else {
                requestPluginList();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes to both exposure trackers.
        if (viewPagerExposureTracker != null) {
            viewPagerExposureTracker.onConfigChanged();
        }
        if (recyclerExposureTracker != null) {
            recyclerExposureTracker.onConfigChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_scene, container, false);
        Logger2.info(TAG, "onCreateView----------------->");
        return view;
    }

    /**
     * Teardown order: the trackers are released and unbound first. clearAllScenes then closes the
     * recommendation and destroys the service manager. The receiver is unregistered, shared caches
     * are trimmed, FootPrintTracker is flushed and the delete filter is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy()");
        if (recyclerExposureTracker != null) {
            recyclerExposureTracker.release();
        }
        if (viewPagerExposureTracker != null && recommendContainer != null) {
            viewPagerExposureTracker.unbind(recommendContainer.getVpViewPager(), recommendContainer.getVpAdapter());
        }
        clearAllScenes();
        unregisterPluginReceiver();
        SceneCacheModel.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        FootPrintTracker.getInstance().flush(getActivity());
        SceneDeleteManager.getInstance().clear();
        DpNameModel.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info(TAG, "onDestroyView()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * For request code 36 the plugin list is requested without checking the grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 36) {
            requestPluginList();
        }
    }

    /**
     * Services are resumed, or started if the manager is not running, only when both this fragment
     * and its tab are visible. Usage reporting and tracker resume happen in every case.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pluginServiceManager != null && getUserVisibleHint() && tabVisibleToUser) {
            if (pluginServiceManager.isRunning()) {
                resumeService();
            } else {
                pluginServiceManager.start();
            }
        }
        ServiceUsageHelper.reportUsage(getActivity());
        if (viewPagerExposureTracker != null) {
            viewPagerExposureTracker.onResume();
        }
        if (recyclerExposureTracker != null) {
            recyclerExposureTracker.onResume();
        }
    }

    /**
     * Pauses the services when the fragment stops; pauseService skips the call if they are already
     * paused.
     */
    @Override
    public void onStop() {
        super.onStop();
        pauseService();
        if (viewPagerExposureTracker != null) {
            viewPagerExposureTracker.onStop();
        }
        if (recyclerExposureTracker != null) {
            recyclerExposureTracker.onStop();
        }
    }

    /**
     * Views are bound here, before onActivityCreated starts the plugin list request that uses
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Fragment-level visibility. It resumes or pauses the services directly, without looking at
     * tabVisibleToUser, and forwards the value to both exposure trackers.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumeService();
        } else {
            pauseService();
        }
        if (recyclerExposureTracker != null) {
            recyclerExposureTracker.onUserVisibleHint(isVisibleToUser);
        }
        if (viewPagerExposureTracker != null) {
            viewPagerExposureTracker.onUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Jumps to position 0 without animation, unlike scrollToTop, which scrolls smoothly.
     */
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(TAG, "scrollToPosition--->0");
            recyclerView.scrollToPosition(0);
        }
    };
}
