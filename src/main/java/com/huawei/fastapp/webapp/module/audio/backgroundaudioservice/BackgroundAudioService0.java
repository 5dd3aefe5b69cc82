package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of launcher process 0 (PackageNameUtil.LAUNCHER_PACKAGE_0).
 */
public class BackgroundAudioService0 extends BackgroundAudio {
}
