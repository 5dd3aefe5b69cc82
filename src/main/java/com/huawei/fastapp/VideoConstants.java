/*
 * Holds video-related string keys. PlayerActionKeys reuses package-name constants from
 * PackageNameUtil, while VideoActions defines the broadcast actions for media notifications.
 */
package com.huawei.fastapp;

public class VideoConstants {
    public interface PlayerActionKeys {
        String PLAYER_KEY_1 = PackageNameUtil.LAUNCHER_PACKAGE_0;
        String PLAYER_KEY_2 = PackageNameUtil.LAUNCHER_PACKAGE_1;
        String PLAYER_KEY_3 = PackageNameUtil.LAUNCHER_PACKAGE_2;
        String PLAYER_KEY_4 = PackageNameUtil.LAUNCHER_PACKAGE_3;
        String PLAYER_KEY_5 = PackageNameUtil.LAUNCHER_PACKAGE_4;
        String PLAYER_KEY_6 = PackageNameUtil.LAUNCHER_PACKAGE_5;
        String PLAYER_KEY_7 = PackageNameUtil.H5_PACKAGE;
    }

    /**
     * 视频媒体通知的广播Action
     */
    public interface VideoActions {
        /**
         * A broadcast is matched by its exact action string, so the sender and the receiver must
         * use the same string.
         */
        String ACTION_MEDIA_PLAY_PAUSE = "fastapp.module.video.ACTION_MEDIA_PLAY_PAUSE";
        String ACTION_MEDIA_CANCEL = "fastapp.module.video.ACTION_MEDIA_CANCEL";
    }
}
