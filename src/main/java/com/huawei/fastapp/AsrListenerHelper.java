package com.huawei.fastapp;

import android.os.Bundle;

import com.huawei.hiai.asr.AsrListener;

/**
 * listener helper; all callbacks are no-ops
 */
public final class AsrListenerHelper {
    /**
     * Event of beginning speech.
     *
     * @param results Results Bundle
     */
    public static void onBeginSpeech(AsrListener listener,Bundle results) {
    }

    /**
     * partial result
     *
     * @param results Partial Result Bundle
     */
    public static void onPartialResult(AsrListener listener,Bundle results) {
    }

    /**
     * End of speech
     */
    public static void onEndOfSpeech(AsrListener listener) {
    }

    /**
     * Error receiving
     */
    public static void onErrorReceived(AsrListener listener) {
    }

    /**
     * Speech rec callback
     *
     * @param results Final Result Bundle
     */
    public static void onResults(AsrListener listener,Bundle results) {
    }

    /**
     * Service connected
     */
    public static void onServiceConnected(AsrListener listener) {
    }
}
