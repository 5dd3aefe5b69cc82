package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.io.IOException;

/**
 * Reports pending errors by throwing them.
 */
@UnstableApi
public interface PlayerErrorListener {

    /**
     * Implementation that never throws.
     */
    final class NoOpErrorListener implements PlayerErrorListener {
        /**
         * For callers with no error source; neither method throws.
         */
        @Override
        public void throwPendingError() {
            // Do nothing.
        }

        @Override
        public void onRetry(int retryIndex) {
            // Do nothing.
        }
    }

    /**
     * Throws a pending error, if there is one.
     *
     * @throws IOException the pending error
     */
    void throwPendingError() throws IOException;

    /**
     * Throws a pending error for the given index, if there is one.
     *
     * @param retryIndex the index
     * @throws IOException the pending error
     */
    void onRetry(int retryIndex) throws IOException;

}
