/*
 * Number element of a JSON tree that parses its characters to a float only when first needed and
 * caches the result, with NaN meaning not yet parsed; its text forms print integral values without
 * a fraction.
 */
package com.huawei.fastapp;

/**
 * JSON 数字类型
 */
public class JsonNumber extends JsonElement2 {

    public float cachedValue = Float.NaN;

    public JsonNumber(char[] chars) {
        super(chars);
    }

    public static JsonElement2 create(char[] chars) {
        return new JsonNumber(chars);
    }

    @Override
    public float getFloat() {
        if (Float.isNaN(cachedValue)) {
            // Parsed once, after which later calls reuse the cache; the exception is text that
            // itself parses to NaN, which is parsed again on every call.
            cachedValue = Float.parseFloat(content());
        }
        return cachedValue;
    }

    @Override
    public int getInt() {
        if (Float.isNaN(cachedValue)) {
            // Parsed as a double so fractional or exponent text truncates and every int stays exact.
            return (int) Double.parseDouble(content());
        }
        return (int) cachedValue;
    }

    public void setFloat(float value) {
        cachedValue = value;
    }

    @Override
    public String toJsonString(int indentation, int startPosition) {
        StringBuilder sb = new StringBuilder();
        addIndent(sb, indentation);
        float value = getFloat();
        int intValue = (int) value;
        // 3.0 prints as 3 and 2.5 prints as 2.5; a value beyond int range saturates when cast,
        // fails this comparison and prints in float form, such as 1.0E10.
        if (intValue == value) {
            sb.append(intValue);
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    @Override
    public String toStringValue() {
        float value = getFloat();
        int intValue = (int) value;
        if (intValue == value) {
            return "" + intValue;
        }
        return "" + value;
    }

    public boolean isInteger() {
        float value = getFloat();
        int intValue = (int) value;
        return intValue == value;
    }

    public JsonNumber(float value) {
        super(null);
        cachedValue = value;
    }
}
