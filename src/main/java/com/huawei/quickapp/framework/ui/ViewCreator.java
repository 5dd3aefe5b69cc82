/*
 * Supplies pooled views of one type: creates a view, which may be null, names its type key, and
 * gives its sizing strategy.
 */
package com.huawei.quickapp.framework.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ViewCreator {
    @Nullable
    View onCreateView(Context context);
    String viewType();
    @NonNull
    ViewPoolStrategy strategy();
}
