package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of launcher process 1 (PackageNameUtil.LAUNCHER_PACKAGE_1).
 */
public class BackgroundAudioService1 extends BackgroundAudio {
}
