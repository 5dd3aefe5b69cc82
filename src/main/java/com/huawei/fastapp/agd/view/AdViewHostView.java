/*
 * Screens every touch on a hosted ad component before passing it on, so ad clicks are only
 * accepted when the host view passes a series of checks. On ACTION_DOWN it runs, in order, a
 * click-through check, an opacity check, two scale checks, an overlap check and an on-screen
 * check, each reported through ComponentValidControlUtils.reportAndCheck. When a report returns
 * true, the touch is consumed before the gesture listener or the child views see it. setComponent
 * and setGesture must be called first, because dispatchTouchEvent relies on the fields they fill.
 */
package com.huawei.fastapp.agd.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.agd.component.AdView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

public class AdViewHostView extends FrameLayout implements ComponentHost, GestureHolder {

    public static final String TAG = "AdView";

    /**
     * Filled only by setComponent when it receives an AdView; the ACTION_DOWN checks and the
     * background reset skip themselves while it is null.
     */
    public AdView adView;
    /**
     * Touch listener that gets each event before the children do; while it is null, every touch is
     * swallowed.
     */
    public ComponentTouchListener gesture;

    /**
     * Set only by setContentView when it gets a non-null view; it is the target of the
     * click-through test.
     */
    public View contentView;
    /**
     * Background colour applied to the ad on each press; it flips between the two literals
     * whenever a press passes through contentView.
     */
    public String bgColor = "#aeb108";

    public AdViewHostView(@NonNull Context context) {
        super(context);
    }


    /**
     * 设置中间的内容挂载点
     *
     * @param contentView 内容
     */
    public void setContentView(View contentView) {
        // Clears any previous child first, so the host holds at most one content view. Passing
        // null empties the host but leaves the old contentView field in place.
        removeAllViews();
        if (contentView != null) {
            this.contentView = contentView;
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * dispatchTouchEvent
     *
     * @param ev event
     * @return whether the event was consumed
     */
    @SuppressWarnings("squid:S1142")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no gesture listener, the event is reported as handled and super is never called, so
        // child views receive nothing.
        if (gesture == null) {
            return true;
        }

        // The validity checks run only on the first event of a gesture. Returning true there keeps
        // the whole gesture away from the listener and the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && adView != null) {
            // While the ad is showing and the key check returns true, each press paints the
            // current bgColor. ACTION_UP or ACTION_CANCEL later restores the resource colour.
            if (ComponentValidControlUtils.isComponentBlockedByKey(adView.getContext(), "f_a_v_s_check")) {
                if (adView.isAdShowing()) {
                    adView.setBackgroundColor(bgColor);
                }
            }
            if (adView.isAdShowing() && ComponentValidControlUtils.isComponentBlockedByKey(adView.getContext(),
                    "f_a_v_s_check")) {
                if (ComponentValidControlUtils.isClickThroughView((Activity) adView.getContext(), contentView, ev)) {
                    // The colour used on the next press is toggled here. For example, "#aeb108"
                    // becomes "#ff02f2", and a second click-through turns it back to "#aeb108".
                    bgColor = TextUtils.equals(bgColor, "#aeb108") ? "#ff02f2" : "#aeb108";
                    // A true result blocks the ad action. A false result lets the press carry on
                    // to the remaining checks.
                    if (ComponentValidControlUtils.reportAndCheck("f_b_c_s_check",
                            "-9", "AdView",
                            adView.getInstance(), adView.getSlotId())) {
                        FastLogUtils.eF(TAG, "ad-view check bg color invalid,ad action failed");
                        return true;
                    }
                }
            }
            // Unlike the click-through check above, this check and the ones after it do not depend
            // on isAdShowing.
            if (!ComponentValidControlUtils.hasOpaqueChain(this, 1.0f)) {
                if (ComponentValidControlUtils.reportAndCheck("f_a_v_s_check",
                        "-1", "AdView",
                        adView.getInstance(), adView.getSlotId())) {
                    FastLogUtils.eF(TAG, "ad-view opacity invalid,ad action failed");
                    return true;
                }
            }
            // Each failed check reports its own code ("-1", "-6", "-8", "-4", "-10"), so a report
            // tells which rule failed.
            if (!ComponentValidControlUtils.hasValidScaleChain(this)) {
                if (ComponentValidControlUtils.reportAndCheck("f_a_v_s_check",
                        "-6", "AdView",
                        adView.getInstance(), adView.getSlotId())) {
                    FastLogUtils.eF(TAG, "ad-view scale opacity invalid,ad action failed");
                    return true;
                }
            }
            if (!ComponentValidControlUtils.isScaleWithinRange(this)) {
                if (ComponentValidControlUtils.reportAndCheck("f_a_v_s_check",
                    "-8", "AdView",
                        adView.getInstance(), adView.getSlotId())) {
                    FastLogUtils.eF(TAG, "ad-view scale limit invalid,ad action failed");
                    return true;
                }
            }
            if (ComponentValidControlUtils.isOverlapped(this)) {
                if (ComponentValidControlUtils.reportAndCheck("f_a_v_s_check",
                        "-4", "AdView",
                        adView.getInstance(), adView.getSlotId())) {
                    FastLogUtils.eF(TAG, "ad-view is covered , ad action failed");
                    return true;
                }
            }

            // This report sends the screen position instead of the slot id, formatted as "x,y",
            // for example "120,340".
            if (!ComponentValidControlUtils.isViewInScreen(this, adView.getContext())) {
                int[] loc = ComponentValidControlUtils.getLocationOnScreen(this);
                if (ComponentValidControlUtils.reportAndCheck("f_a_v_s_check",
                        "-10", "AdView",
                        adView.getInstance(), loc[0] + "," + loc[1])) {
                    FastLogUtils.eF(TAG, "ad-view check position invalid,ad action failed");
                    return true;
                }
            }
        }

        // Restores the background on release or cancel, undoing the bgColor painted on press.
        if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
            if (adView != null) {
                if (ComponentValidControlUtils.isComponentBlockedByKey(adView.getContext(), "f_a_v_s_check")) {
                    if (adView.isAdShowing()) {
                        adView.setBackgroundColor(adView.getContext().getResources().getColor(R.color.ad_component_webview_bg));
                    }
                }
            }
        }

        // The listener sees the event before the children, and only for events that got past the
        // checks.
        gesture.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setComponent(QAComponent component) {
        // A component that is not an AdView is ignored, and the previously stored adView stays.
        if (component instanceof AdView) {
            adView = (AdView) component;
        }
    }

    @Override
    public QAComponent getComponent() {
        return adView;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }
}
