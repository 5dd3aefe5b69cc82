/*
 * Adds callbacks for a view being shown or hidden to those of BaseViewListener.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewEventListener extends BaseViewListener {
    void onViewShown(@NonNull View shownView);

    void onViewHidden(@NonNull View hiddenView);
}
