/*
 * Serves the framework's view creation as a ViewCreator: viewType is the key that selects this
 * creator, onCreateView builds a new view on each call, and strategy tells the framework how to
 * pool those views.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.PercentFrameLayout;
import com.huawei.quickapp.framework.ui.SimplePoolStrategy;
import com.huawei.quickapp.framework.ui.ViewCreator;
import com.huawei.quickapp.framework.ui.ViewPoolStrategy;

/**
 * Builds PercentFrameLayout views for "stack" elements (the view pool fills them ahead with "div").
 */
public class LayoutViewCreator implements ViewCreator {
    @Override
    public String viewType() {
        // Elements of any other type never reach this creator.
        return "stack";
    }

    @Override
    public View onCreateView(Context context) {
        return new PercentFrameLayout(context);
    }

    @Override
    @NonNull
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }
}
