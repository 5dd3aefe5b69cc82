/*
 * Hosts one child page in the flContainer frame, either a guide page or a scene page, and forwards
 * retry, scroll-to-top and visibility calls to it when it implements the matching interface.
 * initCurrentFragment picks the page from a stored guided flag and the installed plugin list, and
 * showCurrentFragment swaps it in. Two local broadcast receivers set the shared pendingShow flag:
 * one on plugin add or remove, one on the on-visible action that another instance sends when it
 * resumes. A pending rebuild runs on the next resume while visible, or when the tab becomes
 * visible.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.listener.Retryable;
import com.huawei.fastapp.app.base.listener.ThemeChangeListener;
import com.huawei.fastapp.app.helper.ListUtils;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.storage.prefs.FastAppPrefs;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

public class FindFragment extends BaseTabFragment implements Retryable, ScrollToTopListener {
    private static final String TAG = "FragFind";
    /**
     * A resuming instance sends this action, and instances that are paused at that moment listen
     * for it.
     */
    private static final String ON_VISIBLE_ACTION = "BROADCAST_FRAG_FIND_ON_VISIBLE";
    private BroadcastReceiver pluginReceiver;
    private BroadcastReceiver visibleReceiver;

    /**
     * Set by either receiver and cleared just before the child page is rebuilt and replaced.
     */
    private boolean pendingShow;
    /**
     * The child page now in flContainer; it stays null until onActivityCreated picks one.
     */
    private Fragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the child page is added into flContainer later, once the
        // activity exists.
        View rootView = inflater.inflate(R.layout.frag_main_find, container, false);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This receiver listens only while the fragment is paused, so another instance's resume
        // broadcast marks this page for rebuilding.
        registerVisibleReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering before sending keeps this instance from receiving its own broadcast; only
        // instances still paused react to it.
        unregisterVisibleReceiver();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(ON_VISIBLE_ACTION));
        }
        // Both conditions must hold: a hidden tab keeps the flag set until
        // setUserVisibleHint(true) handles it.
        if (pendingShow && getUserVisibleHint()) {
            pendingShow = false;
            initCurrentFragment();
            showCurrentFragment();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first child page is chosen here rather than in onCreateView because the pref and
        // plugin lookups need getActivity().
        initCurrentFragment();
        showCurrentFragment();
        registerPluginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterVisibleReceiver();
        unregisterPluginReceiver();
        // Detaches the guide's callback so finishing the guide can no longer change this destroyed
        // fragment's state.
        if (currentFragment instanceof FragFindGuide) {
            ((FragFindGuide) currentFragment).setCompletionListener(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingShow) {
            pendingShow = false;
            initCurrentFragment();
            showCurrentFragment();
        }

        // Forwarded on every hint change, visible or not, and after any pending rebuild, so a
        // newly created child also receives it.
        if (currentFragment instanceof ThemeChangeListener) {
            ((ThemeChangeListener) currentFragment).onThemeChanged(isVisibleToUser);
        }
    }

    private void initCurrentFragment() {
        // Example: with the flag true and at least one plugin installed, the scene page is used;
        // with the flag false, or with no plugins, the guide page is used even after the guide was
        // completed.
        if (FastAppPrefs.getInstance(getActivity()).getBoolean("key_fastapp_find_guided", false)
                && shouldShowGuide()) {
            currentFragment = new FragFindScene();
        } else {
            currentFragment = new FragFindGuide();
        }
        if (currentFragment instanceof FragFindGuide) {
            ((FragFindGuide) currentFragment)
                    .setCompletionListener(
                            new FragFindGuide.GuideCompletionListener() {
                                @Override
                                public void onFinished() {
                                    // Stores the flag so later calls to initCurrentFragment can
                                    // choose the scene page, as long as plugins exist.
                                    FastAppPrefs.getInstance(getActivity())
                                            .setBoolean("key_fastapp_find_guided", true);
                                    // 切换出一个新的 Fragment 出来
                                    currentFragment = new FragFindScene();
                                    // Swaps the guide out at once; this path skips the plugin
                                    // check in initCurrentFragment.
                                    showCurrentFragment();
                                }
                            });
        }
    }

    private void showCurrentFragment() {
        FastAppLog.debug(TAG, "mCurrentFragment-------->" + currentFragment);
        // replace removes whatever child is in flContainer before adding the new one; commit
        // schedules the change rather than running it at once.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.flContainer, currentFragment)
                .commit();
    }

    private boolean shouldShowGuide() {
        // Returns true only when the plugin manager reports a non-empty plugin list.
        PluginInfoManager infoManager = new PluginInfoManager(getActivity());
        return !ListUtils.isEmpty(infoManager.getAllPlugins());
    }

    @Override
    public void onRetry2() {
        // A child that does not implement Retryable makes this a no-op.
        if (currentFragment instanceof Retryable) {
            ((Retryable) currentFragment).onRetry2();
        }
    }

    private void registerPluginReceiver() {
        if (getActivity() == null) {
            return;
        }
        // Clears any earlier registration first; because unregistering also nulls the field, a
        // fresh receiver is built on each call and registration never doubles.
        unregisterPluginReceiver();
        if (pluginReceiver == null) {
            pluginReceiver =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent == null) {
                                return;
                            }
                            if (!IntentUtils.isSafeIntent(intent)) {
                                return;
                            }
                            if ("BROADCAST_PLUGIN_ADDED".equals(intent.getAction())
                                    || "BROADCAST_PLUGIN_REMOVED".equals(intent.getAction())) {
                                // Only marks the page as stale; the rebuild waits for the next
                                // resume or visibility change.
                                pendingShow = true;
                            }
                        }
                    };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_PLUGIN_ADDED");
        intentFilter.addAction("BROADCAST_PLUGIN_REMOVED");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pluginReceiver, intentFilter);
    }

    private void unregisterPluginReceiver() {
        // Does nothing when no receiver is held or the fragment has no activity to reach the
        // LocalBroadcastManager.
        if (pluginReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    private void registerVisibleReceiver() {
        if (getActivity() == null) {
            return;
        }
        // Same pattern as the plugin receiver: any earlier registration is removed, then a new
        // receiver is created and registered.
        unregisterVisibleReceiver();
        if (visibleReceiver == null) {
            visibleReceiver =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent == null) {
                                return;
                            }
                            if (!IntentUtils.isSafeIntent(intent)) {
                                return;
                            }
                            if (ON_VISIBLE_ACTION.equals(intent.getAction())) {
                                FastAppLog.error(TAG, ON_VISIBLE_ACTION);
                                // The rebuild is deferred to this instance's own onResume or
                                // setUserVisibleHint(true).
                                pendingShow = true;
                            }
                        }
                    };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ON_VISIBLE_ACTION);

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(visibleReceiver, intentFilter);
    }

    private void unregisterVisibleReceiver() {
        if (visibleReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(visibleReceiver);
            visibleReceiver = null;
        }
    }

    @Override
    public void scrollToTop() {
        // Forwards only when the child implements the listener; otherwise the call does nothing.
        if (currentFragment instanceof ScrollToTopListener) {
            ((ScrollToTopListener) currentFragment).scrollToTop();
        }
    }
}
