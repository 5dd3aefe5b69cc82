package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of launcher process 2 (PackageNameUtil.LAUNCHER_PACKAGE_2).
 */
public class BackgroundAudioService2 extends BackgroundAudio {
}
