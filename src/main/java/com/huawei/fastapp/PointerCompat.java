package com.huawei.fastapp;

import android.view.MotionEvent;

/**
 * The pointer index that a pointer-up/down action carries.
 */
public final class PointerCompat {
    private PointerCompat() {
    }

    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
