package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * A component for receiving position updates.
 */
@UnstableApi
public interface PositionListener {

    /**
     * Called with the current position.
     */
    void onPosition(long positionMs);
}
