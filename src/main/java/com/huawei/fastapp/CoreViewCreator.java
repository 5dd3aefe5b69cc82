/*
 * A ViewCreator for the framework's view pool: it names the element type it serves, builds a new
 * view on the given context for each call, and returns the shared strategy from
 * SimplePoolStrategy.get().
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.quickapp.framework.ui.SimplePoolStrategy;
import com.huawei.quickapp.framework.ui.ViewCreator;
import com.huawei.quickapp.framework.ui.ViewPoolStrategy;

/**
 * Builds FlexImageView views for "image" elements (Image takes them from the instance view pool).
 */
public class CoreViewCreator implements ViewCreator {
    @Override
    public String viewType() {
        // The type string under which this creator's views are pooled and looked up.
        return "image";
    }

    @Override
    public View onCreateView(Context context) {
        return new FlexImageView(context);
    }

    @Override
    @NonNull
    public ViewPoolStrategy strategy() {
        return SimplePoolStrategy.get();
    }
}
