/*
 * Most methods are abstract and an implementer must supply them. onRecordEnd, the two-argument
 * onError, onEnd and onEvent have empty defaults and may be left out.
 */
package com.huawei.hiai.asr;

import android.os.Bundle;

/**
 * The app's listener of a speech recognizer: service state, recording, speech and results.
 */
public interface AsrListener {
    void onInit(Bundle params);

    void onServiceConnected();

    void onServiceDisconnected();

    void onRecordStart();

    default void onRecordEnd() {
    }

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    /**
     * Separate from onError(int): its default body is empty and does not forward to the
     * one-argument version.
     */
    default void onError(int error, Bundle params) {
    }

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onSubText(Bundle params);

    void onUpdateParams(Bundle params);

    void onLexiconUpdated(String name, int result);

    void onDeleteUserData(Bundle params);

    void onAuthenticate(Bundle params);

    default void onEnd() {
    }

    default void onEvent(int eventType, Bundle params) {
    }
}
