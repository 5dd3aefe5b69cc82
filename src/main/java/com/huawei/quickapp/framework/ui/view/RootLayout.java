/*
 * Root container that passes touch events to gesture handling and sizes children by percentage. A
 * ComponentTouchListener stored through setGesture decides, in dispatchTouchEvent, whether
 * TouchEventMgr sees each event. The listener also gets the events that reach this view's
 * onTouchEvent. On each measure pass, children that use the nested LayoutParams have their width
 * or height rewritten from the parent's measure spec.
 */
package com.huawei.quickapp.framework.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ChannelConfig;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.TouchEventMgr;

public class RootLayout extends RelativeLayout implements GestureHolder {

    private ComponentTouchListener mGesture;

    public RootLayout(Context context) {
        super(context);

        // The accessibility description comes from the channel config when there is one; otherwise
        // it is cleared.
        ChannelConfig config = AppEnvironment.instance.getConfig();
        if (config != null) {
            setContentDescription(config.getAccessibilityDescription());
        } else {
            setContentDescription(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // TouchEventMgr sees events only while a listener is set and not intercepting; normal
        // dispatch to children always follows.
        if (this.mGesture != null && !this.mGesture.isInterceptingTouch()) {
            TouchEventMgr.INST.dispatchTouchEvent(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public ComponentTouchListener getGesture() {
        return this.mGesture;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) lp;
            // Percentages are fractions of the spec size, so 0.5 against 1080 gives 540; negative
            // values such as the -1 default leave the size alone. The new size is written into the
            // child's params before super.onMeasure runs.
            if (layoutParams.percentWidth >= 0) {
                lp.width = Math.round(layoutParams.percentWidth * MeasureSpec.getSize(widthMeasureSpec));
            }
            if (layoutParams.percentHeight >= 0) {
                lp.height = Math.round(layoutParams.percentHeight * MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (this.mGesture != null) {
            // The listener is called for each event that reaches this view, and a true result from
            // either side marks the event handled.
            result = result | this.mGesture.onTouch(event);
        }
        return result;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.mGesture = gesture;
    }

    /**
     * RelativeLayout params with optional percentage sizes that onMeasure reads.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public float percentHeight;
        public float percentWidth;

        /**
         * The params given at construction, returned as is by getSourceLayoutParams.
         */
        private ViewGroup.LayoutParams sourceLayoutParams;

        public LayoutParams(int w, int h, ViewGroup.LayoutParams sourceLayoutParams) {
            super(w, h);
            // -1 means no percentage, so onMeasure keeps the given size.
            this.percentWidth = -1;
            this.percentHeight = -1;
            this.sourceLayoutParams = sourceLayoutParams;
        }

        public ViewGroup.LayoutParams getSourceLayoutParams() {
            return this.sourceLayoutParams;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.percentWidth = -1;
            this.percentHeight = -1;
            this.sourceLayoutParams = source;
        }
    }
}
