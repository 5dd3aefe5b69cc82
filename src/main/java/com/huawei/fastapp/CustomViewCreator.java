/*
 * A ViewCreator keyed by a type string: it builds a new TabContentView on the given context for
 * each call and returns the shared SimplePoolStrategy singleton for pooling.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.TabContentView;
import com.huawei.quickapp.framework.ui.SimplePoolStrategy;
import com.huawei.quickapp.framework.ui.ViewCreator;
import com.huawei.quickapp.framework.ui.ViewPoolStrategy;

/**
 * Builds TabContentView views for "tab-content" elements (the view pool fills them ahead).
 */
public class CustomViewCreator implements ViewCreator {
    @Override
    public String viewType() {
        // The type string under which this creator's views are pooled and looked up.
        return "tab-content";
    }

    @Override
    public View onCreateView(Context context) {
        return new TabContentView(context);
    }

    @Override
    @NonNull
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }
}
