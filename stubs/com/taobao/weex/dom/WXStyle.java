// Stand-in for Apache Weex's com.taobao.weex.dom.WXStyle (outside code): a DOM node's style map with its pseudo-class
// styles.
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WXStyle extends HashMap<String, Object> {
    private final Map<String, Map<String, Object>> pesudoStyles = new HashMap<>();

    /**
     * The styles of pseudo-classes such as ":active", keyed by the pseudo-class.
     */
    public Map<String, Map<String, Object>> getPesudoStyles() {
        return pesudoStyles;
    }

    /**
     * The "flexShrink" style as a number; NaN when it is not set or not a number.
     */
    public float getFlexShrink() {
        Object value = get("flexShrink");
        if (value == null) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /**
     * The "fontSize" style in real pixels for the given viewport width; the default (in design pixels) when the
     * style is not set or not a number.
     */
    public static float getFontSize(Map<String, Object> style, int viewPortWidth, float defaultSize) {
        float size = defaultSize;
        Object value = style == null ? null : style.get("fontSize");
        if (value != null) {
            String text = value.toString().trim();
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2);
            }
            try {
                size = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                size = defaultSize;
            }
        }
        return WXViewUtils.getRealPxByWidth(size, viewPortWidth);
    }
}
