/*
 * Holds string constants in two nested interfaces: action names for media controls, and a fixed
 * set of package names. Interface fields are implicitly public static final, so callers read them
 * directly without creating anything.
 */
package com.huawei.fastapp.api.module.audio;

public class AudioConstants {

    /**
     * Five action names share one prefix and differ only in their suffix.
     */
    public interface MediaActions {
        String playPauseAction = "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE";
        String cancelAction = "fastapp.module.audio.ACTION_MEDIA_CANCEL";
        String pauseAction = "fastapp.module.audio.ACTION_MEDIA_PAUSE";
        String previousAction = "fastapp.module.audio.ACTION_MEDIA_PREVIOUS";
        String nextAction = "fastapp.module.audio.ACTION_MEDIA_NEXT";
    }

    /**
     * Six numbered launcher packages plus one h5 package.
     */
    public interface LauncherPackages {
        String launcher0Package = "com.huawei.fastapp.app.launcher0";
        String launcher1Package = "com.huawei.fastapp.app.launcher1";
        String launcher2Package = "com.huawei.fastapp.app.launcher2";
        String launcher3Package = "com.huawei.fastapp.app.launcher3";
        String launcher4Package = "com.huawei.fastapp.app.launcher4";
        String launcher5Package = "com.huawei.fastapp.app.launcher5";
        String h5Package = "com.huawei.fastapp.app.h5";
    }

}
