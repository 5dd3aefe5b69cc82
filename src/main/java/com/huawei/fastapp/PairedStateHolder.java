package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Holds two int state values, a primary and a secondary one, combined by bitwise OR.
 */
public class PairedStateHolder {
    /**
     * The parent is accepted but neither stored nor used.
     */
    public PairedStateHolder(@NonNull ViewGroup parent) {
    }

    public int secondaryValue;

    public int primaryValue;

    /**
     * Combined state value of both slots.
     */
    public int combinedValue() {
        // Bits set in either slot appear in the result, so secondary 0b01 and primary 0b10 give
        // 0b11 (3).
        return secondaryValue | primaryValue;
    }

    /**
     * Resets the primary state value to 0.
     */
    public void reset(@NonNull View holdingView) {
        resetFor(holdingView, 0);
    }

    /**
     * Sets the primary state value.
     */
    public void setValue(@NonNull View primaryView, @NonNull View secondaryView, int value) {
        // The views are ignored. Only the value and role 0 matter, so this always writes the
        // primary slot.
        setValueFor(primaryView, secondaryView, value, 0);
    }

    /**
     * Resets the secondary value when the role is 1, otherwise the primary value.
     */
    public void resetFor(@NonNull View holdingView, int recyclerRole) {
        // Any role other than 1, including 0 and negatives, targets the primary slot.
        if (recyclerRole == 1) {
            secondaryValue = 0;
        } else {
            primaryValue = 0;
        }
    }

    /**
     * Sets the secondary value when the role is 1, otherwise the primary value.
     */
    public void setValueFor(@NonNull View primaryView, @NonNull View secondaryView,
                            int value, int recyclerRole) {
        if (recyclerRole == 1) {
            secondaryValue = value;
        } else {
            primaryValue = value;
        }
    }
}
