/*
 * Before layout, the tab bar gets a default height of 100px if none is set, and its children are
 * sized by the mode attribute. In "fixed" mode, which applies when no mode is given, every child
 * gets flex 1. In any other mode, children get flexShrink 0 unless they set it themselves. Every
 * child and all of its descendants are also scanned for an ":active" pseudo style.
 */
package com.huawei.fastapp.api.component.tabs.dom;

import com.huawei.fastapp.api.dom.DivDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;

/**
 * tabbar
 *
 */

public class TabbarDomObject extends DivDomObject {

    /**
     * Works depth first: it marks the node itself with activeHidden=true when it has an ":active"
     * pseudo style, then recurses into each child.
     */
    private void addTagWhenActive(final WXDomObject object) {
        if (object.getStyles().getPesudoStyles().containsKey(":active")) {
            object.getAttrs().put("activeHidden", true);
        }
        for (int i = 0; i < object.childCount(); i++) {
            addTagWhenActive(object.getChild(i));
        }
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();
        WXStyle styleObj = getStyles();
        if (!styleObj.containsKey("height")) {
            styleObj.put("height", "100px");
        }

        String mode = null;
        // A missing mode attribute means "fixed". Any other value, including unknown ones, takes
        // the non-fixed branch.
        if (getAttrs().get("mode") == null) {
            mode = "fixed";
        } else {
            mode = getAttrs().get("mode").toString();
        }

        int cnt = getChildCount();
        for (int i = 0; i < cnt; ++i) {
            WXDomObject child = (WXDomObject) getChild(i);
            if ("fixed".equals(mode)) {
                child.setFlex(1);
            } else {
                // Only a missing flexShrink is defaulted to 0, so tabs keep their natural width
                // instead of being squeezed. An author's own value is left as it is.
                if (!child.getStyles().containsKey("flexShrink")) {
                    child.getStyles().put("flexShrink", "0");
                }
            }
            addTagWhenActive(child);
        }
    }
}
