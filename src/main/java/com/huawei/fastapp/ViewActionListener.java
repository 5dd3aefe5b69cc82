package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Attach, detach and click callbacks. Each one receives the affected view, annotated non-null.
 */
public interface ViewActionListener {
    /**
     * View attached listener.
     *
     * @param attachedView attached view.
     */
    void onViewAttached(@NonNull View attachedView);

    /**
     * View detached listener.
     *
     * @param detachedView detached view.
     */
    void onViewDetached(@NonNull View detachedView);

    /**
     * View Clicked.
     *
     * @param clickedView clicked view.
     */
    void onViewClicked(@NonNull View clickedView);
}
