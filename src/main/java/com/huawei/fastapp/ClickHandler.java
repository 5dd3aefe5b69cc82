/*
 * Click listener that, on any click of its view, dismisses and then releases the DialogHolder
 * passed in.
 */
package com.huawei.fastapp;

import android.view.View;

import sdk.ui.widget.dialog.base.DialogHolder;

public class ClickHandler implements View.OnClickListener {

    public final DialogHolder actions;

    public ClickHandler(final DialogHolder actions) {
        this.actions = actions;
    }

    @Override
    public void onClick(final View view) {
        actions.dismiss();
        actions.release();
    }
}
