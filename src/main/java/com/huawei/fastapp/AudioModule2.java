/*
 * Groups two sets of string constants: action names for audio playback control (play/pause,
 * cancel, pause, previous, next, seek to) and seven keys that alias PackageNameUtil constants.
 */
package com.huawei.fastapp;

public class AudioModule2 {

    public interface AudioActions {
        String ACTION_PLAY_PAUSE = "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE";
        String ACTION_CANCEL = "fastapp.module.audio.ACTION_MEDIA_CANCEL";
        String ACTION_PAUSE = "fastapp.module.audio.ACTION_MEDIA_PAUSE";
        String ACTION_PREVIOUS = "fastapp.module.audio.ACTION_MEDIA_PREVIOUS";
        String ACTION_NEXT = "fastapp.module.audio.ACTION_MEDIA_NEXT";
        String ACTION_SEEK_TO = "fastapp.module.audio.ACTION_MEDIA_SEEKTO";
    }

    /**
     * Each key only re-exports a PackageNameUtil constant, so the values come from there.
     */
    public interface MediaKeys {
        String KEY_1 = PackageNameUtil.LAUNCHER_PACKAGE_0;
        String KEY_2 = PackageNameUtil.LAUNCHER_PACKAGE_1;
        String KEY_3 = PackageNameUtil.LAUNCHER_PACKAGE_2;
        String KEY_4 = PackageNameUtil.LAUNCHER_PACKAGE_3;
        String KEY_5 = PackageNameUtil.LAUNCHER_PACKAGE_4;
        String KEY_6 = PackageNameUtil.LAUNCHER_PACKAGE_5;
        String KEY_7 = PackageNameUtil.H5_PACKAGE;
    }
}
