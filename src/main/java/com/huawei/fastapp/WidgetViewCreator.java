/*
 * Registers one kind of view with the framework's view creation: the type key, a way to build a
 * fresh view, and the pool strategy that decides how built views are kept.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.PercentTabLayout;
import com.huawei.quickapp.framework.ui.SimplePoolStrategy;
import com.huawei.quickapp.framework.ui.ViewCreator;
import com.huawei.quickapp.framework.ui.ViewPoolStrategy;

/**
 * Builds PercentTabLayout views for "tab-bar" elements (the view pool fills them ahead).
 */
public class WidgetViewCreator implements ViewCreator {
    @Override
    public String viewType() {
        // The key that ties this creator to its element type.
        return "tab-bar";
    }

    @Override
    public View onCreateView(Context context) {
        // Each call builds a new, unattached view from the given context.
        return new PercentTabLayout(context);
    }

    @Override
    @NonNull
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }
}
