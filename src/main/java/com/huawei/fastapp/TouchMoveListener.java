package com.huawei.fastapp;

import android.view.View;

/**
 * Interface for view move
 */
public interface TouchMoveListener {
    /**
     * view move callback
     *
     * @param view the moved view
     * @param xOffset x offset
     * @param yOffset y offset
     */
    void onMove(View view, float xOffset, float yOffset);
}
