/*
 * Builds a header strip for the search list: a titled, horizontal, snapping RecyclerView over
 * InstalledAppItem records. A long press opens a context menu whose add entry is shown only after
 * an asynchronous check finds the app is not yet in the user's list. A tap first notifies the
 * outside listener. It then either opens the item as a web app through a stored manifest URL, or
 * builds a launch intent from the record and hands it to LaunchActivityTask. The adapter, not this
 * view, holds the data, and exposure tracking is passed through to it.
 */
package com.huawei.fastapp.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.fastapp.ExposureHelperBase;
import com.huawei.fastapp.ExposureTrackable;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.app.base.menu.MenuHelper;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.app.management.model.MyAppsManager;
import com.huawei.fastapp.app.management.view.BounceHorizontalRecyclerView;
import com.huawei.fastapp.app.management.view.GravitySnapHelper;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.SafeActivityStarter;
import com.huawei.fastapp.RpkUtils;

import java.util.Collections;
import java.util.List;

public class SearchListHeaderView extends LinearLayout implements ExposureTrackable {

    private SubHeaderView headerView;
    private SearchListHeaderRecyclerViewAdapter adapter;
    private BounceHorizontalRecyclerView recyclerView;
    private LinearLayout rootLayout;
    private OnHeaderSelectListener listener;
    /**
     * Chooses the load source sent with launches: "quickSearch" when true, which is the default,
     * and "search_url" when false.
     */
    private boolean isFuzzySearch = true;

    public SearchListHeaderView(Context context) {
        this(context, null);
    }

    public SearchListHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view, then wires the adapter, a horizontal LinearLayoutManager
     * and the snap helper to the list.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        SearchListHeaderView.inflate(context, R.layout.list_header_search, this);
        rootLayout = findViewById(R.id.llRoot);
        headerView = findViewById(R.id.sbvRecentlyUsage);
        recyclerView = findViewById(R.id.rvRecyclerView);
        headerView.setTitle(getResources().getString(R.string.search_history_uasge));
        adapter = new SearchListHeaderRecyclerViewAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        GravitySnapHelper helper = new GravitySnapHelper();
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).getMenuInflater().inflate(R.menu.menu_search_history, menu);
                    final MenuItem addItem = menu.findItem(R.id.action_add_to_my);
                    final MenuItem removeItem = menu.findItem(R.id.action_remove_from_my);
                    // The position comes from the menu info; a missing list or an out-of-range
                    // position leaves the inflated menu with its default item visibility.
                    int position = MenuHelper.getPosition(menuInfo);
                    if (adapter.getItems() == null || position < 0 || position >= adapter.getItems().size()) {
                        return;
                    }
                    final InstalledAppItem item = adapter.getItems().get(position);
                    if (item != null) {
                        MyAppsManager.getInstance().checkInMyApps(getContext(), item.getPackageName(),
                            new ResultCallback2<Boolean>() {

                                @Override
                                public void onResult(Boolean result) {
                                    // The answer may arrive after the screen has gone, so an
                                    // invalid activity skips the menu changes.
                                    if (ActivityUtils.isActivityInvalid(getContext())) {
                                        return;
                                    }
                                    // Add is offered only for apps not yet in the list; remove is
                                    // always hidden here.
                                    if (result) {
                                        addItem.setVisible(false);
                                    } else {
                                        addItem.setVisible(true);
                                    }
                                    removeItem.setVisible(false);
                                }
                            });
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new SearchListHeaderRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                if (null != listener) {
                    // The outside listener hears every tap, even one whose position then turns out
                    // to be invalid.
                    listener.onSelected();
                }
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                final InstalledAppItem appDbRecord = adapter.getItems().get(position);
                if (null == appDbRecord) {
                    return;
                }
                // Detail type 2 with a valid package name goes to openPwaApp and stops there; with
                // an invalid name it falls through to the normal launch.
                if (appDbRecord.getDetailType() == 2) {
                    if (RpkUtils.isValidPackageName(appDbRecord.getPackageName())) {
                        openPwaApp(appDbRecord.getPackageName());
                        return;
                    }
                }
                Intent intent = new Intent();
                // The load path is sent only when the database still has an installed app with
                // this package name.
                if (!TextUtils.isEmpty(appDbRecord.getLoadPath())) {
                    FastAppDBManager dbManager = new FastAppDBManager(context);
                    if (null != dbManager.getInstalledAppByPkg(appDbRecord.getPackageName())) {
                        intent.putExtra("rpk_load_path", appDbRecord.getLoadPath());
                    }
                }
                intent.putExtra("rpk_load_app_id", appDbRecord.getAppId());
                intent.putExtra("rpk_load_hash", appDbRecord.getLoadPathHash());
                intent.putExtra("rpk_load_package", appDbRecord.getPackageName());
                // The load source depends on the search mode set through setIsFuzzySearch.
                intent.putExtra("rpk_load_source",
                    isFuzzySearch ? "quickSearch" : "search_url");
                intent.putExtra("rpk_detail_type", appDbRecord.getDetailType());
                intent.putExtra("rpk_show_detail_url", appDbRecord.getShowDetailUrl());
                intent.putExtra("rpk_exemption_type", appDbRecord.getExemptionType());
                // The launch runs only from an Activity context; otherwise the tap does nothing
                // further.
                if (getContext() instanceof Activity) {
                    LaunchActivityTask launchActivityTask = new LaunchActivityTask(getContext());
                    launchActivityTask.execute(intent);
                }
            }
        });
    }

    /**
     * Opens a web app only if its stored record exists, has a manifest URL, and some activity can
     * handle the web-app start action; when any of these checks fails it returns silently.
     */
    private void openPwaApp(String packageName) {
        PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(getContext());
        PwaAppInfo pwaRecord = pwaAppDbLogic.getAppByPackageName(packageName);
        if (pwaRecord == null) {
            return;
        }
        if (TextUtils.isEmpty(pwaRecord.getManifestUrl())) {
            return;
        }
        if (!SafeActivityStarter.canResolveIntent(getContext(), new Intent("com.huawei.browser.intent.ACTION_START_WEBAPP"))) {
            return;
        }
        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), StartPwaAppActivity.class);
            intent.putExtra("pwa_manifest_url", pwaRecord.getManifestUrl());
            // This launch is tagged with its own source and starts without a transition animation.
            intent.putExtra("rpk_load_source", "history_other");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getContext().startActivity(intent);
        }
    }

    @Override
    public String getExposureId(int position) {
        return adapter.getExposureId(position);
    }

    public void notifyDataChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindExposure(ExposureHelperBase tracker) {
        // The tracker is bound to the list, the adapter and the id lookup before the adapter
        // receives it, so detach reports and data posts have a tracker to use.
        tracker.bind(recyclerView, adapter, this::getExposureId);
        adapter.bindExposure(tracker);
    }

    @Override
    public void unbindExposure(ExposureHelperBase tracker) {
        // Resets a non-null tracker; the adapter drops its tracker in either case.
        if (null != tracker) {
            tracker.reset();
        }
        adapter.unbindExposure(tracker);
    }

    /**
     * Returns the adapter's own list, or an empty list when there is no adapter.
     */
    public List<InstalledAppItem> getData() {
        if (null != adapter) {
            return adapter.getItems();
        }
        return Collections.emptyList();
    }

    /**
     * Applies to both this view and the inner root layout, so hiding removes the whole strip.
     */
    public void setContentVisibility(int visibility) {
        setVisibility(visibility);
        if (null != rootLayout) {
            rootLayout.setVisibility(visibility);
        }
    }

    /**
     * Passes the list to the adapter, which keeps it and posts an exposure pass if tracking is
     * bound.
     */
    public void setData(List<InstalledAppItem> list) {
        if (null != adapter) {
            adapter.setItems(list);
        }
    }

    public void setIsFuzzySearch(boolean isFuzzySearch) {
        this.isFuzzySearch = isFuzzySearch;
    }

    public void setOnItemClickListener(OnHeaderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * OnHeaderSelectListener
     */
    public interface OnHeaderSelectListener {
        /**
         * onSelected
         */
        void onSelected();
    }

}
