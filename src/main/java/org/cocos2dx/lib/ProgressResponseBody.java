package org.cocos2dx.lib;

import okhttp3.ResponseBody;

/**
 * A download's body that reports, as the game reads it, each step for its task: the expected
 * total, the bytes so far and the bytes of this step (the engine's counting body does the
 * reading).
 */
final class ProgressResponseBody extends com.huawei.fastapp.api.module.request.download.ProgressResponseBody {
    ProgressResponseBody(ResponseBody body, int taskId, TaskProgressListener listener) {
        super(body, new com.huawei.fastapp.api.module.request.download.ProgressResponseBody.ProgressListener() {
            private long lastBytes;

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                long increment = bytesRead - lastBytes;
                lastBytes = bytesRead;
                if (increment > 0) {
                    listener.onProgress(taskId, contentLength, bytesRead, increment);
                }
            }
        });
    }

    /**
     * Told of each step of one task.
     */
    interface TaskProgressListener {
        void onProgress(int taskId, long totalBytes, long writtenBytes, long increment);
    }
}
