/*
 * Lays out a selector node as a column and, when no height is styled, sizes it to its first child
 * after the layout pass.
 */
package com.huawei.fastapp.api.dom;

import androidx.collection.ArrayMap;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.taobao.weex.dom.WXDomObject;

import java.util.Map;

public class SelectorDomObject extends WXDomObject {
    public SelectorDomObject() {

        makeClickEnableOnActive();
    }

    /**
     * Any flexDirection in the styles is removed before the default is returned, so the node is
     * laid out as a column whatever the styles say.
     */
    @Override
    protected Map<String, String> getDefaultStyle() {
        Map<String, String> defaultStyle = new ArrayMap<>();

        if (getStyles().containsKey("flexDirection")) {
            getStyles().remove("flexDirection");
        }
        defaultStyle.put("flexDirection", "column");
        return defaultStyle;
    }

    @Override
    public void layoutAfter() {
        super.layoutAfter();
        // Without an explicit height, take the first child's height plus vertical padding
        if (getChildCount() != 0 && !getStyles().containsKey("height")) {
            // The height is left alone only when the parent is a row with a styled height and this
            // node stretches in it through alignSelf auto and the parent's alignItems stretch,
            // since the parent then gives the height.
            if (parent == null || parent.getFlexDirection() != YogaFlexDirection.ROW
                    || getAlignSelf() != YogaAlign.AUTO
                    || parent.getAlignItems() != YogaAlign.STRETCH
                    || !parent.getStyles().containsKey("height")) {
                float paddingTop = getPadding(1);
                float paddingBottom = getPadding(3);
                setHeight(paddingTop + getChild(0).getLayoutHeight() + paddingBottom);
            }
        }
    }
}
