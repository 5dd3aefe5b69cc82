package com.huawei.fastapp;

import android.view.View;

import com.huawei.quickapp.framework.ui.component.QAComponent;

public class ComponentStateUtils {

    /**
     * set the checked and focus state of the view to the component
     * @param view view whose drawable state is read
     * @param comp component to update
     */
    public static void syncDrawableState(View view, QAComponent comp) {
        // A null component is a no-op. The view must not be null.
        if (comp == null) {
            return;
        }
        int[] states = view.getDrawableState();
        boolean checked = false;
        boolean focus = false;
        for (int state : states) {
            if (state == android.R.attr.state_checked) {
                checked = true;
            }
            if (state == android.R.attr.state_focused) {
                focus = true;
            }
        }
        // Both states are sent on every call, including false, so a previous checked or focus
        // state is cleared.
        comp.onStateChanged("checked", checked);
        comp.onStateChanged("focus", focus);
    }
}
