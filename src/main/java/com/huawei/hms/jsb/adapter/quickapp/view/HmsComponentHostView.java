/*
 * FrameLayout that hosts remotely supplied views inside a quick-app component. It stores the
 * owning component and a touch listener set by callers, and addRemoteView appends a child that
 * fills the layout. Both are plain fields, so each getter returns null until its setter has been
 * called.
 */
package com.huawei.hms.jsb.adapter.quickapp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.hms.jsb.sdk.utils.Logger;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * HmsComponentHostView
 */
public class HmsComponentHostView extends FrameLayout implements ComponentHost, GestureHolder {

    private static final String TAG = "QUICKAPP";

    private ComponentTouchListener gesture;

    private QAComponent component;

    public HmsComponentHostView(Context context) {
        super(context);
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    /**
     * set the touch listener
     *
     * @param window ComponentTouchListener
     */
    @Override
    public void setGesture(ComponentTouchListener window) {
        this.gesture = window;
    }

    public void addRemoteView(View view) {
        Logger.i(TAG, "add remote view begin, view is: " + view);
        // A null view is skipped, with only the log lines as a trace. Repeated calls stack further
        // children in the frame rather than replacing the earlier one.
        if (view != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(view, params);
        }
        Logger.i(TAG, "add remote view end");
    }

}
