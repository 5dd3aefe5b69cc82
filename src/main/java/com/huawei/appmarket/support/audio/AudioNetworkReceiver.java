/*
 * Reacts to system broadcasts on behalf of audio playback. Connectivity changes are filtered down
 * to real network-type changes, and on mobile data they may pause auto-play or show a warning
 * toast. Screen on and off are passed to the notification manager. Locale and home-country changes
 * stop playback by tagging the event OTHER before calling close.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.foundation.utils.net.NetworkUtil;
import com.huawei.appmarket.sdk.service.broadcast.BaseBroadcastReceiver;
import com.huawei.appmarket.sdk.service.broadcast.BroadcastEvent;
import com.huawei.appmarket.support.audio.notification.AudioNotificationManager;
import com.huawei.appmarket.support.ui.AppToast;
import com.huawei.appmarket.support.ui.ResourceUtil;

public class AudioNetworkReceiver extends BaseBroadcastReceiver {
    /**
     * Last network type seen. It starts at 0, so a first reading of type 0 counts as unchanged and
     * is skipped.
     */
    private int lastNetworkType;

    @Override
    public void onReceive(Context context, BroadcastEvent event) {
        switch (event.getAction()) {
            case "android.net.conn.CONNECTIVITY_CHANGE":
                handleConnectivityChange(context);
                break;
            case Intent.ACTION_SCREEN_ON:
                AudioNotificationManager.getInstance().onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                AudioNotificationManager.getInstance().onScreenOff();
                break;
            case "android.intent.action.LOCALE_CHANGED": {
                // 语言变更
                AudioNotificationManager.getInstance().onLocaleChanged();
                // Sets the play event first so the close that follows is recorded under OTHER.
                AudioPlayManager.getInstance().setPlayEvent(AudioBean.PlayEvent.OTHER);
                AudioPlayManager.getInstance().close();
                break;
            }
            case "com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY": {
                AudioPlayManager.getInstance().setPlayEvent(AudioBean.PlayEvent.OTHER);
                AudioPlayManager.getInstance().close();
                break;
            }
            default:
                break;
        }
    }

    private void handleConnectivityChange(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int networkType = NetworkUtil.getNetworkType(networkInfo);
        // Repeated broadcasts for the same type return here, so a toast or pause happens once per
        // change.
        if (networkType == lastNetworkType) {
            return;
        }
        lastNetworkType = networkType;
        boolean autoPlay = AudioPlayManager.getInstance().isAutoPlay();

        // Acts only when auto-play is on and the new network is mobile; switching to any other
        // type just updates lastNetworkType.
        if (NetworkUtil.isMobileNetwork(context) && autoPlay) {
            // The play manager decides between pausing and carrying on with a warning toast.
            if (AudioPlayManager.getInstance().shouldPauseOnMobileNetwork()) {
                AudioPlayManager.getInstance().pause(AudioBean.PlayEvent.OTHER);
            } else {
                showMobileNetworkToast(context);
            }
        }
    }

    private void showMobileNetworkToast(Context context) {
        AppToast.makeText(context, ResourceUtil.getString(context, R.string.audio_play_mobile_network_and_hotspot_toast)
                , Toast.LENGTH_SHORT).show();
    }
}
