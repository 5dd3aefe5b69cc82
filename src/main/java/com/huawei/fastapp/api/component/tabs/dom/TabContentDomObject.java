/*
 * Wraps each child added to the tab content node in a virtual node that copies this node's style
 * and is sized to 100% width and height. In layoutBefore, the content node itself grows and
 * shrinks to fill the space its parent leaves.
 */
package com.huawei.fastapp.api.component.tabs.dom;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;

/**
 * Tabs content
 *
 */

public class TabContentDomObject extends WXDomObject {

    @Override
    public void addChildAt(final CSSNode child, final int index) {
        WXDomObject wrapper = new WXDomObject();
        wrapper.setVirtualNode(true);
        wrapper.copyStyle(this);
        wrapper.setFlexGrow(0);
        wrapper.setFlexShrink(0);
        wrapper.setFlexBasisAuto();
        wrapper.setWidthPercent(100);
        wrapper.setHeightPercent(100);
        // A child with no explicit height gets a minimum height of 100%, so it fills at least the
        // whole wrapper.
        if (!((WXDomObject) child).getStyles().containsKey("height")) {
            child.setMinHeightPercent(100);
        }
        wrapper.addChildAt(child, 0);
        super.addChildAt(wrapper, index);
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();
        setFlexGrow(1);
        setFlexShrink(1);
        // With an explicit height, an auto basis starts from that height. Without one, a basis of
        // 0 makes the size come only from flex grow and shrink.
        if (getStyles().containsKey("height")) {
            setFlexBasisAuto();
        } else {
            setFlexBasis(0);
        }
    }
}
