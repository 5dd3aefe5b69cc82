/*
 * Static, process-wide holder for one VideoEntireConfig. setConfig takes effect only once: the
 * first call wins, and a null argument is replaced by an all-default config. Before that first
 * call, the getters return null or false and the setters do nothing. The setters forward to the
 * held config, and turning off setOnlyAgreeOne also clears the auto-play agreement kept by
 * VideoNetChangeDialog.
 */
package com.huawei.appgallery.videokit.api;

import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog;

public class VideoEntireManager {
    /**
     * volatile lets the unlocked null checks see a config that was fully published under the lock.
     */
    private static volatile VideoEntireConfig sConfig;

    public static VideoEntireConfig getConfig() {
        return sConfig;
    }

    public static String getUserId() {
        return sConfig != null ? sConfig.getUserId() : null;
    }

    public static boolean isGlobalVolumeControl() {
        return sConfig != null && sConfig.isGlobalVolumeControl();
    }

    public static boolean isLockActivityPortrait() {
        return sConfig != null && sConfig.isLockActivityPortrait();
    }

    public static boolean isOnlyAgreeOne() {
        return sConfig != null && sConfig.isOnlyAgreeOne();
    }

    public static void setConfig(VideoEntireConfig config) {
        if (sConfig == null) {
            // The second null check inside the lock stops two racing first calls from both
            // assigning.
            synchronized (VideoEntireConfig.class) {
                if (sConfig == null) {
                    if (config == null) {
                        config = new VideoEntireConfig.Builder().build();
                    }
                    sConfig = config;
                }
            }
        }
    }

    public static void setGlobalVolumeControl(boolean globalVolumeControl) {
        if (sConfig != null) {
            sConfig.setGlobalVolumeControl(globalVolumeControl);
        }
    }

    public static void setLockActivityPortrait(boolean lockActivityPortrait) {
        if (sConfig != null) {
            sConfig.setLockActivityPortrait(lockActivityPortrait);
        }
    }

    public static void setOnlyAgreeOne(boolean onlyAgreeOne) {
        if (sConfig != null) {
            sConfig.setOnlyAgreeOne(onlyAgreeOne);
            // Only the false case clears the stored agreement; passing true leaves it as it was.
            if (!onlyAgreeOne)
                VideoNetChangeDialog.Companion.setAgreeAutoPlay(false);
        }
    }

    public static void setUserId(String userId) {
        if (sConfig != null) {
            sConfig.setUserId(userId);
        }
    }
}
