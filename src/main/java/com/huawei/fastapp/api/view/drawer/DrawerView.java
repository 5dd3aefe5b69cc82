/*
 * Lays out a drawer container whose navigation panels are held between 20% and 80% of the
 * container's width. On each measure pass, onMeasure reads the children of the component set
 * through setComponent, clamps the width of every DrawerNavigation child, copies that width into
 * its Yoga node when the host is a FastYogaLayout, and then lets DrawerLayout measure with exact
 * specs.
 */
package com.huawei.fastapp.api.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.PercentMeasureUtils;
import com.huawei.fastapp.api.component.drawer.DrawerNavigation;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;

/**
 * Drawer view
 *
 */
public class DrawerView extends DrawerLayout implements ComponentHost {
    public static final float minWidthRatio = 0.2f;
    public static final float maxWidthRatio = 0.8f;
    /**
     * Set through setComponent; onMeasure reads its children, so it must be set before the first
     * measure pass.
     */
    public QAComponent<DrawerView> component;

    public DrawerView(@NonNull Context context) {
        super(context);
    }

    public DrawerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public QAComponent getComponent() {
        return this.component;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        QAVContainer component = ActivityUtils.castTo(this.component, QAVContainer.class, true);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // For a 1000 px width the bounds are 200 and 800, so a drawer declared at 900 becomes 800
        // and one at 100 becomes 200.
        int leftMinWidth = Math.round(measuredWidth * minWidthRatio);
        int leftMaxWidth = Math.round(measuredWidth * maxWidthRatio);
        PercentMeasureUtils.measurePercent(widthMeasureSpec, heightMeasureSpec, component);
        for (int i = 0; i < component.getChildCount(); i++) {
            QAComponent childComponent = component.getChildAt(i);
            if (childComponent instanceof DrawerNavigation) {
                View child = childComponent.getHost();
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // keep the drawer width between the min and max ratio of the total width
                layoutParams.width = Math.max(layoutParams.width, leftMinWidth);
                layoutParams.width = Math.min(layoutParams.width, leftMaxWidth);
                // The Yoga node is updated as well so the drawer's own layout uses the clamped
                // width instead of its declared one.
                if (child instanceof FastYogaLayout) {
                    ((FastYogaLayout) child).getYogaNode().setWidth(layoutParams.width);
                }
            }
        }
        // The size of each spec is kept but the mode is forced to EXACTLY, because DrawerLayout
        // refuses to measure with any other mode.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }
}
