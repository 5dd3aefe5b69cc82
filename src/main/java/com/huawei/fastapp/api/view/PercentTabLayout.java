/*
 * A material TabLayout with its press ripple made transparent. It hosts a container component and
 * sizes that component's children by percentage before each measure. Each child view with layout
 * params gets a pixel size derived from an exact parent spec, and the same size is copied into the
 * child's Yoga node when it has one. Touches also go to an optional gesture listener.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;
import com.google.android.material.tabs.TabLayout;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;

public class PercentTabLayout extends TabLayout implements ComponentHost, GestureHolder {
    public ComponentTouchListener gesture;
    public QAComponent component;

    public PercentTabLayout(Context context) {
        this(context, null);
    }

    public PercentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A transparent ripple color keeps tab presses from showing a ripple.
        setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent sizing runs only when the bound component is a container.
        if(component instanceof QAVContainer){
            applyPercentSizes(widthMeasureSpec, heightMeasureSpec, (QAVContainer)component);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void applyPercentSizes(int widthMeasureSpec, int heightMeasureSpec, QAVContainer container) {
        if (container != null) {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                QAComponent child = container.getChildAt(i);
                View childView = child.getHostView();
                // Children without a host view or layout params are skipped.
                if (childView == null || childView.getLayoutParams() == null) {
                    continue;
                }
                YogaNode childNode = null;
                // Only FastYogaLayout children have a node to update; other children get their
                // layout params set and nothing more.
                if (childView instanceof FastYogaLayout) {
                    FastYogaLayout yogaLayout = (FastYogaLayout) childView;
                    childNode = yogaLayout.getYogaNode();
                }
                final ViewGroup.LayoutParams params = childView.getLayoutParams();

                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                float percentWidth = child.getPercentWidth();
                // Applied only for a non-negative percent under an EXACTLY spec. For example, a
                // width of 1000 with percent 0.25 gives 250, and the int cast truncates, so 0.3335
                // gives 333.
                if (percentWidth >= 0 && View.MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                    params.width = (int) (width * percentWidth);
                    if (null != childNode) {
                        // The node gets the same pixel width as the params, so Yoga and the view
                        // agree.
                        childNode.setWidth(params.width);
                    }
                }

                int height = MeasureSpec.getSize(heightMeasureSpec);
                float percentHeight = child.getPercentHeight();
                // Height follows the same rule against the height spec; AT_MOST or UNSPECIFIED
                // leaves the params unchanged.
                if (percentHeight >= 0 && View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                    params.height = (int) (height * percentHeight);
                    if (null != childNode) {
                        childNode.setHeight(params.height);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean state = super.onTouchEvent(event);
        // The non-short-circuit | makes the listener receive every event whatever the default
        // result.
        return gesture != null ? (state | gesture.onTouch(event)) : state;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }
}
