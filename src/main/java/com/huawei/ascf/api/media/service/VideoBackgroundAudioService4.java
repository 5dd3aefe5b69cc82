package com.huawei.ascf.api.media.service;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The VideoBackgroundAudioService of container process ascf4: one service class per container, so each process plays its own audio.
 */
@KeepNotProguard
public class VideoBackgroundAudioService4 extends VideoBackgroundAudioService {
}
