package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

/**
 * The background audio service of launcher process 3 (PackageNameUtil.LAUNCHER_PACKAGE_3).
 */
public class BackgroundAudioService3 extends BackgroundAudio {
}
