/*
 * Reacts to configuration changes of one activity by telling the game assistant whether the game
 * is now in the background or the foreground. Split-screen and picture-in-picture both count as
 * background. Otherwise the assistant hears about the foreground only when the activity is both on
 * top and in the foreground, and it also gets a delay read from the AB test preferences. Any other
 * state sends nothing.
 */
package com.huawei.quickgame.module;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.huawei.fastapp.WindowModeHelper;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;
import com.huawei.quickgame.module.gameassistant.SyncAppContentProviderHelper;

import java.lang.ref.WeakReference;

/**
 * 分屏等类型窗口模式切换的回调类.
 */
public class WindowModeChangeCallBack implements ComponentCallbacks {
    private static final String TAG = "WindowModeChangeCallBack";
    private String packageName;
    /**
     * Held weakly so this callback does not keep the activity alive. Once the activity is
     * collected, configuration changes are ignored.
     */
    private WeakReference<Activity> mActivity;

    public WindowModeChangeCallBack(String packageName, Activity activity) {
        this.packageName = packageName;
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        WindowModeHelper windowMode = WindowModeHelper.getInstance();
        boolean isMultiWindowMode = windowMode.isInMultiWindowMode(activity);
        boolean isInPictureInPictureMode = windowMode.isInPictureInPictureMode(activity);
        boolean isForeground = windowMode.isActivityForeground(activity);
        if (isMultiWindowMode || isInPictureInPictureMode) {
            SyncAppContentProviderHelper.getInstance()
                .notifyAppAssistantInBackground(activity, packageName);
        } else {
            if (windowMode.isTopActivity(activity) && isForeground) {
                new StringBuilder().append("is top ").append(windowMode.isTopActivity(activity));
                AbTestConfigSp abTestConfigSp = new AbTestConfigSp(activity);
                // The delay is kept as a string and passed on without parsing. With no stored
                // value it falls back to LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY_TIME_DEFAULT, "10".
                String delayTime = abTestConfigSp.getString(
                        AbTestConfigSp.AB_TEST_CONFIG_SP_LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY_KEY,
                        AbTestConfigSp.LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY_TIME_DEFAULT);
                new StringBuilder().append("delayTime from preference is ").append(delayTime);
                SyncAppContentProviderHelper.getInstance()
                    .notifyAppAssistantInForeground(activity, packageName, delayTime);
            }
        }
    }

    /**
     * Required by ComponentCallbacks; low-memory events take no action.
     */
    @Override
    public void onLowMemory() {
    }
}
