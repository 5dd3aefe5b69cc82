/*
 * Supplies PercentFlexboxLayout as the view for the "div" view type. onCreateView builds a new
 * layout from the given Context, and strategy returns the shared SimplePoolStrategy that governs
 * how these views are pooled.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.quickapp.framework.ui.SimplePoolStrategy;
import com.huawei.quickapp.framework.ui.ViewCreator;
import com.huawei.quickapp.framework.ui.ViewPoolStrategy;

public class PercentFlexboxViewCreator implements ViewCreator {
    @Override
    public String viewType() {
        return "div";
    }

    @Override
    public View onCreateView(Context context) {
        return new PercentFlexboxLayout(context);
    }

    @Override
    @NonNull
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }
}
