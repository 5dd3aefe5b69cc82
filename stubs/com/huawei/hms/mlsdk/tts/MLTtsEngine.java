// Stand-in for ML Kit's text-to-speech engine (HMS ML SDK). The speech service runs in HMS Core, which is not
// here: each text gets a task id and is reported failed through the callback; nothing is spoken.
package com.huawei.hms.mlsdk.tts;

import java.util.concurrent.atomic.AtomicInteger;

public class MLTtsEngine {
    public static final int ERR_ENGINE_UNAVAILABLE = -1;

    private static final AtomicInteger TASK_IDS = new AtomicInteger();

    private MLTtsConfig config;

    private MLTtsCallback callback;

    public MLTtsEngine(MLTtsConfig config) {
        this.config = config;
    }

    public void updateConfig(MLTtsConfig config) {
        this.config = config;
    }

    public void setTtsCallback(MLTtsCallback callback) {
        this.callback = callback;
    }

    public String speak(String text, int queueMode) {
        String taskId = String.valueOf(TASK_IDS.incrementAndGet());
        if (callback != null) {
            callback.onError(taskId, new MLTtsError(ERR_ENGINE_UNAVAILABLE, "text-to-speech engine not available"));
        }
        return taskId;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void shutdown() {
        callback = null;
    }
}
