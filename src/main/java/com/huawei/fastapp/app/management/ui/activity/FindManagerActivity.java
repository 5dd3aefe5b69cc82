/*
 * Lists plugins for the management page by merging an online list with locally stored ones, and
 * handles adding, removing, deleting and opening them through numbered actions from
 * FindManagerAdapter. An add creates a PluginHandle, records it in pendingTasks, posts an
 * AddTimeoutTask and launches the handle. PluginLaunchListener, PluginReplyListener or the timeout
 * then settles the add, and a settled add is dropped from pendingTasks, which makes later arrivals
 * for it return early. Removal goes through PluginInfoManager.unsubscribe with an
 * UnsubscribeCallback. Leaving the page releases all unsettled handles once, from whichever of
 * onBackPressed and onDestroy runs first, and onDestroy also saves the adapter's group state.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.fastapp.R;
import com.huawei.fastapp.ActionListener;
import com.huawei.fastapp.ActivityInitializer;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.app.base.activity.BaseRecyclerActivity;
import com.huawei.fastapp.app.bi.BiEventReporter2;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.model.FootPrintManager;
import com.huawei.fastapp.app.management.server.PluginListRequest;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.adapter.FindManagerAdapter;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.fastapp.app.plugin.PluginHandle;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * find manager activity
 *
 */

public class FindManagerActivity extends BaseRecyclerActivity {
    private static final String TAG = "FindManagerActivity";

    /**
     * Package-private so the listener and task classes in this package can update the list
     * directly.
     */
    FindManagerAdapter adapter;

    /**
     * Created in initData before the recycler view is set up and the list loads, since those paths
     * read it; package-private for the helper classes in this package.
     */
    PluginInfoManager pluginInfoManager;

    /**
     * Makes cancelPendingTasks run at most once, since both onBackPressed and onDestroy call it.
     */
    private boolean exitHandled = false;

    /**
     * 待订阅的任务列表
     */
    private List<PluginHandle> pendingTasks;

    /**
     * Wires the adapter's two callbacks: numbered actions from item controls, and plain item
     * clicks that open the plugin description dialog.
     */
    private void initRecyclerView() {
        adapter = new FindManagerAdapter(this);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(adapter);

        adapter.setActionListener(new ActionListener() {
            @Override
            public void onAction(int action, int position, Object... extra) {
                // Looked up by position for every action, though action 5 takes its plugin from
                // the first extra argument instead and action 3 does not use it.
                PluginInfo plugin = adapter.getItem(position);
                if (action == 1) {
                    Logger2.debug(TAG, "add plugin " + position);
                    addPlugin(plugin);
                } else if (action == 2) {
                    removePlugin(plugin);
                } else if (action == 3) {
                    showClearFootprintDialog();
                } else if (action == 5) {
                    PluginInfo pluginInfo = (PluginInfo) CollectionUtils.getFirst(extra);
                    deletePlugin(pluginInfo);
                } else if (action == 6) {
                    // Action 6 opens HistoryAppInfoActivity for the item, passing its name,
                    // description and package name, flagged as a plugin of type "fastapp".
                    Intent intent = new Intent(FindManagerActivity.this, HistoryAppInfoActivity.class);
                    intent.putExtra("app_package_name", plugin.getPackageName());
                    // The icon comes from the local app record with the same package name; with no
                    // record the icon extra is left out.
                    FastAppDBManager appDBManager = new FastAppDBManager(FindManagerActivity.this);
                    InstalledAppItem record = appDBManager.queryAppRecord(plugin.getPackageName());
                    if (record != null) {
                        intent.putExtra("app_icon", record.getIcon());
                    }
                    intent.putExtra("app_name", plugin.getName());
                    intent.putExtra("app_type", "fastapp");
                    intent.putExtra("is_plugin", true);
                    intent.putExtra("plugin_desc", plugin.getDesc());
                    startActivity(intent);
                } else {
                    Logger2.info(TAG, "Other cases.");
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PluginInfo plugin = adapter.getItem(position);
                PluginDescDialog.showPluginDesc(FindManagerActivity.this, plugin);
            }
        });
    }

    /**
     * Footprints are cleared only from the positive button; the negative button just closes the
     * dialog.
     */
    private void showClearFootprintDialog() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setTitle(getString(R.string.clear_footprint_dialog_title));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                FootPrintManager.getInstance().clearFootprints(getApplicationContext());
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 添加
     *
     * @param pluginInfo 插件元数据
     */
    private void addPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }

        Logger2.debug(TAG, "add plugin " + pluginInfo.getPackageName());

        // Offline adds stop here with a toast, before any status change or handle exists, so
        // nothing needs undoing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_available_network_prompt_toast),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Status 2 marks the row as in progress until onAddResult sets it back to 0 or a
        // successful reply hands the plugin to the adapter as added.
        pluginInfo.setAddStatus(2);
        adapter.notifyDataSetChanged();

        // Each add gets its own handle, timeout task and launch listener. The first of a launch
        // failure, a reply or the timeout decides the outcome.
        PluginHandle task = new PluginHandle(pluginInfo.getPackageName());
        AddTimeoutTask timeoutTask = new AddTimeoutTask(this, task, pluginInfo);
        PluginLaunchListener launchListener = new PluginLaunchListener(
                this, timeoutTask, task, pluginInfo);
        task.setLaunchCallback(launchListener);
        // Recorded before launch so the timeout and cancel paths can find the handle even if
        // launch fails at once.
        trackPendingTask(task);
        // 出错处理. Posted before launch so a callback made at once can still cancel it.
        MainThreadPoster.postDelayed(timeoutTask, AddTimeoutTask.TIMEOUT_MS);
        task.launch(this);
    }

    /**
     * Runs 30 s (30 * 1000 ms) after the add unless a launch failure removes it first or a reply
     * has settled the add. It holds the activity only weakly, so a pending timeout does not keep a
     * closed page alive.
     */
    static class AddTimeoutTask implements Runnable {
        private static final int TIMEOUT_MS = 30 * 1000;
        private WeakReference<FindManagerActivity> activityRef;
        private PluginHandle task;
        private PluginInfo plugin;

        private AddTimeoutTask(FindManagerActivity activity, @NonNull PluginHandle task,
            @NonNull PluginInfo plugin) {
            this.activityRef = new WeakReference<FindManagerActivity>(activity);
            this.task = task;
            this.plugin = plugin;
        }

        @Override
        public void run() {
            Logger2.error(TAG, "add plugin time out :" + plugin.getPackageName());
            FindManagerActivity activity = CollectionUtils.dereference(activityRef);
            // Once the activity has been collected or the add is settled there is nothing to reset
            // or report.
            if (activity == null || !activity.pendingTasks.contains(task)) {
                return;
            }
            // Settles the add as a failure with the failure toast shown.
            activity.onAddResult(task, plugin, true);
            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.setDpPackageName(plugin.getPackageName());
            // Reports BI event 13 with the text "No get result in 30000".
            BiReporter2.getInstance().report(activityRef.get(), sceneInfo,
                    13, "No get result in " + TIMEOUT_MS);
        }
    }

    /**
     * Drops a settled add; from then on the still-posted timeout for the same handle returns
     * without acting.
     */
    void forgetPendingTask(PluginHandle task) {
        if (pendingTasks.contains(task)) {
            pendingTasks.remove(task);
        }
    }

    /**
     * Failure settlement used by the timeout, a launch failure and failed replies: the row status
     * goes back to 0, the handle is released, the plugin is removed from the manager and from
     * pendingTasks, and a "subscribe" event with status "0" is sent. Nothing happens if the
     * activity is already invalid. The timeout and launch-failure paths pass showCause true for
     * the toast; the reply paths pass false.
     */
    void onAddResult(@NonNull PluginHandle pluginHandle, @NonNull PluginInfo pluginInfo,
            boolean showCause) {
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        pluginInfo.setAddStatus(0);
        adapter.notifyDataSetChanged();
        pluginHandle.release();

        pluginInfoManager.removePlugin(pluginInfo);
        forgetPendingTask(pluginHandle);

        if (showCause) {
            Toast.makeText(this, getResources().getString(R.string.add_plugin_failed), Toast.LENGTH_LONG)
                    .show();
        }
        String status = "0";
        reportSubscribe("subscribe", pluginInfo.getPackageName(), status);
    }

    /**
     * Shared BI entry for subscribe and unsubscribe events, with the package name as the
     * parameter.
     */
    void reportSubscribe(@NonNull String type, @Nullable String param, @Nullable String status) {
        BiEventReporter2.getInstance().reportEvent(this, type, param, status);
    }

    /**
     * Used when the list request throws, as opposed to returning an error code.
     */
    private void showLoadError() {
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        getLoadStateView().showError();
    }

    private void removePlugin(PluginInfo pluginInfo) {
        // The removal broadcast goes out before the unsubscribe completes; the adapter row is
        // removed later by UnsubscribeTask on the UI thread.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("BROADCAST_PLUGIN_REMOVED"));
        pluginInfoManager.unsubscribe(pluginInfo, new UnsubscribeCallback(this, pluginInfo));
    }

    /**
     * @param pendingTask 待订阅的任务
     */
    private void trackPendingTask(@NonNull PluginHandle pendingTask) {
        // Created on the first add, so pendingTasks stays null until then.
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(pendingTask);
    }

    /**
     * Builds the displayed list from the online result and the local plugins, then sorts it
     * through the manager. With no online list, local plugins are shown alone and all marked
     * source type 2; otherwise each local plugin whose package name is missing online is appended
     * and marked source type 2. Example: online [a, b] and local [b, c] give [a, b, c] before
     * sorting, with only c marked.
     */
    private void showPluginList(List<PluginInfo> pluginList) {
        if (ActivityUtils.isActivityInvalid(this)) {
            return;
        }
        getLoadStateView().setVisibility(View.GONE);

        List<PluginInfo> localPlugins = pluginInfoManager.getPluginInfos();
        List<PluginInfo> showPlugins = new ArrayList<>();
        String tips = "";
        if (CollectionUtils.isEmpty(pluginList)) {
            // 异常路径,啥都没有
            if (CollectionUtils.isEmpty(localPlugins)) {
                tips = getResources().getString(R.string.find_manager_tip_no_net_no_local);
            } else {
                tips = getResources().getString(R.string.find_manager_tip_no_net_have_local_v2);
                for (PluginInfo plugin : localPlugins) {
                    plugin.setSourceType(2);
                }
                showPlugins.addAll(localPlugins);
            }
        } else {
            tips = getResources().getString(R.string.find_manager_tip_have_net_v2);
            // 合并所有插件列表
            showPlugins.addAll(pluginList);
            if (!CollectionUtils.isEmpty(localPlugins)) {
                for (PluginInfo pluginInfo : localPlugins) {
                    boolean exist = false;
                    for (PluginInfo onlinePluginInfo : pluginList) {
                        // A local plugin with a null package name never matches, so it is always
                        // appended.
                        if (pluginInfo.getPackageName() != null
                                && pluginInfo.getPackageName().equals(onlinePluginInfo.getPackageName())) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        Logger2.info(TAG, "local exist not in http " + pluginInfo.getPackageName());
                        pluginInfo.setSourceType(2);
                        showPlugins.add(pluginInfo);
                    }
                }
            }
        }

        // The tip text follows the case taken: no plugins at all, local plugins only, or an online
        // list.
        adapter.setTipsText(tips);
        adapter.setPlugins(pluginInfoManager.sortPlugins(showPlugins));
    }

    /**
     * On leaving, releases each unsettled handle and removes its plugin from the manager by
     * package name, then empties the list so pending timeouts find nothing to settle.
     */
    private void cancelPendingTasks() {
        if (exitHandled) {
            return;
        }
        exitHandled = true;
        if (CollectionUtils.isEmpty(pendingTasks)) {
            return;
        }
        for (int i = pendingTasks.size() - 1; i >= 0;
             i -= 1) {
            PluginHandle pluginHandle = pendingTasks.get(i);
            pluginHandle.release();
            // A fresh PluginInfo holding only the package name is what removePlugin receives here.
            PluginInfo plugin = new PluginInfo();
            plugin.setPackageName(pluginHandle.getPackageName());
            pluginInfoManager.removePlugin(plugin);
        }
        pendingTasks.clear();
    }

    private void deletePlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        pluginInfoManager.deletePlugin(pluginInfo);
    }

    // 加载插件列表
    private void loadPluginList() {
        // Shows loading, then routes three outcomes: an error code falls back to local plugins
        // through showPluginList(null), an exception shows the error view, and success shows the
        // merged list.
        getLoadStateView().showLoading("");
        PluginListRequest request = new PluginListRequest(getApplicationContext());
        request.loadPluginList(new BaseHttpRequest.HttpRequestCallback<List<PluginInfo>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                // 错误处理
                showPluginList(null);
            }

            @Override
            public void onException(int errCode, @Nullable Throwable error) {
                showLoadError();
            }

            @Override
            public void onSuccess(List<PluginInfo> pluginList) {
                showPluginList(pluginList);
            }
        });
    }

    private void initData() {
        pluginInfoManager = new PluginInfoManager(this);
    }

    /**
     * Retry on the no-network view reloads the plugin list.
     */
    protected void initNetworkView() {
        new ActivityInitializer().init(this, 1);
        LoadStateView loadStateView = this.loadStateView;
        if (loadStateView != null) {
            loadStateView.setNetWorkNetWorkRetryListener(new NoNetWorkView.NoNetWorkRetryListener() {
                @Override
                public void onRetry() {
                    loadPluginList();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pending adds are cancelled after the base back handling; onDestroy calls it again, but
        // exitHandled makes that second call return.
        cancelPendingTasks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setBarColors(this, R.color.emui_white, R.color.emui_white);
        setPageTitle(R.string.find_manager);
        initData();
        initNetworkView();
        initRecyclerView();

        // The list loads at once only when coarse location is granted; otherwise it waits for the
        // permission result with request code 34.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            loadPluginList();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION }, 34);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelPendingTasks();
        // Saves the adapter's current rows under "group_title"; skipped if either object was never
        // created.
        if (pluginInfoManager != null && adapter != null) {
            pluginInfoManager.saveGroupState(adapter.getDataList(),
                "group_title");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads for request code 34 whatever the grant results are, so the list is requested even
        // after a denial.
        if (requestCode == 34) {
            loadPluginList();
        }
    }

}
