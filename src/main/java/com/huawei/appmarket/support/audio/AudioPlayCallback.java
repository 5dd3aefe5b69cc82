/*
 * Listener for audio playback events, with progress given as current and total time and errors as
 * a code and message.
 */
package com.huawei.appmarket.support.audio;

public interface AudioPlayCallback {

    void onStart();

    void onIndexChanged(int index);

    void onProgress(int currentTime, int totalTime);

    void onError(int code, String msg);

    void onBeanChanged(AudioBean audioBean);

    void onStop();

    void onStateChanged(int state);
}
