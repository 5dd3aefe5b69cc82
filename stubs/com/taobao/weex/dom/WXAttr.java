// Stand-in for Apache Weex's com.taobao.weex.dom.WXAttr (outside code): a DOM node's attribute map.
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

public class WXAttr extends HashMap<String, Object> {
    private static String text(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The "value" attribute as text, or null.
     */
    public static String getValue(Map<String, Object> attrs) {
        return text(attrs, "value");
    }

    /**
     * The "type" attribute as text, or null.
     */
    public static String getTypeValue(Map<String, Object> attrs) {
        return text(attrs, "type");
    }

    /**
     * The "strokeWidth" entry as text, or null.
     */
    public static String getStrokeWidthValue(Map<String, Object> styles) {
        return text(styles, "strokeWidth");
    }
}
