/*
 * Hosts an AdTemplate component inside an HMS ads NativeView, linking view and component through
 * ComponentHost, and routes touches to a gesture listener. Touches are swallowed when no gesture
 * listener is set, or when a down event arrives while the template's style check fails. Otherwise
 * the listener sees each event before normal view dispatch. Detaching from the window clears the
 * template's binding status.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.api.component.AdTemplate;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class AdNativeTemplateHostView extends NativeView implements ComponentHost, GestureHolder {
    public static final String TAG = "AdNativeTemplateHostView";
    public AdTemplate adTemplate;
    public ComponentTouchListener gesture;

    public AdNativeTemplateHostView(@NonNull Context context) {
        super(context);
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
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so child views never receive it while no gesture
        // listener is attached.
        if (gesture == null) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (adTemplate != null && !adTemplate.checkStyle()) {
                return true;
            }
        }
        // The listener runs before super, so it sees the event even if a child consumes it.
        gesture.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        FastLogUtils.iF(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (adTemplate != null) {
            // Runs after super has finished detaching, so the template is unbound only once the
            // view is off the window.
            adTemplate.clearBindStatus();
        }
    }

    @Override
    public void setComponent(QAComponent component) {
        // Components that are not an AdTemplate are ignored, leaving any earlier template in
        // place.
        if (component instanceof  AdTemplate) {
            this.adTemplate = (AdTemplate) component;
        }
    }
}
