/*
 * Hosts a component in a Yoga-backed flexbox view whose own node, and the node of each child that
 * is not a PercentFlexboxLayout, default to row direction with flex shrink 1. addView keeps the
 * Yoga child order in line with the requested view index. requestLayout and onMeasure reset
 * undeclared width and height on the node to NaN so Yoga sizes them from content. For the view
 * whose id equals a fixed value, layout is computed directly with an exact width and an
 * unconstrained height, and an at-most width is pinned on the node. The flex getters read style
 * values back from the node, and touches also go to an optional gesture listener.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;

/**
 * 弹性布局 for Yoga Node
 */
public class PercentFlexboxLayout extends FastYogaLayout
        implements ComponentHost, GestureHolder {

    public static final String TAG = "PercentFlexboxLayout";

    /**
     * Optional listener; when set, onTouchEvent combines its result with the default handling.
     */
    public ComponentTouchListener gesture;
    /**
     * Bound component; requestLayout and onMeasure use its isWidthDefined and isHeightDefined to
     * decide which node sizes to reset.
     */
    public QAComponent component;

    public PercentFlexboxLayout(Context context) {
        super(context);
        // These defaults match what addView gives plain child nodes, so every node starts as a
        // shrinkable row.
        getYogaNode().setFlexDirection(YogaFlexDirection.ROW);
        getYogaNode().setFlexShrink(1.0f);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        YogaNode parent = getYogaNode();
        // The child's node is looked up only after super.addView; the reorder below assumes that
        // node sits at the end of the parent node's children.
        YogaNode item = getYogaNodeForView(child);

        // -1 或超出范围时，默认往最后一位添加。
        if (index > -1 && index < parent.getChildCount() - 1) {
            // The check above also skips an index equal to the last position, where the node
            // already is. With 3 children after the add, index 1 moves the node from 2 to 1, and
            // index 2 moves nothing.
            parent.removeChildAt(parent.indexOf(item));
            parent.addChildAt(item, index);
        }
        // A nested PercentFlexboxLayout keeps the settings from its own constructor; only other
        // views get row and shrink 1 here.
        if (!(child instanceof PercentFlexboxLayout)) {
            item.setFlexDirection(YogaFlexDirection.ROW);
            item.setFlexShrink(1.0f);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the refreshed drawable state on to the bound component.
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params wrap their content.
        return new FastYogaLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public String getAlignContent() {
        return StyleValueUtils.alignContentToString(getYogaNode());
    }

    public String getAlignItems() {
        return StyleValueUtils.alignItemsToString(getYogaNode());
    }

    public String getAlignSelf() {
        return StyleValueUtils.alignSelfToString(getYogaNode());
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    public String getFlexDirection() {
        return StyleValueUtils.flexDirectionToString(getYogaNode());
    }

    public String getFlexWrap() {
        // Flex wrap is not read like the other properties; the node goes to the unsupportedValue
        // helper instead.
        return StyleValueUtils.unsupportedValue(getYogaNode());
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    public String getJustifyContent() {
        return StyleValueUtils.justifyContentToString(getYogaNode());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // For the view whose id equals this fixed value, layout is computed here rather than by
        // the superclass. The width is exact to the assigned bounds and the height is unspecified,
        // so content decides it; for example, l=0 and r=720 give an exact width of 720.
        if (getId() == 1896483926) {
            this.createLayout(
                    MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.UNSPECIFIED)
            );
            try {
                // Positions are applied from the origin (0, 0). An IndexOutOfBoundsException is
                // logged and layout stops there, without a crash.
                this.applyLayoutRecursive(this.getYogaNode(), 0, 0);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, new StringBuilder().append("onLayout -> IndexOutOfBoundsException")
                    .append(e.getMessage()).toString());
            }
            return;
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a view whose parent is not a FastYogaLayout adjusts its node here; nested ones are
        // left to their parent layout.
        if (!(this.getParent() instanceof FastYogaLayout)) {
            final int yogaWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int yogaHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            final YogaNode yogaNode = this.getYogaNode();

            QAComponent qaComponent = this.component;
            if (qaComponent != null) {
                // Under UNSPECIFIED or AT_MOST, an undeclared width is reset to NaN so that Yoga
                // treats it as auto.
                if ((yogaWidthMode == View.MeasureSpec.UNSPECIFIED || yogaWidthMode == View.MeasureSpec.AT_MOST) && !qaComponent.isWidthDefined()) {
                    yogaNode.setWidth(Float.NaN);
                }
                if ((yogaHeightMode == View.MeasureSpec.UNSPECIFIED || yogaHeightMode == View.MeasureSpec.AT_MOST) && !this.component.isHeightDefined()) {
                    yogaNode.setHeight(Float.NaN);
                }
            }

            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // For the same fixed id, an AT_MOST width above zero becomes a fixed node width and
            // overrides any NaN set above; for example, AT_MOST 1080 sets the width to 1080.
            if (this.getId() == 1896483926 && width > 0 && yogaWidthMode == View.MeasureSpec.AT_MOST) {
                yogaNode.setWidth(width);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean state = super.onTouchEvent(event);
        ComponentTouchListener gesture = this.gesture;
        // The non-short-circuit | makes the listener see every event, even one the default
        // handling already consumed.
        return gesture != null ? (state | gesture.onTouch(event)) : state;
    }

    @Override
    public void requestLayout() {
      YogaNode yogaNode = getYogaNode();
      // Nothing is reset while the view is unbound, has no node, or is GONE.
      if(component != null && yogaNode != null && getVisibility() != View.GONE) {
        // style or attrs没有定义width和height情况下，才需要将width和height属性值设置为Float.NaN
        if(!component.isWidthDefined()) {
          yogaNode.setWidth(Float.NaN);
        }
        if(!component.isHeightDefined()) {
          yogaNode.setHeight(Float.NaN);
        }
      }
      // Node sizes are reset before the superclass request, so the next pass uses them.
      super.requestLayout();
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
