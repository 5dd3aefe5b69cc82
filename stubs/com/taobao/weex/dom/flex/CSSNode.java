// Stand-in for Apache Weex's com.taobao.weex.dom.flex.CSSNode (outside code): a plain layout node that holds its
// flex style values and children and computes its box.
package com.taobao.weex.dom.flex;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaUnit;
import com.facebook.yoga.YogaValue;

import java.util.ArrayList;
import java.util.List;

public class CSSNode {
    private static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);

    private static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    /**
     * Measures a leaf node: given the width on offer (NaN when free), it fills in the node's size.
     */
    public interface MeasureFunction {
        void measure(CSSNode node, float width, MeasureOutput measureOutput);
    }

    private CSSNode parent;

    private final List<CSSNode> children = new ArrayList<>();

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;

    private YogaAlign alignItems = YogaAlign.STRETCH;

    private YogaAlign alignSelf = YogaAlign.AUTO;

    private YogaPositionType positionType = YogaPositionType.RELATIVE;

    private YogaValue width = UNDEFINED;

    private YogaValue height = UNDEFINED;

    private YogaValue minHeight = UNDEFINED;

    private float flexGrow;

    private float flexShrink;

    private YogaValue flexBasis = AUTO;

    private final float[] position = new float[YogaEdge.values().length];

    private final float[] padding = new float[YogaEdge.values().length];

    private final float[] margin = new float[YogaEdge.values().length];

    private MeasureFunction measureFunction;

    private YogaMeasureFunction yogaMeasureFunction;

    private boolean dirty = true;

    private float layoutX;

    private float layoutY;

    private float layoutWidth;

    private float layoutHeight;

    public CSSNode() {
        java.util.Arrays.fill(position, Float.NaN);
    }

    public CSSNode getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public CSSNode getChildAt(int index) {
        return children.get(index);
    }

    public void addChildAt(CSSNode child, int index) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(Math.min(index, children.size()), child);
        dirty();
    }

    public CSSNode removeChildAt(int index) {
        CSSNode child = children.remove(index);
        child.parent = null;
        dirty();
        return child;
    }

    public YogaFlexDirection getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        this.flexDirection = flexDirection;
        dirty();
    }

    public YogaAlign getAlignItems() {
        return alignItems;
    }

    public void setAlignItems(YogaAlign alignItems) {
        this.alignItems = alignItems;
        dirty();
    }

    public YogaAlign getAlignSelf() {
        return alignSelf;
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        this.alignSelf = alignSelf;
        dirty();
    }

    public void setPositionType(YogaPositionType positionType) {
        this.positionType = positionType;
        dirty();
    }

    public void setPosition(YogaEdge edge, float value) {
        position[edge.intValue()] = value;
        dirty();
    }

    public YogaValue getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = new YogaValue(value, YogaUnit.POINT);
        dirty();
    }

    public void setWidthPercent(float percent) {
        width = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public YogaValue getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = new YogaValue(value, YogaUnit.POINT);
        dirty();
    }

    public void setHeightPercent(float percent) {
        height = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void setMinHeightPercent(float percent) {
        minHeight = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void setFlex(float flex) {
        flexGrow = Math.max(flex, 0);
        flexShrink = flex > 0 ? 1 : 0;
        dirty();
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
        dirty();
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
        dirty();
    }

    public void setFlexBasis(float flexBasis) {
        this.flexBasis = new YogaValue(flexBasis, YogaUnit.POINT);
        dirty();
    }

    public void setFlexBasisAuto() {
        flexBasis = AUTO;
        dirty();
    }

    public void setPadding(YogaEdge edge, float value) {
        padding[edge.intValue()] = value;
        dirty();
    }

    /**
     * @param spacingType 0 left, 1 top, 2 right, 3 bottom (the YogaEdge order)
     */
    public float getPadding(int spacingType) {
        return padding[spacingType];
    }

    public void setMargin(YogaEdge edge, float value) {
        margin[edge.intValue()] = value;
        dirty();
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
        dirty();
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.yogaMeasureFunction = measureFunction;
        dirty();
    }

    public void dirty() {
        dirty = true;
        if (parent != null && !parent.dirty) {
            parent.dirty();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Lays out this node and its subtree from the sizes given in points: children follow one another along the
     * flex direction, each taking its own size, its measured size or the sum of its children; an absolute child
     * sits at its position offsets.
     */
    public void calculateLayout() {
        layout(Float.NaN, Float.NaN);
    }

    private static float resolve(YogaValue value, float parentSize) {
        if (value.unit == YogaUnit.POINT) {
            return value.value;
        }
        if (value.unit == YogaUnit.PERCENT && !Float.isNaN(parentSize)) {
            return parentSize * value.value / 100f;
        }
        return Float.NaN;
    }

    /**
     * Flex grow, shrink and basis, align-items and align-self are set on the node but never read
     * here, so each child keeps its own, measured or content size; css-layout, which Weex's node
     * follows, grows or shrinks children to fill the main axis and stretches them across the cross
     * axis.
     */
    private void layout(float parentWidth, float parentHeight) {
        float w = resolve(width, parentWidth);
        float h = resolve(height, parentHeight);
        if (children.isEmpty() && measureFunction != null && (Float.isNaN(w) || Float.isNaN(h))) {
            MeasureOutput output = new MeasureOutput();
            measureFunction.measure(this, w, output);
            w = Float.isNaN(w) ? output.width : w;
            h = Float.isNaN(h) ? output.height : h;
        }
        // Reverse directions count as their forward ones, so row-reverse and column-reverse
        // children are placed first to last from the start, where flexbox places them from the far
        // end.
        boolean row = flexDirection == YogaFlexDirection.ROW || flexDirection == YogaFlexDirection.ROW_REVERSE;
        float left = padding[YogaEdge.LEFT.intValue()];
        float top = padding[YogaEdge.TOP.intValue()];
        float main = 0;
        float cross = 0;
        for (CSSNode child : children) {
            child.layout(w, h);
            // An absolute child takes only its start and top offsets, falling back to the padding
            // corner; its right and bottom offsets are ignored here, while flexbox uses them to
            // pin the child from the far edges.
            if (child.positionType == YogaPositionType.ABSOLUTE) {
                child.layoutX = Float.isNaN(child.position[YogaEdge.START.intValue()]) ? left
                    : child.position[YogaEdge.START.intValue()];
                child.layoutY = Float.isNaN(child.position[YogaEdge.TOP.intValue()]) ? top
                    : child.position[YogaEdge.TOP.intValue()];
                continue;
            }
            child.layoutX = row ? left + main + child.margin[YogaEdge.LEFT.intValue()]
                : left + child.margin[YogaEdge.LEFT.intValue()];
            child.layoutY = row ? top + child.margin[YogaEdge.TOP.intValue()]
                : top + main + child.margin[YogaEdge.TOP.intValue()];
            float childMain = row ? child.layoutWidth + child.margin[YogaEdge.LEFT.intValue()]
                + child.margin[YogaEdge.RIGHT.intValue()]
                : child.layoutHeight + child.margin[YogaEdge.TOP.intValue()] + child.margin[YogaEdge.BOTTOM.intValue()];
            main += childMain;
            cross = Math.max(cross, row ? child.layoutHeight : child.layoutWidth);
        }
        float horizontal = padding[YogaEdge.LEFT.intValue()] + padding[YogaEdge.RIGHT.intValue()];
        float vertical = padding[YogaEdge.TOP.intValue()] + padding[YogaEdge.BOTTOM.intValue()];
        layoutWidth = !Float.isNaN(w) ? w : (row ? main : cross) + horizontal;
        layoutHeight = !Float.isNaN(h) ? h : (row ? cross : main) + vertical;
        float min = resolve(minHeight, parentHeight);
        if (!Float.isNaN(min)) {
            layoutHeight = Math.max(layoutHeight, min);
        }
        dirty = false;
    }
}
