/*
 * Gives list items their default sizing: a column item without a width takes the full width, and
 * inside a multi-column list each item takes an equal share of the width (column lists) or height
 * (row lists). Any "flex" style is dropped, the flex shorthand is disabled, show is ignored, and
 * items in a row parent get flexShrink 0 unless set.
 */
package com.huawei.fastapp.api.component.list;

import com.facebook.yoga.YogaFlexDirection;
import com.huawei.fastapp.api.dom.DivDomObject;
import com.taobao.weex.dom.flex.CSSNode;

import java.util.Map;

/**
 * Fastapp List item component
 *
 */

public class ListItemDomObject extends DivDomObject {
    @Override
    public void applyStyleToNode() {
        super.applyStyleToNode();

        // Uses the item's own direction; a NaN width means no width was set.
        if (Float.isNaN(getWidth().value) && getFlexDirection() == YogaFlexDirection.COLUMN) {
            setWidthPercent(100.f);
        }
    }

    @Override
    protected Map<String, String> getDefaultStyle() {
        // Removes flex from the item's own styles before the defaults are built.
        if (getStyles().containsKey("flex")) {
            getStyles().remove("flex");
        }

        Map<String, String> map = super.getDefaultStyle();
        CSSNode cssNode = getParent();

        if (cssNode != null && cssNode instanceof ListDomObject) {
            ListDomObject listDomObject = (ListDomObject) cssNode;
            float columns = listDomObject.getColumns();

            // If any style is set, not set default style
            if (columns > 1) {
                YogaFlexDirection direction = cssNode.getFlexDirection();
                if (direction == YogaFlexDirection.COLUMN && !getStyles().containsKey("width")) {
                    // set Width while list row with multiple
                    map.put("width", 1.0f / columns * 100.0f + "%");
                } else if (direction == YogaFlexDirection.ROW && !getStyles().containsKey("height")) {
                    // set Height while list column with multiple
                    map.put("height", 1.0f / columns * 100.0f + "%");
                }
            }
        }

        return map;
    }

    @Override
    protected void prepareShow(Map<String, Object> data) {
        // list item doesn't support show
    }

    @Override
    public boolean isEnableFlexShorthand() {
        return false;
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();

        // Keeps items from shrinking along a row parent; an explicit flexShrink style is left as
        // it is.
        if (getParent() != null && getParent().getFlexDirection() == YogaFlexDirection.ROW) {
            // list item flex-shrink default value is 0.
            if (Float.isNaN(getStyles().getFlexShrink())) {
                setFlexShrink(0.f);
            }
        }
    }
}
