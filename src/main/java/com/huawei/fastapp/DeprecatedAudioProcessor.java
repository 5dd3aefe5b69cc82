/*
 * Exposes Media3's SonicAudioProcessor under this package, adding no behavior.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

@Deprecated
@UnstableApi
public final class DeprecatedAudioProcessor extends androidx.media3.common.audio.SonicAudioProcessor {}
