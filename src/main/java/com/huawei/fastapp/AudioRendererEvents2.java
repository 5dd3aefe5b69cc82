package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

/**
 * 音频渲染时的事件处理回调
 */
public final class AudioRendererEvents2 {

    /**
     * Called when the audio codec encounters an error.
     *
     * @param eventTime The event time.解码失败的时间
     * @param exception The error.解码失败的原因
     */
    public static void onAudioCodecError(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, Exception exception) {
    }

    /**
     * Called when decoder initialized with the information about it.
     *
     * @param eventTime               The event 播放事件.
     * @param decoderName             The decoder that was initialized.音频解码器的名字
     * @param initializedTimestampMs  初始化完成时的时间戳
     * @param initializationDurationMs The time taken to initialize the decoder in milliseconds.音频解码器初始化持续时间
     */
    public static void onAudioDecoderInitialized(
            androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
    }

    /**
     * Called when the decoder is released.
     *
     * @param eventTime   The event time.
     * @param decoderName The decoder that was released.音频解码器名字
     */
    public static void onAudioDecoderReleased(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, String decoderName) {
    }

    /**
     * Called when the renderer is enabled.
     *
     * @param eventTime The event time.
     * @param counters  decoder counters
     */
    public static void onAudioEnabled(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, androidx.media3.exoplayer.DecoderCounters counters) {
    }

    /**
     * Called when the renderer is disabled.
     *
     * @param eventTime The event time.
     * @param counters  decoder counters
     */
    public static void onAudioDisabled(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, androidx.media3.exoplayer.DecoderCounters counters) {
    }

    /**
     * Called when a audio input format starts being used.
     *
     * @param eventTime   The event time.
     * @param format      The new format.
     * @param decoderReuseEvaluation The result of the evaluation to determine whether an already
     *                               initialized decoder can be reused for the new format, or {@code null}.
     */
    public static void onAudioInputFormatChanged(
            androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, androidx.media3.common.Format format,
            @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    /**
     * Called when a audio input format starts being used.
     *
     * @deprecated Use the overload taking a {@link DecoderReuseEvaluation}.
     */
    @Deprecated
    public static void onAudioInputFormatChanged(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime,
            androidx.media3.common.Format format) {
    }

    /**
     * Called when the audio position has increased for the first time since the last pause, seek or
     * stop event.
     *
     * @param eventTime         The event time.
     * @param headPositionUs    position value
     */
    public static void onAudioPositionAdvancing(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, long headPositionUs) {
    }

    /**
     * Called when an audio underrun occurs.
     *
     * @param eventTime               The event time.
     * @param bufferSize              buffer长度
     * @param bufferSizeMs            buffer时长，以ms为单位
     * @param elapsedSinceLastFeedMs  距上次送入数据经过的毫秒数
     */
    public static void onAudioUnderrun(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, int bufferSize,
            long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    /**
     * Called when skipping silences is enabled or disabled.
     *
     * @param eventTime The event time.
     * @param skipSilenceEnabled whether skipping silences is enabled
     */
    public static void onSkipSilenceEnabledChanged(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime,
            boolean skipSilenceEnabled) {
    }

    /**
     * Called when the audio sink encounters an error.
     *
     * @param eventTime The event time.
     * @param e         The error.
     */
    public static void onAudioSinkError(androidx.media3.exoplayer.audio.AudioRendererEventListener eventTime, Exception e) {
    }
}
