/*
 * Holds fixed lookup data for inner audio: the supported playback rates in ascending order, and
 * audio input source names keyed by source number.
 */
package com.huawei.ascf.api.media.inneraudio;

import android.util.SparseArray;


/**
 * InnerAudio常量类
 *
 */
public class InnerAudioConstant {
    public static final float[] playbackRates = {0.125f, 0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    // 音频输入源编号与名称的对应
    public static final SparseArray<String> sourceNames = new SparseArray<>();

    static {
        // Keys run without gaps from 0 to 10, so get returns null for any other source number.
        sourceNames.put(0, "auto");
        sourceNames.put(1, "mic");
        sourceNames.put(2, "voice_uplink");
        sourceNames.put(3, "voice_downlink");
        sourceNames.put(4, "voice_call");
        sourceNames.put(5, "camcorder");
        sourceNames.put(6, "voice_recognition");
        sourceNames.put(7, "voice_communication");
        sourceNames.put(8, "remote_submix");
        sourceNames.put(9, "unprocessed");
        sourceNames.put(10, "voice_performance");
    }
}
