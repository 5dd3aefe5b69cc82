/*
 * Mutable holder whose public field lets a callee hand back a position.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * PositionHolder
 *
 */
@UnstableApi
public final class PositionHolder {
    public long positionUs;

    public PositionHolder() {

    }
}
