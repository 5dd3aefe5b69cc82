/*
 * Stores the style properties of one CSS rule as decoded values, keyed by property name. Raw
 * strings pass through CSSValueDecoder when added, and readers can then look values up by name or
 * walk them by index.
 */
package com.huawei.appgallery.foundation.ui.css;

import com.huawei.appgallery.foundation.ui.css.adapter.CSSValueDecoder;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import androidx.collection.ArrayMap;

public class CSSDeclaration {
    private ArrayMap<String, CSSValue> item = new ArrayMap<String, CSSValue>(5);
    /**
     * Returns true only for minIndex <= index < maxIndex with a non-negative minIndex. For
     * example, with 3 entries, index 3 and index -1 both fail.
     */
    private static boolean checkBounds(int minIndex, int index, int maxIndex) {
        if (minIndex > index) {
            return false;
        } else {
            return minIndex >= 0 && index < maxIndex;
        }
    }

    public CSSDeclaration() {}

    /**
     * Values the decoder returns as null are dropped, so the key never appears. A repeated key
     * replaces the earlier value.
     */
    public void add(String key, String val) {
        CSSValue value = CSSValueDecoder.getInstance().decode(key, val);
        if (value != null) {
            item.put(key, value);
        }
    }

    public int getLength() {
        return item.size();
    }

    /**
     * Out-of-range indices yield null instead of throwing.
     */
    public String getPropertyName(int index) {
        if (!checkBounds(0, index, item.size())) return null;
        return item.keyAt(index);
    }

    /**
     * The cast to T is unchecked, so a caller asking for the wrong subtype gets a
     * ClassCastException where it uses the result.
     */
    public <T extends CSSValue> T getPropertyValue(String key) {
        CSSValue value = item.get(key);
        return value != null ? (T)value : null;
    }
}
