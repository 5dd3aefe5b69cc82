/*
 * Forwards touch events of a tab page to the swipe delegate of the component hosting it, then lets
 * the scroll view handle them as usual. The delegate and instance are looked up on ACTION_DOWN and
 * kept for the rest of the gesture.
 */
package com.huawei.fastapp.api.component.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.ui.view.SwipeDelegate;

public class TabItemScrollView extends ScrollView {

    QASDKInstance instance;
    SwipeDelegate swipeDelegate = null;

    public TabItemScrollView(Context context) {
        super(context);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The lookup happens only on ACTION_DOWN, not on each move event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = null;
                // Only a ViewPager parent that is also a ComponentHost supplies a delegate.
                if (getParent() instanceof ViewPager) {
                    parent = getParent();
                }

                if (parent instanceof ComponentHost) {
                    swipeDelegate = ((ComponentHost) parent).getComponent().getSwipeDelegate();
                    instance = ((ComponentHost) parent).getComponent().getInstance();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cleared on cancel; other actions keep the delegate from the last lookup.
                swipeDelegate = null;
                break;
        }

        if (swipeDelegate != null) {
            swipeDelegate.onTouchEvent(instance, ev);
        }

        // Forwarding does not consume the event, so scrolling still runs.
        return super.onTouchEvent(ev);
    }

}
