// Stand-in for ML Kit's text-to-speech callback (HMS ML SDK).
package com.huawei.hms.mlsdk.tts;

import android.os.Bundle;
import android.util.Pair;

public interface MLTtsCallback {
    void onError(String taskId, MLTtsError err);

    void onWarn(String taskId, MLTtsWarn warn);

    void onRangeStart(String taskId, int start, int end);

    void onAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset, Pair<Integer, Integer> range,
            Bundle bundle);

    void onEvent(String taskId, int eventId, Bundle bundle);
}
