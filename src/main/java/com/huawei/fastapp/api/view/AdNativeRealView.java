/*
 * NativeView subclass that vets each touch before the ad SDK view handles it. On ACTION_DOWN it
 * runs four checks in order: the click style, the extended style, the on-screen position and the
 * click-through background. A failed check is logged and the event is swallowed. Events that pass
 * go to NativeView's own handling and then to the gesture delegate. onChildTouchEvent applies the
 * same checks to touches coming from child components, but it skips the background check for Video
 * children and never calls the delegate.
 */
package com.huawei.fastapp.api.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.api.component.AdNativeView;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.quickapp.framework.ui.component.QAComponent;

public class AdNativeRealView extends NativeView {
    public ComponentTouchListener gestureDelegate;
    public AdNativeView adView;

    public AdNativeRealView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down events are checked; the move and up events of the same gesture are not checked
        // again. adView must already be set through setComponent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!adView.checkStyle("_click")) {
                FastLogUtils.eF("AdNativeView", "view check style invalid,ad action failed");
                return true;
            }
            if (!adView.checkStylePlus()) {
                FastLogUtils.eF("AdNativeView", "view check style invalid,ad action failed");
                return true;
            }
            // The position check runs only when the host view is not on screen. The view's screen
            // coordinates are passed as "x,y", for example "120,340", and needIntercept decides
            // whether to block.
            if (!ComponentValidControlUtils.isViewInScreen(adView.getHostView(), adView.getContext())) {
                int arr[] = ComponentValidControlUtils.getLocationOnScreen(this);
                if (adView.needIntercept("f_p_o_s_check", "-10", arr[0] + "," + arr[1])) {
                    FastLogUtils.eF("AdNativeView", "view check position invalid,ad action failed");
                    return true;
                }
            }
            // Casts the component's context to Activity, so that context must be an Activity.
            if (ComponentValidControlUtils.isClickThroughView( (Activity) adView.getContext(), this, event)) {
                if(adView.needIntercept("f_b_c_s_check", "-9", adView.getSlotId())){
                    FastLogUtils.eF("AdNativeView", "view check bg color invalid,ad action failed");
                    return true;
                }
            }
        }

        // ORs the SDK result with the delegate's, so the event counts as consumed if either one
        // handles it. The delegate runs even when super returns false.
        boolean the = super.onTouchEvent(event);
        if (gestureDelegate != null) {
            the |= gestureDelegate.onTouch(event);
        }
        return the;
    }

    /**
     * Returns nothing, so a failed check simply drops the event before it reaches NativeView.
     */
    public void onChildTouchEvent(MotionEvent event, QAComponent component) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!adView.checkStyle("_click")) {
                FastLogUtils.eF("AdNativeView", "child view check style invalid,ad action failed");
                return;
            }
            if (!adView.checkStylePlus()) {
                FastLogUtils.eF("AdNativeView", "child view check style invalid,ad action failed");
                return;
            }

            if (!ComponentValidControlUtils.isViewInScreen(adView.getHostView(), adView.getContext())) {
                int arr[] = ComponentValidControlUtils.getLocationOnScreen(this);
                if (adView.needIntercept("f_p_o_s_check", "-10", arr[0] + "," + arr[1])) {
                    FastLogUtils.eF("AdNativeView", "child view check position invalid,ad action failed");
                    return;
                }
            }
            // Video children skip the click-through check. They still face the style and position
            // checks above.
            if (component instanceof Video) {
                //暂时不处理
            } else {
                if (ComponentValidControlUtils.isClickThroughView((Activity) adView.getContext(), this, event)) {
                    if(adView.needIntercept("f_b_c_s_check", "-9", adView.getSlotId())){
                        FastLogUtils.eF("AdNativeView", "child view check bg color invalid,ad action failed");
                        return;
                    }
                }
            }
        }
        // Reached when every check passes or the event is not a down.
        super.onTouchEvent(event);
    }


    public void setComponent(QAComponent component) {
        if (component instanceof AdNativeView) {
            adView = (AdNativeView) component;
        }
    }


    public void setGesture(ComponentTouchListener gesture) {
        gestureDelegate = gesture;
    }


}
