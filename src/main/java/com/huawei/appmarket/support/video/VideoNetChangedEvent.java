/*
 * Listens for connectivity broadcasts for one activity and uses them to pause or restart card
 * videos. register ties a receiver to the activity and unregister removes it. attachListView names
 * the list to restart. Each broadcast runs onNetworkChanged, which sets or clears the static
 * playBlocked flag and calls CardVideoManager. Because the flag is static, it is shared by every
 * instance and by all isPlayBlocked callers.
 */
package com.huawei.appmarket.support.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.huawei.appgallery.videokit.impl.util.PlayUtil;
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardVideoManager;
import com.huawei.fastapp.NetworkTypes;

import java.lang.ref.WeakReference;

/**
 * A list page's network watch for its card videos. When the network stops being free Wi-Fi, the
 * playing video is paused and autoplay is held (isPlayBlocked) until free Wi-Fi is back; then the
 * attached list plays again.
 */
public class VideoNetChangedEvent {
    private static final String TAG = "VideoNetChangedEvent";

    /**
     * Volatile, so callers on other threads see the value most recently written by any instance's
     * receiver.
     */
    private static volatile boolean playBlocked = false;

    private final WeakReference<Activity> activityRef;

    private WeakReference<ViewGroup> listViewRef;

    private BroadcastReceiver receiver;

    public VideoNetChangedEvent(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The user agreed in the network prompt to play here, or set video to play on any network.
     */
    public static boolean isPlayAllowed() {
        return VideoNetChangeDialog.Companion.isAgreeAutoPlay()
            || PlayUtil.INSTANCE.getVideoSettingStatus(ApplicationWrapper.getInstance().getContext()) == 0;
    }

    public static boolean isPlayBlocked() {
        return playBlocked;
    }

    public void attachListView(ViewGroup listView) {
        this.listViewRef = new WeakReference<>(listView);
    }

    public void register() {
        Activity activity = activityRef.get();
        // A second register call is ignored while a receiver exists, so broadcasts are never
        // handled twice. A collected activity registers nothing.
        if (activity == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNetworkChanged(context);
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        Activity activity = activityRef.get();
        if (activity != null && receiver != null) {
            try {
                // Unregistering a receiver the system does not know throws
                // IllegalArgumentException, which is logged and ignored.
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                AppLogger.warn(TAG, "receiver not registered");
            }
        }
        // Cleared in every case, so a later register builds a fresh receiver.
        receiver = null;
    }

    private void onNetworkChanged(Context context) {
        if (NetworkTypes.canUseNetwork(context)) {
            // An available network changes nothing unless play was blocked before.
            if (playBlocked) {
                playBlocked = false;
                ViewGroup listView = listViewRef == null ? null : listViewRef.get();
                if (listView != null) {
                    // If the list has been collected, only the flag is cleared.
                    CardVideoManager.getInstance().postPlayDelayed(listView);
                }
            }
        } else if (!isPlayAllowed()) {
            // Blocking needs both an unusable network and neither consent from the prompt nor the
            // any-network setting.
            playBlocked = true;
            CardVideoManager.getInstance().pauseCurrent();
        }
    }
}
