package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * View layout listener interface
 */
public interface OnViewLayoutListener extends BaseViewListener {
    /**
     * on view layout callback
     *
     * @param view          view
     * @param left          left position
     * @param top           top position
     * @param right         right position
     * @param bottom        bottom position
     * @param containerType container type
     * @param margins       margins
     */
    void onViewLayout(@NonNull View view, int left, int top, int right, int bottom, int containerType,
            @NonNull int[] margins);
}
