/*
 * Frame layout that hosts one AdTemplateView filling its area for an AdTemplate component. It
 * stores the component and a touch listener, and forwards the listener to the template's real view
 * once that view exists. Its own touch handling always claims ACTION_DOWN. That keeps the rest of
 * the gesture coming to this view and gives the stored listener every event.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.api.component.AdTemplate;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class AdTemplateHostView extends FrameLayout implements ComponentHost, GestureHolder {

    public AdTemplate adTemplate;
    public ComponentTouchListener gesture;

    public AdTemplateHostView(@NonNull Context context) {
        super(context);
    }

    /**
     * Clears old children first, so only one template view is attached. Passing null leaves the
     * host empty.
     */
    public void attachTemplateView(AdTemplateView view) {
        this.removeAllViews();
        if (view != null) {
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public QAComponent getComponent() {
        return adTemplate;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void setComponent(QAComponent component) {
        // Other component types are ignored, and the stored template stays unchanged.
        if (component instanceof AdTemplate) {
            adTemplate = (AdTemplate) component;
        }
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
        // The listener reaches the real view only if the template and its view already exist.
        if (adTemplate != null && adTemplate.getRealView() != null) {
            adTemplate.getRealView().setGesture(gesture);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean the = super.onTouchEvent(ev);

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Forcing true on down claims the gesture even when the frame layout would not.
                // Without it, the later move and up events would not come to this view.
                the = true;
                break;
        }

        if (gesture != null) {
            // The listener sees every event, and its result can only add to the consumed flag.
            the |= gesture.onTouch(ev);
        }

        return the;
    }
}
