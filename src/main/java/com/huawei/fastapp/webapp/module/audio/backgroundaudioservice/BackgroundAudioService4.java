package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of launcher process 4 (PackageNameUtil.LAUNCHER_PACKAGE_4).
 */
public class BackgroundAudioService4 extends BackgroundAudio {
}
