/*
 * NativeView subclass that gates every touch in an ad template before dispatching it to its
 * children. With no gesture delegate set, all events are swallowed and the children get nothing.
 * On ACTION_DOWN, if a template is set, it checks the style, then the on-screen position, then the
 * click-through background, and swallows the event on the first failure. Otherwise the delegate
 * sees the event before normal dispatch. Detaching from the window clears the template's bind
 * status.
 */
package com.huawei.fastapp.api.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.api.component.AdTemplate;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.quickapp.framework.ui.component.QAComponent;

public class AdTemplateView extends NativeView {
    public static final String TAG = "AdTemplateHostView";
    public ComponentTouchListener gestureDelegate;
    public AdTemplate adTemplate;

    public AdTemplateView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without dispatching blocks every touch, including those for child views,
        // until setGesture is called.
        if (gestureDelegate == null) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Without a template no checks run, and the event goes straight to the delegate and
            // dispatch.
            if (adTemplate != null) {
                if (!adTemplate.checkStyle()) {
                    FastLogUtils.eF("AdTemplate", "view check style invalid,ad action failed");
                    return true;
                }
                // Only an off-screen host triggers the position check. needIntercept receives the
                // screen coordinates as "x,y" and decides.
                if (!ComponentValidControlUtils.isViewInScreen(adTemplate.getHost(), adTemplate.getContext())) {
                    int arr[] = ComponentValidControlUtils.getLocationOnScreen(this);
                    if (adTemplate.needIntercept("f_p_o_s_check", "-10", arr[0] + "," + arr[1])) {
                        FastLogUtils.eF("AdTemplate", "view check position invalid,ad action failed");
                        return true;
                    }
                }
                // Casts the template's context to Activity, so that context must be an Activity.
                if (ComponentValidControlUtils.isClickThroughView((Activity) adTemplate.getContext(), this, ev)) {
                    if(adTemplate.needIntercept("f_b_c_s_check", "-9", adTemplate.getSlotId())){
                        FastLogUtils.eF("AdTemplate", "view check bg color invalid,ad action failed");
                        return true;
                    }
                }
            }
        }
        // The delegate's result is ignored, and the return value comes only from normal dispatch.
        gestureDelegate.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        FastLogUtils.iF(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (adTemplate != null) {
            // Runs after the superclass detach, and only when a template was set.
            adTemplate.clearBindStatus();
        }
    }

    public void setComponent(QAComponent component) {
        if (component instanceof AdTemplate) {
            adTemplate = (AdTemplate) component;
        }
    }

    public void setGesture(ComponentTouchListener gesture) {
        gestureDelegate = gesture;
    }
}
