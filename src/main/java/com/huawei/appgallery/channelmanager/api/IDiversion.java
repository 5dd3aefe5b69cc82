/*
 * Static entry points that forward activity diversion events to one shared DiversionUtil, ignoring
 * calls with a null activity. computeLevel first requires a non-empty start activity name and a
 * current global channel id that is neither background nor launcher, returning level 0 otherwise;
 * only then does DiversionUtil compute the level. addDiversionStart passes its intent through with
 * no null check.
 */
package com.huawei.appgallery.channelmanager.api;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.channelmanager.impl.DiversionUtil;

public abstract class IDiversion {

    /**
     * One instance created at class load and used by every static method here.
     */
    private static DiversionUtil diversion = new DiversionUtil();

    public static void onActivityCreate(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        diversion.onActivityCreate(activity);
    }

    public static void updateLevelInfo(FragmentActivity activity, @NonNull String startActivityName) {
        if (activity == null) {
            return;
        }
        diversion.updateLevelInfo(activity, startActivityName);
    }

    public static int computeLevel(FragmentActivity activity, String startActivityName) {
        if (!isSatisfiedDivision(activity, startActivityName)) {
            return 0;
        }
        return diversion.computeLevel(activity, startActivityName);
    }

    public static void addDiversionStart(Intent backIntent) {
        diversion.addDiversionStart(backIntent);
    }

    private static boolean isSatisfiedDivision(FragmentActivity activity, String startActivityName) {
        if (activity == null || TextUtils.isEmpty(startActivityName)) {
            return false;
        }
        ChannelParams channelParams = IChannel.getChannelParams();
        // Background ids come from ChannelLifecycleManager on resume without a global channel
        // life; both they and launcher starts get level 0.
        if (ChannelConstant.ACTIVE_CHANNEL_BACKGROUND.equals(channelParams.channelId)) {
            return false;
        }

        if (ChannelConstant.ACTIVE_CHANNEL_LAUNCHER.equals(channelParams.channelId)) {
            return false;
        }

        return true;
    }

    public static void decreaseActivity(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        diversion.decreaseActivity(activity);
    }
}
