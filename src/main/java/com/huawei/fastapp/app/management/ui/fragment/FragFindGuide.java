/*
 * Shows a list of plugins the user can add during a guide flow, merging a server-fetched list with
 * locally stored plugin infos, and reports completion through OnCompleteListener.
 * onActivityCreated builds the adapter and manager and wires the listeners. Once coarse-location
 * permission is granted, or its request returns, it loads the remote list into bindPluginList.
 * Adding a plugin launches a PluginHandle and sends it a start_service message; the outcome is
 * settled by the reply callback, a launch failure or a 30-second TimeoutTask. pendingPlugins holds
 * each handle not yet settled, so the timeout acts only while its handle is still listed, and
 * onDestroy releases any handles left and clears their data.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActionListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.bi.BiEventReporter2;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.server.PluginListRequest;
import com.huawei.fastapp.app.management.ui.adapter.FindGuideAdapter;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.PluginHandle;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.plugin.PluginLauncher;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.plugin.PlatformMessage;
import com.huawei.fastapp.plugin.PluginMessage;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Guide fragment
 */
public class FragFindGuide extends BaseFastAppFragment implements ScrollToTopListener {
    private static final String TAG = "FragFindGuide";

    private RecyclerView recyclerView;

    private LoadStateView loadStateView2;

    private ImageView headerImage;

    private HwButton startFindButton;

    private RelativeLayout startFindLayout;

    private FindGuideAdapter adapter;

    private PluginInfoManager pluginInfoManager;

    /**
     * Handles started by addPlugin and not yet settled by success or failure; created lazily, so
     * it stays null until the first add.
     */
    private List<PluginHandle> pendingPlugins;

    /**
     * Set through setOnCompleteListener; when null, submitting only records the shown plugins.
     */
    private OnCompleteListener completeListener;

    /**
     * Shared click handler that checks the view id, so only btStartFind triggers submitSelection.
     */
    private View.OnClickListener startFindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btStartFind) {
                submitSelection();
            }
        }
    };

    /**
     * Complete
     */
    public interface OnCompleteListener {
        /**
         * Called when the guide is finished.
         */
        void onComplete();
    }

    /**
     * Called only from onCreateView, so these view fields are null until the layout has been
     * inflated.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvRecyclerView);
        loadStateView2 = view.findViewById(R.id.lvLoadStateView);
        headerImage = view.findViewById(R.id.ivHeaderLandscape);
        startFindButton = view.findViewById(R.id.btStartFind);
        startFindLayout = view.findViewById(R.id.flStartFind);
        loadStateView2 = view.findViewById(R.id.lvLoadStateView);
    }

    /**
     * Starts adding one plugin. It returns on a null bean or a detached fragment, and shows a
     * toast and returns when there is no network. Otherwise it marks the row with subscribe state
     * 2 and hides the start area. A failure later sets the row to 0 through onAddPluginFailed; a
     * successful start_service reply followed by the manager's async removal sets it to 1.
     */
    private void addPlugin(final PluginInfo bean) {
        if (bean == null || getActivity() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_available_network_prompt_toast), Toast.LENGTH_LONG).show();
            return;
        }

        bean.setSubscribeState(2);
        adapter.notifyDataSetChanged();
        // Hidden while an add is in flight; updateEmptyState shows it again once the manager holds
        // plugin infos.
        startFindLayout.setVisibility(View.GONE);

        final PluginHandle plugin = new PluginHandle(bean.getPackageName());
        // The timeout is created before the callback so a launch failure can cancel it.
        // Whichever of timeout or callback runs first decides the failure path.
        final TimeoutTask timeoutTask = new TimeoutTask(this, plugin, bean);
        plugin.setLaunchCallback(new LaunchServiceTask.LaunchCallback() {
            @Override
            public void onLaunchSuccess() {
                // The timeout keeps running until the start_service reply settles this plugin.
                if (ActivityUtils.isActivityGone(getActivity())) {
                    // If get the activity is recycled or finish.
                    return;
                }
                sendStartServiceMessage(plugin, bean);
            }

            @Override
            public void onLaunchFailed(int errCode) {
                // Cancels the pending timeout first so the same handle is not failed a second time
                // by TimeoutTask.
                MainThreadPoster.removeCallbacks(timeoutTask);
                Logger2.error(TAG, "add plugin onLaunchError : " + errCode);
                // true shows the failure toast; failures decided by the start_service reply pass
                // false.
                onAddPluginFailed(plugin, bean, true);
            }
        });
        // Registered before launching so TimeoutTask and releasePendingPlugins can find the
        // handle.
        addPendingPlugin(plugin);

        // Posted before launch so a callback made at once can still cancel it.
        MainThreadPoster.postDelayed(timeoutTask, TimeoutTask.TIMEOUT_MS);
        plugin.launch(getActivity());
    }

    private void addPendingPlugin(@NonNull PluginHandle plugin) {
        if (pendingPlugins == null) {
            pendingPlugins = new ArrayList<>();
        }
        pendingPlugins.add(plugin);
    }

    /**
     * Sends start_service to the launched plugin and acts on the reply's result code. "0" is
     * success. Any other code resets the row through onAddPluginFailed without a toast, and codes
     * other than "-2" are also reported as a scene event carrying the code.
     */
    private void sendStartServiceMessage(@NonNull final PluginHandle plugin, @NonNull final PluginInfo bean) {
        // Start the plugin service.
        JSONObject msgPayload = new JSONObject();
        msgPayload.put("msgId", "start_service");
        PluginMessage pluginMessage = new PluginMessage(msgPayload);
        plugin.sendMessage(pluginMessage, new LaunchServiceTask.MessageReplyCallback() {
            @Override
            public void onMessageReply(PlatformMessage message) {
                Logger2.info(TAG, " ReplyPlatformMessage: " + message);
                if (ActivityUtils.isActivityGone(getActivity())) {
                    // If get the activity is recycled or finish.
                    return;
                }

                // A null reply leaves the handle in pendingPlugins, so the still-posted
                // TimeoutTask later fails it.
                if (message == null) {
                    return;
                }

                String errCode = PluginLauncher.getResultCode(message.getData());
                if ("0".equals(errCode)) {
                    // Releasing and unlisting the handle here makes a later TimeoutTask run find
                    // it absent and return without action.
                    plugin.release();
                    removePendingPlugin(plugin);
                    reportSubscribeEvent("subscribe", bean.getPackageName(), "1");
                    // The row becomes state 1 only after the manager reports the async removal
                    // back, and only if the activity is still alive then.
                    pluginInfoManager.removePluginInfoAsync(bean, new ResultCallback2<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            if (ActivityUtils.isActivityGone(getActivity())) {
                                return;
                            }
                            bean.setSubscribeState(1);
                            adapter.notifyDataSetChanged();
                            updateEmptyState();
                        }
                    });
                } else if ("-2".equals(errCode)) {
                    onAddPluginFailed(plugin, bean, false);
                } else {
                    onAddPluginFailed(plugin, bean, false);
                    // report to BI for check the service exception reason.
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setDpPackageName(bean.getPackageName());
                    BiReporter2.getInstance().reportSceneEvent(getContext(), sceneInfo, 14, errCode);
                }
            }
        });
    }

    /**
     * Resets a failed add: the row returns to state 0, the handle is released and unlisted, an
     * optional toast is shown, the plugin's stored data is cleared and a "0" subscribe event is
     * reported. Nothing happens if the activity is gone, which leaves the handle in pendingPlugins
     * for releasePendingPlugins in onDestroy.
     */
    private void onAddPluginFailed(@NonNull PluginHandle plugin, @NonNull PluginInfo bean, boolean toastTips) {
        if (ActivityUtils.isActivityGone(getActivity())) {
            // If get the activity is recycled or finish.
            return;
        }

        updateEmptyState();
        bean.setSubscribeState(0);
        adapter.notifyDataSetChanged();
        plugin.release();
        removePendingPlugin(plugin);
        if (toastTips) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.add_plugin_failed), Toast.LENGTH_LONG).show();
        }
        pluginInfoManager.clearPluginData(bean);
        reportSubscribeEvent("subscribe", bean.getPackageName(), "0");
    }

    /**
     * Reports with the host activity as context; onActivityCreated calls it with the
     * "notSubscribe" key and null package and event.
     */
    private void reportSubscribeEvent(@NonNull String key, @Nullable String dpPackageName, @Nullable String event) {
        BiEventReporter2.getInstance().reportEvent(getActivity(), key, dpPackageName, event);
    }

    /**
     * Builds the displayed list. With no remote data (null after a message failure, or an empty
     * list) it shows the offline tip and only the local infos, each given display state 2.
     * Otherwise it shows all remote infos followed by the local ones whose package name matches
     * none of them, also given display state 2. Example: remote [a, b] and local [b, c] display
     * [a, b, c], with only c flagged. The manager then marks installed entries before the adapter
     * takes the list.
     */
    private void bindPluginList(List<PluginInfo> remoteInfos) {
        if (ActivityUtils.isActivityGone(getActivity())) {
            return;
        }
        // Re-lays out only when the context's screen size equals the no-argument screen size from
        // WXViewUtils; onConfigurationChanged uses the same check.
        if (WXViewUtils.getScreenHeight(getContext()) == WXViewUtils.getScreenHeight()
                && WXViewUtils.getScreenWidth(getContext()) == WXViewUtils.getScreenWidth()) {
            updateLayoutForScreen();
        }
        loadStateView2.setVisibility(View.GONE);
        final List<PluginInfo> localInfos = pluginInfoManager.getPluginInfos();

        List<PluginInfo> myPlugins = new ArrayList<>();
        String tipText = null;
        if (CollectionUtils.isEmpty(remoteInfos)) {
            tipText = getResources().getString(R.string.find_guide_tip_no_net);
            if (!CollectionUtils.isEmpty(localInfos)) {
                for (PluginInfo info : localInfos) {
                    info.setDisplayState(2);
                }
                myPlugins.addAll(localInfos);
            }
        } else {
            tipText = getResources().getString(R.string.find_guide_tip_have_net_v2);
            myPlugins.addAll(remoteInfos);
            if (!CollectionUtils.isEmpty(localInfos)) {
                for (PluginInfo localInfo : localInfos) {
                    boolean exist = false;
                    for (PluginInfo remoteInfo : remoteInfos) {
                        // If package name is the same, the local plugin is already in the server data.
                        if (localInfo.getPackageName() != null
                                && localInfo.getPackageName().equals(remoteInfo.getPackageName())) {
                            // A local info with a null package name never matches, so it is always
                            // appended as a local-only entry.
                            exist = true;
                        }
                    }
                    if (!exist) {
                        // The local plugin does not exist in the server data.
                        localInfo.setDisplayState(2);
                        myPlugins.add(localInfo);
                    }
                }
            }
        }
        adapter.setTipsText(tipText);
        adapter.setItemsSorted(pluginInfoManager.markInstalledPlugins(myPlugins), true);
        updateEmptyState();
    }

    /**
     * Handles the adapter's action type 2 by passing the bean to the manager's updatePluginInfo;
     * the list is not refreshed here.
     */
    private void unsubscribePlugin(PluginInfo bean) {
        if (bean != null && pluginInfoManager != null) {
            pluginInfoManager.updatePluginInfo(bean);
        }
    }

    /**
     * Reached only after addPendingPlugin has registered the handle, so the list exists by then.
     */
    private void removePendingPlugin(@NonNull PluginHandle plugin) {
        if (pendingPlugins.contains(plugin)) {
            pendingPlugins.remove(plugin);
        }
    }

    /**
     * Adapts to orientation. In landscape the header image is shown, the start button takes a
     * quarter of the screen width and the list wraps its content. In portrait the header is
     * hidden, the button takes half the width and the list fills its parent. Example: a
     * 1080-pixel-wide portrait screen gives a 540-pixel button. The button and list are changed
     * only when their layout params are RelativeLayout params.
     */
    private void updateLayoutForScreen() {
        if (headerImage != null) {
            headerImage.setVisibility(
                    ScreenUtils.isLandscape(getActivity()) ? View.VISIBLE : View.GONE);
        }

        if (startFindButton != null) {
            ViewGroup.LayoutParams layoutParams = startFindButton.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams1.width = ScreenUtils.isLandscape(getActivity())
                        ? ScreenUtils.getScreenWidth(getActivity()) / 4
                        : ScreenUtils.getScreenWidth(getActivity()) / 2;
                startFindButton.setLayoutParams(layoutParams1);
            }
        }

        if (recyclerView != null) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams1.height =
                        ScreenUtils.isLandscape(getActivity()) ? ViewGroup.LayoutParams.WRAP_CONTENT
                                : ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(layoutParams1);
            }
        }
    }

    /**
     * Needs the adapter from initData and the views from bindViews, which is why onActivityCreated
     * calls it after initData.
     */
    private void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setActionListener(new ActionListener() {
            @Override
            public void onAction(int viewType, int position, Object... payload) {
                PluginInfo bean = adapter.getItem(position);
                // Action type 1 adds the tapped plugin and type 2 passes it to unsubscribePlugin;
                // other types are only logged.
                if (viewType == 1) {
                    addPlugin(bean);
                } else if (viewType == 2) {
                    unsubscribePlugin(bean);
                } else {
                    Logger2.info(TAG, "Other cases.");
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PluginInfo bean = adapter.getItem(position);
                PluginDescDialog.showPluginDesc(getActivity(), bean);
            }
        });

        startFindButton.setOnClickListener(startFindClickListener);
        // The retry on the error view reloads the whole list.
        loadStateView2.setNetWorkNetWorkRetryListener(new NoNetWorkView.NoNetWorkRetryListener() {
            @Override
            public void onRetry() {
                loadPluginList();
            }
        });
    }

    private void initData() {
        adapter = new FindGuideAdapter(getActivity());
        pluginInfoManager = new PluginInfoManager(getActivity());
    }

    /**
     * Walks the pending handles from the end, releasing each one and clearing stored data through
     * a bean that carries only its package name, then empties the list.
     */
    private void releasePendingPlugins() {
        if (!CollectionUtils.isEmpty(pendingPlugins)) {
            for (int i = pendingPlugins.size() - 1; i >= 0; i--) {
                PluginHandle plugin = pendingPlugins.get(i);
                plugin.release();
                PluginInfo bean = new PluginInfo();
                bean.setPackageName(plugin.getPackageName());
                pluginInfoManager.clearPluginData(bean);
            }
            pendingPlugins.clear();
        }
    }

    /**
     * Shows the loading state and requests the plugin list. A failure with a message still binds
     * null, so local plugins appear with the offline tip. A failure with a throwable switches the
     * load view to its error state, whose retry listener calls this method again.
     */
    private void loadPluginList() {
        loadStateView2.showLoading("");
        PluginListRequest pluginListRequest = new PluginListRequest(getContext());
        pluginListRequest.loadPluginList(new BaseHttpRequest.HttpRequestCallback<List<PluginInfo>>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                bindPluginList(null);
            }

            @Override
            public void onFailure(int errorCode, @Nullable Throwable e) {
                if (ActivityUtils.isActivityGone(getActivity())) {
                    return;
                }
                loadStateView2.showError();
            }

            @Override
            public void onSuccess(List<PluginInfo> result) {
                bindPluginList(result);
            }
        });
    }

    /**
     * Marks the adapter's selected plugins as shown in the manager before notifying the listener.
     */
    private void submitSelection() {
        List<PluginInfo> selectedPlugins = adapter.getSelectedPlugins();
        pluginInfoManager.markPluginsShown(selectedPlugins);
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    /**
     * Reads the manager's stored infos rather than the adapter rows, so rows that are only listed
     * do not reveal the start area.
     */
    private void updateEmptyState() {
        if (!CollectionUtils.isEmpty(pluginInfoManager.getPluginInfos())) {
            startFindLayout.setVisibility(View.VISIBLE);
        } else {
            startFindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * initData must run before setupViews so the adapter exists when it is attached. The list
     * loads at once when coarse location is granted; otherwise permission is requested with code
     * 35 and onRequestPermissionsResult loads it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
        setupViews();
        reportSubscribeEvent("notSubscribe", null, null);
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                loadPluginList();
            } else {
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 35);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (WXViewUtils.getScreenHeight(getContext()) == WXViewUtils.getScreenHeight()
                && WXViewUtils.getScreenWidth(getContext()) == WXViewUtils.getScreenWidth()) {
            updateLayoutForScreen();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_find_guide, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases handles still waiting on launch or reply when the fragment goes away.
        releasePendingPlugins();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads the list for request 35 whatever the grant results are.
        if (requestCode == 35) {
            loadPluginList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the installed state of the listed plugins.
        if (adapter != null && !CollectionUtils.isEmpty(adapter.getSelectedPlugins())) {
            adapter.setItemsSorted(pluginInfoManager.markInstalledPlugins(adapter.getDataList()), false);
            updateEmptyState();
        }
    }

    /**
     * Timeout Task
     */
    private static class TimeoutTask implements Runnable {
        /**
         * Thirty seconds, counted from just before the plugin is launched.
         */
        private static final int TIMEOUT_MS = 30_000;

        /**
         * Held weakly so a posted task does not keep a destroyed fragment reachable.
         */
        private WeakReference<FragFindGuide> guideRef;

        private PluginHandle plugin;

        private PluginInfo bean;

        private TimeoutTask(FragFindGuide guide, @NonNull PluginHandle plugin, @NonNull PluginInfo bean) {
            this.guideRef = new WeakReference<>(guide);
            this.plugin = plugin;
            this.bean = bean;
        }

        /**
         * Runs after TIMEOUT_MS unless removed first. It acts only while the fragment is reachable
         * and the handle is still pending, because success or an earlier failure has already
         * unlisted it. It then fails the add with a toast and reports a scene event with code 13
         * and the timeout.
         */
        @Override
        public void run() {
            Logger2.error(TAG, "add plugin time out :" + bean.getPackageName());
            FragFindGuide guide = CollectionUtils.getReferent(guideRef);
            // Nothing to reset if the fragment has been collected or the plugin is no longer pending.
            if (guide == null || !guide.pendingPlugins.contains(plugin)) {
                return;
            }

            guide.onAddPluginFailed(plugin, bean, true);

            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.setDpPackageName(bean.getPackageName());
            BiReporter2.getInstance().reportSceneEvent(guide.getContext(), sceneInfo, 13, "No get result in " + TIMEOUT_MS);
        }
    }
}
