/*
 * Contract for a media component that can raise a deferred IOException and skip data at a
 * position; NoOp does neither.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.io.IOException;

@UnstableApi
public interface ErrorCheckable {

    final class NoOp implements ErrorCheckable {

        @Override
        public void maybeThrowError() {
        }

        @Override
        public void skipData(int position) {
        }
    }

    void maybeThrowError() throws IOException;

    void skipData(int position) throws IOException;
}
