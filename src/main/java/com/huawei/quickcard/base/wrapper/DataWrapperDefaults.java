/*
 * Default behaviour for DataWrapper operations. Index access is routed through the string-key get
 * and set. Values are rendered as text, with arrays joined by commas and other values written as
 * JSON-like fragments.
 */
package com.huawei.quickcard.base.wrapper;

import com.huawei.quickcard.base.interfaces.IQuickCardData;
import com.huawei.quickcard.base.utils.Utils;

/**
 * DataWrapper的默认实现
 */
public final class DataWrapperDefaults {

    public static Object get(DataWrapper wrapper, Object obj, int index) {
        // The index becomes a string key, so index 2 reads key "2".
        return wrapper.get(obj, String.valueOf(index));
    }

    public static void set(DataWrapper wrapper, Object obj, int index, Object value) {
        wrapper.set(obj, String.valueOf(index), value);
    }

    public static Object slice(DataWrapper wrapper, Object obj, int from) {
        // This open-ended slice runs to the wrapper's reported size.
        return wrapper.slice(obj, from, wrapper.size(obj));
    }

    public static Object slice(DataWrapper wrapper, Object obj, int from, int to) {
        return null;
    }

    public static Object splice(
        DataWrapper dataWrapper, String debugInfo, int originalLength, Object array,
        int paramsLength, int startPos, Object... params) {
        return null;
    }

    public static String toString(DataWrapper wrapper, Object data) {
        // Non-array data always renders as this fixed placeholder.
        if (!wrapper.isArray(data)) {
            return "[object object]";
        }

        int len = wrapper.size(data);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Object value = wrapper.get(data, String.valueOf(i));
            // Null elements add nothing between the commas, so the elements 1, null, 3 render as
            // "1,,3".
            if (value == null) {
                sb.append("");
            } else {
                // Nested wrapped values use their own wrapper's toString, so inner arrays flatten
                // into the comma list.
                DataWrapper itemDataWrapper = WrapDataUtils.getDataWrapper(value);
                if (itemDataWrapper != null) {
                    sb.append(itemDataWrapper.toString(value));
                } else {
                    sb.append(value.toString());
                }
            }
            if (i < len - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    /**
     * Appends one value in JSON-like form: wrapped data through stringify, quick card data through
     * toJSON, and null, numbers and booleans bare. Anything else goes through Utils.wrapStr and is
     * put in double quotes.
     */
    public static void appendValue(StringBuilder sb, Object value) {
        DataWrapper wrapper = WrapDataUtils.getDataWrapper(value);
        if (wrapper != null) {
            sb.append(wrapper.stringify(value));
        } else if (value instanceof IQuickCardData) {
            sb.append(((IQuickCardData) value).toJSON());
        } else if (value == null || (value instanceof Number) || (value instanceof Boolean)) {
            sb.append(value);
        } else {
            sb.append("\"").append(Utils.wrapStr(value.toString())).append("\"");
        }
    }
}
