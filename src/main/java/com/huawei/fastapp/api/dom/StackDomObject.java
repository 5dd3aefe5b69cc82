/*
 * Stacks its children on top of each other. Each child added is put in its own virtual wrapper
 * that copies this node's style; a wrapper added at index 0 stays in the flow and later ones are
 * absolutely pinned to all four edges, so they overlay it. After layout, the wrapper with the
 * tallest content is made the one in the flow, so it sets the stack's height, and layout is
 * recalculated from the root. relativeNodeIndex tracks that wrapper through changes and removals.
 */
package com.huawei.fastapp.api.dom;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaPositionType;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;

import java.util.Map;

public class StackDomObject extends DivDomObject {

    /**
     * Index of the wrapper kept in relative position; starts at 0 to match a first child added at
     * index 0, which addChildAt leaves in the flow.
     */
    private int relativeNodeIndex = 0;

    @Override
    public void addChildAt(CSSNode child, int index) {
        WXDomObject container = new WXDomObject();
        container.setVirtualNode(true);
        container.copyStyle(this);
        // The wrapper takes the full width or height of the stack only on sides whose size is set.
        if (!Float.isNaN(getWidth().value))
            container.setWidthPercent(100);
        if (!Float.isNaN(getHeight().value))
            container.setHeightPercent(100);
        container.addChildAt(child, 0);
        // Wrappers after the first are pinned at zero on start, top, end and bottom, filling the
        // stack over the first one.
        if (index > 0) {
            container.setPositionType(YogaPositionType.ABSOLUTE);
            container.setPosition(YogaEdge.START, 0);
            container.setPosition(YogaEdge.TOP, 0);
            container.setPosition(YogaEdge.END, 0);
            container.setPosition(YogaEdge.BOTTOM, 0);
        }
        super.addChildAt(container, index);
    }

    @Override
    public void layoutAfter() {
        super.layoutAfter();
        // Measures the content of each wrapper, its first child, and picks the tallest; the strict
        // comparison keeps the lowest index on ties, so heights 40, 90 and 90 pick index 1.
        int maxNodeIndex = 0;
        float maxHeight = 0;
        float height;
        for (int i = 0; i < getChildCount(); i++) {
            height = getChildAt(i).getChildAt(0).getLayoutHeight();
            if (height > maxHeight) {
                maxNodeIndex = i;
                maxHeight = height;
            }
        }
        // When the tallest wrapper changes, the roles swap and layout is recalculated from the
        // root node so the new stack height reaches every ancestor.
        if (maxNodeIndex != relativeNodeIndex) {
            CSSNode oldNode = getChildAt(relativeNodeIndex);
            if (oldNode != null) {
                getChildAt(maxNodeIndex).setPositionType(YogaPositionType.RELATIVE);
                oldNode.setPositionType(YogaPositionType.ABSOLUTE);
                oldNode.setPosition(YogaEdge.START, 0);
                oldNode.setPosition(YogaEdge.TOP, 0);
                oldNode.setPosition(YogaEdge.END, 0);
                oldNode.setPosition(YogaEdge.BOTTOM, 0);
                relativeNodeIndex = maxNodeIndex;
                CSSNode node = this;
                while (node.getParent() != null) {
                    node = node.getParent();
                }
                node.calculateLayout();
            }
        }
    }

    @Override
    public void remove(WXDomObject dom) {
        // The wrapper is the parent of the removed node, which sits at its index 0.
        CSSNode parent = dom.getParent();
        if (parent != null && parent.getChildCount() > 0) {
            parent.removeChildAt(0);
        }
        // The now empty wrapper is taken out of the stack as well, and relativeNodeIndex follows it:
        // a removed relative wrapper hands that role to the first one.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == parent) {
                removeChildAt(i);
                if (i < relativeNodeIndex) {
                    relativeNodeIndex--;
                } else if (i == relativeNodeIndex && getChildCount() > 0) {
                    relativeNodeIndex = 0;
                    getChildAt(0).setPositionType(YogaPositionType.RELATIVE);
                }
                break;
            }
        }
        super.remove(dom);
    }

    /**
     * It updates attr, it changed attr for children.
     */
    @Override
    public void updateAttr(Map<String, Object> attrs) {
        super.updateAttr(attrs);
        // The children visited here are the wrappers created in addChildAt.
        for (int i = 0; i < getChildCount(); i++) {
            CSSNode childAt = getChildAt(i);
            if (childAt instanceof WXDomObject) {
                ((WXDomObject) childAt).updateAttr(attrs);
            }
        }
    }

    /**
     * It updates style, it changed style for children.
     */
    @Override
    public void updateStyle(Map<String, Object> attr, boolean isUpdateStyleInRule) {
        super.updateStyle(attr, isUpdateStyleInRule);
        // Style updates are passed on to each wrapper, which copied this node's style when it was
        // created.
        for (int i = 0; i < getChildCount(); i++) {
            CSSNode childAt = getChildAt(i);
            if (childAt instanceof WXDomObject) {
                ((WXDomObject) childAt).updateStyle(attr, isUpdateStyleInRule);
            }
        }
    }

    /**
     * It applies style to the node and to its children.
     */
    @Override
    public void applyStyleToNode() {
        super.applyStyleToNode();
        for (int i = 0; i < getChildCount(); i++) {
            CSSNode childAt = getChildAt(i);
            if (childAt instanceof WXDomObject) {
                ((WXDomObject) childAt).applyStyleToNode();
            }
        }
    }
}
