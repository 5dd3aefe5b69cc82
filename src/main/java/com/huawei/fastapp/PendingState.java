/*
 * Holds one optional pending chunk and an armed flag; reset clears both together.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class PendingState {
    public boolean armed;
    @Nullable public BaseChunk pending;

    public void reset() {
        pending = null;
        armed = false;
    }
}
