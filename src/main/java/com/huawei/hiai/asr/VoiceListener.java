/*
 * Receives either an integer error code or a result Bundle; VoiceRecognizer's internal handler
 * calls one per relayed message.
 */
package com.huawei.hiai.asr;

import android.os.Bundle;

public interface VoiceListener {
    void onError(int errorCode);

    void onResults(Bundle bundle);
}
