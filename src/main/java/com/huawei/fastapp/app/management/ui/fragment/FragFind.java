/*
 * Hosts one child fragment in flContainer: the scene page when the guided preference is set and at
 * least one plugin exists, otherwise the guide page. chooseFragment picks the child and
 * showCurrentFragment puts it in the container. Both run in onActivityCreated, when the guide
 * completes, and when a pending refresh is consumed. needsRefresh is set by local broadcasts, on
 * plugin add or remove or on the visible broadcast heard while paused. It is consumed in onResume
 * or when the fragment becomes visible to the user. scrollToTop, refreshContent and visibility
 * changes are passed to the current child when it implements the matching interface.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.SceneRefreshable;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.PluginLoadListener;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;

/**
 * 发现首页容器，如果没有引导过或没有插件，则显示引导页，如果引导过且有插件，则显示场景页
 *
 */
public class FragFind extends BaseTabFragment implements SceneRefreshable, ScrollToTopListener {
    private static final String TAG3 = "FragFind";
    private static final String ACTION_VISIBLE = "BROADCAST_FRAG_FIND_ON_VISIBLE";
    private BroadcastReceiver visibleReceiver;
    private BroadcastReceiver pluginReceiver;
    /**
     * Set by either receiver; cleared only where a refresh actually runs, in onResume or
     * setUserVisibleHint.
     */
    private boolean needsRefresh;
    private Fragment currentFragment;

    private void showCurrentFragment() {
        Logger2.debug(TAG3, "mCurrentFragment-------->"+ currentFragment);
        // replace drops whichever child is in flContainer, so calling this again swaps pages
        // instead of stacking them.
        getChildFragmentManager().beginTransaction().replace(R.id.flContainer,
                currentFragment).commit();
    }

    private void chooseFragment() {
        boolean guided = FastAppPreferenceManager.getInstance(getActivity()).getBoolean("key_fastapp_find_guided", false);
        // Being guided is not enough on its own: a guided user with no plugins gets the guide page
        // again.
        currentFragment = guided && hasPlugins() ? new FragFindScene()
                : new FragFindGuide();
        if (currentFragment instanceof FragFindGuide) {
            ((FragFindGuide) currentFragment).setOnCompleteListener(new FragFindGuide.OnCompleteListener() {
                @Override
                public void onComplete() {
                    FastAppPreferenceManager.getInstance(getActivity())
                            .putBoolean("key_fastapp_find_guided", true);
                    currentFragment = new FragFindScene();
                    showCurrentFragment();
                }
            });
        }
    }

    private boolean hasPlugins() {
        // A new PluginInfoManager is built on every call, so each choice reads the current plugin
        // list.
        PluginInfoManager pluginInfoManager = new PluginInfoManager(
                getActivity());
        return !CollectionUtils.isEmpty(pluginInfoManager.getPluginInfos());
    }

    private void registerVisibleReceiver() {
        if (getActivity() == null) {
            return;
        }
        // The unregister call also nulls the field, so a fresh receiver is built and registered
        // each time and earlier registrations do not pile up.
        unregisterVisibleReceiver();
        if (visibleReceiver == null) {
            visibleReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || IntentUtils.isInvalidIntent(intent)) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ACTION_VISIBLE.equals(action)) {
                        Logger2.info(TAG3, "BROADCAST_FRAG_FIND_ON_VISIBLE");
                        // Only marks the refresh; the page is rebuilt later, when this fragment
                        // resumes or becomes visible.
                        needsRefresh = true;
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VISIBLE);
        LocalBroadcastHelper.getInstance(getActivity())
                .registerReceiver(visibleReceiver, filter);
    }

    private void registerPluginReceiver() {
        if (getActivity() == null) {
            return;
        }
        unregisterPluginReceiver();
        if (pluginReceiver == null) {
            pluginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || IntentUtils.isInvalidIntent(intent)) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("BROADCAST_PLUGIN_ADDED".equals(action)
                            || "BROADCAST_PLUGIN_REMOVED".equals(action)) {
                        needsRefresh = true;
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PLUGIN_ADDED");
        filter.addAction("BROADCAST_PLUGIN_REMOVED");
        LocalBroadcastHelper.getInstance(getActivity())
                .registerReceiver(pluginReceiver, filter);
    }

    private void unregisterVisibleReceiver() {
        if (visibleReceiver == null
                || getActivity() == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(getActivity())
                .unregisterReceiver(visibleReceiver);
        // Nulling the field lets the next register call create a new receiver and lets the guard
        // above skip repeat unregisters.
        visibleReceiver = null;
    }

    private void unregisterPluginReceiver() {
        if (pluginReceiver == null
                || getActivity() == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(getActivity())
                .unregisterReceiver(pluginReceiver);
        pluginReceiver = null;
    }

    @Override
    public void scrollToTop() {
        if (currentFragment instanceof ScrollToTopListener) {
            ((ScrollToTopListener) currentFragment).scrollToTop();
        }
    }

    @Override
    public void refreshContent() {
        if (currentFragment instanceof SceneRefreshable) {
            ((SceneRefreshable) currentFragment).refreshContent();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chooseFragment();
        showCurrentFragment();
        // The plugin receiver stays registered until onDestroy, but the visible receiver is
        // registered only while this fragment is paused.
        registerPluginReceiver();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The child page is not added here; onActivityCreated chooses and shows it.
        View view = inflater.inflate(R.layout.frag_main_find, container,
                false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterVisibleReceiver();
        unregisterPluginReceiver();
        // Detaches the completion listener so a guide that finishes later cannot switch pages on a
        // destroyed fragment.
        if (currentFragment instanceof FragFindGuide) {
            ((FragFindGuide) currentFragment).setOnCompleteListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, this instance listens for another instance's resume broadcast and marks
        // itself for refresh.
        registerVisibleReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering before sending keeps this instance from hearing its own broadcast. Only
        // other paused instances mark themselves for refresh.
        unregisterVisibleReceiver();
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity())
                    .sendBroadcast(new Intent(ACTION_VISIBLE));
        }
        // A refresh is pending only while the fragment is not shown to the user; it is consumed
        // later in setUserVisibleHint.
        if (needsRefresh && getUserVisibleHint()) {
            needsRefresh = false;
            chooseFragment();
            showCurrentFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Consumes a refresh left pending while the fragment was hidden, as soon as it becomes
        // visible.
        if (isVisibleToUser && needsRefresh) {
            needsRefresh = false;
            chooseFragment();
            showCurrentFragment();
        }
        // The child is told about every visibility change, whether or not a refresh happened
        // above.
        if (currentFragment instanceof PluginLoadListener) {
            ((PluginLoadListener) currentFragment).onUserVisibilityChanged(isVisibleToUser);
        }
    }
}
