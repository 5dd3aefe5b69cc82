// Stand-in for ML Kit's speech recognizer (HMS ML SDK). Recognition runs in HMS Core, which is not here: a start
// is answered with an error through the listener; nothing is recorded.
package com.huawei.hms.mlsdk.asr;

import android.content.Context;
import android.content.Intent;

public class MLAsrRecognizer {
    public static final int ERR_SERVICE_UNAVAILABLE = -1;

    private MLAsrListener listener;

    private MLAsrRecognizer() {
    }

    public static MLAsrRecognizer createAsrRecognizer(Context context) {
        return new MLAsrRecognizer();
    }

    public void setAsrListener(MLAsrListener listener) {
        this.listener = listener;
    }

    public void startRecognizing(Intent intent) {
        if (listener != null) {
            listener.onError(ERR_SERVICE_UNAVAILABLE, "speech recognition service not available");
        }
    }

    public void destroy() {
        listener = null;
    }
}
