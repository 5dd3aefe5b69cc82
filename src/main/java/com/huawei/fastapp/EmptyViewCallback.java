/*
 * Implements ViewActionListener with empty attach, detach and click handlers, for callers that
 * need a listener but no reaction.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

public class EmptyViewCallback implements ViewActionListener {

    @Override
    public void onViewAttached(@NonNull View view) {

    }

    @Override
    public void onViewDetached(@NonNull View view) {

    }

    @Override
    public void onViewClicked(@NonNull View view) {

    }
}
