package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of launcher process 5 (PackageNameUtil.LAUNCHER_PACKAGE_5).
 */
public class BackgroundAudioService5 extends BackgroundAudio {
}
