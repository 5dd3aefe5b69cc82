/*
 * Abstract buffer carrying a timestamp and flag bits that subclasses reset in clear; Listener
 * receives a buffer to release.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public abstract class TimedBuffer extends BaseBuffer {
    public long timeUs;
    public int flags;

    public abstract void clear();

    public interface Listener<S extends TimedBuffer> {

        void onBuffer(S bufferToRelease);
    }
}
