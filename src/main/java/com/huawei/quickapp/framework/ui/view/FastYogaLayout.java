/*
 * This layout keeps child views and their yoga nodes in step. Each add records the node in
 * mYogaNodes and attaches it under this layout's node if it has no owner, and each remove detaches
 * it again. Only a root layout (one whose parent is not a FastYogaLayout) computes the tree during
 * measure. Nested layouts report the size their node received. onLayout walks the node tree and
 * measures each child view exactly to its node's size before placing it. Leaf views are measured
 * through ViewMeasureFunction when Yoga calls for it.
 */
package com.huawei.quickapp.framework.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A container whose children are placed by flexbox: each child has a yoga node under this layout's node
 * (a nested FastYogaLayout brings its own node); the outermost layout computes the tree and every layout
 * places its children where their nodes say.
 */
public class FastYogaLayout extends ViewGroup {
    /**
     * This layout's own node, with this view as its data, so a parent's layout walk finds this
     * view on it.
     */
    private final YogaNode mYogaNode;
    private final Map<View, YogaNode> mYogaNodes = new HashMap<>();
    /**
     * These flags record that width or max width came from a measure spec. A later pass can then
     * reset that value to NaN without clearing a width set some other way.
     */
    private boolean mWidthFromSpec;
    private boolean mMaxWidthFromSpec;

    public FastYogaLayout(Context context) {
        super(context);
        mYogaNode = YogaNodeFactory.create();
        mYogaNode.setData(this);
    }

    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    public YogaNode getYogaNodeForView(View view) {
        return mYogaNodes.get(view);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        YogaNode node;
        // A nested layout brings its own node with its subtree and gets no measure function, since
        // its size comes from its children.
        if (child instanceof FastYogaLayout) {
            node = ((FastYogaLayout) child).getYogaNode();
        } else {
            // A view added again reuses its recorded node, which keeps the style already set on
            // it.
            node = mYogaNodes.containsKey(child) ? mYogaNodes.get(child) : YogaNodeFactory.create();
            node.setData(child);
            node.setMeasureFunction(new ViewMeasureFunction());
        }
        addView(child, node, index, params);
    }

    /**
     * Adds the child with the node the caller built for it.
     */
    public void addView(View child, YogaNode node, int index) {
        addView(child, node, index, child.getLayoutParams() != null ? child.getLayoutParams()
                : generateDefaultLayoutParams());
    }

    private void addView(View child, YogaNode node, int index, ViewGroup.LayoutParams params) {
        mYogaNodes.put(child, node);
        // An out-of-range index, including the -1 that addView(child) passes, appends the node
        // after all existing children.
        int position = index < 0 || index > mYogaNode.getChildCount() ? mYogaNode.getChildCount() : index;
        // A node that already has an owner stays with that owner and is not attached here.
        if (node.getOwner() == null) {
            mYogaNode.addChildAt(node, position);
        }
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        removeNodeOf(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The node is found from the view before super removes it, while getChildAt still returns
        // the child.
        removeNodeOf(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        // All nodes are detached first, while the children can still be looked up by index.
        for (int i = 0; i < getChildCount(); i++) {
            removeNodeOf(getChildAt(i));
        }
        super.removeAllViews();
    }

    private void removeNodeOf(View view) {
        // Only nodes owned by this layout's node are detached. A node owned elsewhere is only
        // dropped from the map.
        YogaNode node = view == null ? null : mYogaNodes.remove(view);
        if (node != null && node.getOwner() == mYogaNode) {
            int i = mYogaNode.indexOf(node);
            if (i >= 0) {
                mYogaNode.removeChildAt(i);
            }
        }
    }

    /**
     * Marks the child's node for a new measure, as after its content changed.
     */
    public void invalidate(View view) {
        YogaNode node = mYogaNodes.get(view);
        // Only nodes with a measure function are marked dirty. requestLayout runs in every case so
        // the root measures again.
        if (node != null && node.isMeasureDefined()) {
            node.dirty();
        }
        requestLayout();
    }

    private boolean isRoot() {
        // A layout counts as the root when its parent is not another FastYogaLayout. Only the root
        // runs the Yoga pass.
        return !(getParent() instanceof FastYogaLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRoot()) {
            createLayout(widthMeasureSpec, heightMeasureSpec);
        }
        // The node's float size is rounded: a node laid out at 120.6 by 40.4 measures as 121 by
        // 40.
        setMeasuredDimension(Math.round(mYogaNode.getLayoutWidth()), Math.round(mYogaNode.getLayoutHeight()));
    }

    /**
     * Runs the Yoga pass of this tree for the given measure specs.
     */
    protected void createLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY fixes the node's width. A later non-exact pass resets the width to NaN only if a
        // spec had set it.
        if (widthMode == MeasureSpec.EXACTLY) {
            mYogaNode.setWidth(MeasureSpec.getSize(widthMeasureSpec));
            mWidthFromSpec = true;
        } else if (mWidthFromSpec) {
            mYogaNode.setWidth(Float.NaN);
            mWidthFromSpec = false;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mYogaNode.setHeight(MeasureSpec.getSize(heightMeasureSpec));
        }
        // AT_MOST caps the width instead of fixing it: with a 1080 px AT_MOST spec, content can be
        // narrower than 1080 but not wider.
        if (widthMode == MeasureSpec.AT_MOST) {
            mYogaNode.setMaxWidth(MeasureSpec.getSize(widthMeasureSpec));
            mMaxWidthFromSpec = true;
        } else if (mMaxWidthFromSpec) {
            mYogaNode.setMaxWidth(Float.NaN);
            mMaxWidthFromSpec = false;
        }
        // A NaN owner size leaves the bounds to the node's own width, height and max width.
        mYogaNode.calculateLayout(Float.NaN, Float.NaN);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The walk starts at zero offset because children are placed relative to this view.
        applyLayoutRecursive(mYogaNode, 0, 0);
    }

    /**
     * Lays out the views of the node's children at their Yoga positions plus the offset; a child
     * node without a view passes its own position on to its children.
     */
    protected void applyLayoutRecursive(YogaNode node, float xOffset, float yOffset) {
        for (int i = 0; i < node.getChildCount(); i++) {
            YogaNode childNode = node.getChildAt(i);
            float x = xOffset + childNode.getLayoutX();
            float y = yOffset + childNode.getLayoutY();
            // A node without a view adds its position to the offsets of its descendants: a node at
            // x 20 with a child at x 10 puts that child's view at x 30.
            if (!(childNode.getData() instanceof View)) {
                applyLayoutRecursive(childNode, x, y);
                continue;
            }
            View child = (View) childNode.getData();
            // Views that were not added to this layout, or that are GONE, are skipped.
            if (child.getParent() != this || child.getVisibility() == GONE) {
                continue;
            }
            int left = Math.round(x);
            int top = Math.round(y);
            int width = Math.round(childNode.getLayoutWidth());
            int height = Math.round(childNode.getLayoutHeight());
            // The exact measure passes the Yoga size into the child's own onMeasure. A nested
            // layout then reports its node's size and runs its own onLayout.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep only width and height.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The layout params of a child; its size comes from its yoga node.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Measures a leaf view for its node.
     */
    private static final class ViewMeasureFunction implements YogaMeasureFunction {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                YogaMeasureMode heightMode) {
            Object data = node.getData();
            // A node whose data is not a view measures as 0 by 0.
            if (!(data instanceof View)) {
                return YogaMeasureOutput.make(0, 0);
            }
            View view = (View) data;
            view.measure(spec(width, widthMode), spec(height, heightMode));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        /**
         * Yoga's undefined mode becomes an UNSPECIFIED spec of size 0. The other two modes round
         * the size, so 99.5 at most becomes an AT_MOST spec of 100.
         */
        private static int spec(float size, YogaMeasureMode mode) {
            if (mode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
            }
            if (mode == YogaMeasureMode.AT_MOST) {
                return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
    }
}
