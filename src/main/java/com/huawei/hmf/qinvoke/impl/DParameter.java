package com.huawei.hmf.qinvoke.impl;

import com.huawei.hmf.orb.tbis.TextCodec;
import com.huawei.hmf.orb.tbis.TextCodecFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The call parameter
 */
public class DParameter {
    private List<Item> mParamList = new ArrayList<>();
    /**
     * One codec instance is shared by all parameters.
     */
    private static final TextCodec CODEC = TextCodecFactory.create();

    /**
     * Add a parameter
     * @param key the parameter name
     * @param value the parameter value with json format
     */
    public void add(String key, String value) {
        // Duplicate keys are kept in insertion order, and name lookup returns the first one.
        mParamList.add(new Item(key, value));
    }

    /**
     * Get parameters count
     * @return count
     */
    public int getCount() {
        return mParamList.size();
    }

    /**
     * Get value by arguments' index
     * @param index the argument's index with zero-based
     * @return result
     */
    public String getValueByIndex(int index) {
        if (index < 0 || index >= mParamList.size()) return null;

        return mParamList.get(index).value;
    }

    /**
     * Get value by parameter name
     * @param name the parameter name
     * @return result
     */
    public String getValueByName(String name) {
        for (Item item : mParamList) {
            // Lookup is by exact, case-sensitive name, and the first match wins.
            if (item.name.equals(name)) return item.value;
        }

        return null;
    }

    /**
     * Return json format text
     * @return the value with json format
     */
    public String toJsonString() {
        // No parameters gives an empty string, not "{}".
        if (mParamList.size() == 0) return "";

        StringBuilder sb = new StringBuilder();

        sb.append("{");

        // Names are left unquoted and values are single-quoted, with a trailing comma. For
        // example, a=1 and b=x give {a:'1',b:'x',}.
        for (Item item : mParamList) {
            sb.append(item.name);
            sb.append(":'");
            sb.append(escapeValue(item.value));
            sb.append("',");
        }

        sb.append("}");

        return sb.toString();
    }

    /**
     * Decodes the parameter text as type, then copies its getter values onto dstObject through
     * matching setters. Returns dstObject itself.
     */
    public <T> T toObject(T dstObject, Class<?> type) {
        String jsonText = toJsonString();
        Utils.copyPojoObject(CODEC.toObject(jsonText, type), dstObject);

        return dstObject;
    }

    private static String escapeValue(String value) {
        if (value == null) return null;

        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public static final class Item {
        public String name;
        public String value;

        private Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
