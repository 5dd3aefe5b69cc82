package com.huawei.ascf.api.backgroundaudio.service;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The BackgroundAudioService of container process ascf4: one service class per container, so each process plays its own audio.
 */
@KeepNotProguard
public class BackgroundAudioService4 extends BackgroundAudioService {
}
