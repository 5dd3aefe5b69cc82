/*
 * Frame layout that hosts one AdNativeRealView filling its whole area on behalf of an AdNativeView
 * component. As a ComponentHost it keeps the component, and as a GestureHolder it keeps the touch
 * listener. It also passes that listener on to the component's real view when the view exists.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.api.component.AdNativeView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class AdNativeHostView extends FrameLayout implements ComponentHost, GestureHolder {
    public ComponentTouchListener gesture;
    public AdNativeView nativeView;

    public AdNativeHostView(@NonNull Context context) {
        super(context);
    }


    /**
     * Removes any previous child first, so at most one real view is attached. Passing null just
     * empties the host.
     */
    public void attachRealView(AdNativeRealView view) {
        this.removeAllViews();
        if (view != null) {
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public QAComponent getComponent() {
        return nativeView;
    }

    @Override
    public void setComponent(QAComponent component) {
        // Components that are not AdNativeView are ignored, and the previously stored one stays.
        if (component instanceof AdNativeView) {
            nativeView = (AdNativeView) component;
        }
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
        // Forwards only when the component and its real view both exist. Otherwise the listener is
        // only stored here.
        if (nativeView != null && nativeView.getRealView() != null) {
            nativeView.getRealView().setGesture(gesture);
        }
    }
}
