/*
 * Supplies default styles for a div: row direction and stretched alignContent. A fixed div without
 * a width also gets a default width computed from the viewport.
 */
package com.huawei.fastapp.api.dom;

import androidx.collection.ArrayMap;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

/**
 * div
 *
 */

public class DivDomObject extends WXDomObject {

    @Override
    protected Map<String, String> getDefaultStyle() {
        Map<String, String> style = new ArrayMap<>();
        /*
            默认横向排布，alignContent 为 stretch
         */
        style.put("flexDirection", "row");
        style.put("alignContent", "stretch");

        //fixed的div如果没有设置width，用视口宽度减去left和right作为默认宽度
        if (isFixed() && !getStyles().containsKey("width")) {
            // Example: with a viewport width of 750, left 20 and right 30, defaultWidth is 750 -
            // 20 - 30 = 700. A missing left or right subtracts nothing.
            int defaultWidth = getViewPortWidth();
            Object left = getStyles().get("left");
            if (left != null) {
                defaultWidth -= WXUtils.getInt(left);
            }
            Object right = getStyles().get("right");
            if (right != null) {
                defaultWidth -= WXUtils.getInt(right);
            }
            style.put("defaultWidth", String.valueOf(defaultWidth));
        }
        return style;
    }
}
