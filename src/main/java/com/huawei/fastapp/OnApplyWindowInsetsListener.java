package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

/**
 * Listener for applying window insets on a view in a custom way.
 */
public interface OnApplyWindowInsetsListener {

    /**
     * Called when window insets are applied to the view.
     *
     * @param v     View to apply the insets to
     * @param insets Insets to apply
     * @return the resulting insets
     */
    @NonNull
    WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets);
}
