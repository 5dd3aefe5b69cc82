package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

/**
 * Listener for apply {@link WindowInsetsCompat} on view.
 */
public interface InsetsListener {
    /**
     * Called when a new {@link WindowInsetsCompat} available.
     *
     * @param view Current view.
     * @param insets Available insets.
     * @return Apply result.
     */
    @NonNull
    WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets);
}
