package com.huawei.fastapp.app.ui.refresh;

/**
 * Damps a pull: each step covers half of the distance still to go, and less the further the pull
 * already reaches past the refresh distance.
 */
public class DefaultOffsetCalculator implements OffsetCalculator {
    private static final float DAMPING = 0.5f;

    @Override
    public float calculateOffset(float offset, float totalDragDistance) {
        float step = offset * DAMPING;
        if (totalDragDistance > 0 && Math.abs(offset) > totalDragDistance) {
            step = step * totalDragDistance / Math.abs(offset);
        }
        return step;
    }
}
