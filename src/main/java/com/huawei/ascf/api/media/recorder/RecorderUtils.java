/*
 * Maps recorder source names to MediaRecorder.AudioSource constants; the three nested classes are
 * empty.
 */
package com.huawei.ascf.api.media.recorder;

import android.media.MediaRecorder;

/**
 * RecorderUtils 工具类
 */
public class RecorderUtils {
    /**
     * 将音频录制类型转换为对应的值
     *
     * @param type 音频录制类型
     * @return 音频录制类型对应的值
     */
    public static int getAudioSource(String type) {
        // Matching is exact and case-sensitive; unknown names return 0, which is
        // AudioSource.DEFAULT, and a null type throws NullPointerException from the string switch.
        switch (type) {
            case "mic":
                return MediaRecorder.AudioSource.MIC;
            case "camcorder":
                return MediaRecorder.AudioSource.CAMCORDER;
            case "voiceRecognition":
                return MediaRecorder.AudioSource.VOICE_RECOGNITION;
            case "voiceCommunication":
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            default:
                return 0;
        }
    }

    public static class AUDIO_SOURCE_TYPE_MAPPING {
    }

    public static class RecorderConfig {
    }

    public static class SupportedCodec {
    }
}
