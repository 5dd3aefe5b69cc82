package com.huawei.fastapp.app.ui.refresh;

/**
 * Turns the distance still to go of a pull into the step the layout scrolls now (the pull's damping).
 */
public interface OffsetCalculator {
    float calculateOffset(float offset, float totalDragDistance);
}
