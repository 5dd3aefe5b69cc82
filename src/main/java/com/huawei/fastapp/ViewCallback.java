package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface ViewCallback {

    /**
     * Called when the view has been loaded.
     */

    void onViewReady(@NonNull View view);
}
