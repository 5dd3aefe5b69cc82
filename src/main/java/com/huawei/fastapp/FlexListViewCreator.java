/*
 * Supplies list views to the view framework: for the type "list" it creates a FlexRecyclerView
 * bound to the given context and provides a simple pooling strategy.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.FlexRecyclerView;

import com.huawei.quickapp.framework.ui.SimplePoolStrategy;
import com.huawei.quickapp.framework.ui.ViewCreator;
import com.huawei.quickapp.framework.ui.ViewPoolStrategy;

/**
 * FlexListViewCreator
 */
public class FlexListViewCreator implements ViewCreator {

    /**
     * constant for creating a list view
     */
    private static final String FLEX_LIST_VIEW_TYPE = "list";

    @Override
    @NonNull
    public ViewPoolStrategy strategy() {
        // A new strategy object is created on each call.
        return new SimplePoolStrategy(4);
    }

    @Override
    public String viewType() {
        return FLEX_LIST_VIEW_TYPE;
    }

    @Override
    public View onCreateView(Context context) {
        // Each call builds a fresh view, and the creator keeps no state between calls.
        return new FlexRecyclerView(context);
    }
}
