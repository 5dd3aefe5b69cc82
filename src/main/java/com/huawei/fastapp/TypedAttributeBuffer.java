/*
 * Collects key-value attributes in four pairs of parallel arrays, one pair each for int, float,
 * String and boolean values, appending in call order. copyTo replays the entries into another
 * buffer and writeTo replays them into an AttributeSink, both in the order ints, floats, strings,
 * booleans. clear resets the counts so the arrays are reused. Keys are not deduplicated, so adding
 * a key twice stores two entries.
 */
package com.huawei.fastapp;

import java.util.Arrays;

/**
 * Buffer of int, float, string and boolean attributes keyed by int.
 */
public class TypedAttributeBuffer {


    /**
     * Starting capacities only; each array pair grows past its capacity as needed.
     */
    public static final int INITIAL_INT_CAPACITY = 10;

    public static final int INITIAL_FLOAT_CAPACITY = 10;

    public static final int INITIAL_STRING_CAPACITY = 5;

    public static final int INITIAL_BOOL_CAPACITY = 4;
    // inner int key
    public int[] intKeys = new int[INITIAL_INT_CAPACITY];
    // inner int value
    public int[] intValues = new int[INITIAL_INT_CAPACITY];
    // size of inner int key
    public int intCount = 0;

    // inner float key
    public int[] floatKeys = new int[INITIAL_FLOAT_CAPACITY];

    // inner float value
    public float[] floatValues = new float[INITIAL_FLOAT_CAPACITY];

    // size of inner float
    public int floatCount = 0;

    // inner string key
    public int[] stringKeys = new int[INITIAL_STRING_CAPACITY];

    // inner string value
    public String[] stringValues = new String[INITIAL_STRING_CAPACITY];

    // size of inner string
    public int stringCount = 0;

    // inner bool key
    public int[] boolKeys = new int[INITIAL_BOOL_CAPACITY];

    //inner bool value
    public boolean[] boolValues = new boolean[INITIAL_BOOL_CAPACITY];

    // size of inner bool
    public int boolCount = 0;


    public void addFloat(int key, float value) {
            // Growth happens before the write, so index floatCount is always in range, and both
            // arrays are copied together to keep their lengths equal. The other add methods follow
            // the same rule. For example, starting from 10 slots, the 11th add doubles both arrays
            // to 20.
            if (floatCount >= floatKeys.length) {
                floatKeys = Arrays.copyOf(floatKeys, floatKeys.length * 2);
                floatValues = Arrays.copyOf(floatValues, floatValues.length * 2);
            }
            floatKeys[floatCount] = key;
            floatValues[floatCount++] = value;
    }

    public void addInt(int key, int value) {
            if (intCount >= intKeys.length) {
                intKeys = Arrays.copyOf(intKeys, intKeys.length * 2);
                intValues = Arrays.copyOf(intValues, intValues.length * 2);
            }
            intKeys[intCount] = key;
            intValues[intCount++] = value;
    }

    public void addString(int key, String value) {
            if (stringCount >= stringKeys.length) {
                stringKeys = Arrays.copyOf(stringKeys, stringKeys.length * 2);
                stringValues = Arrays.copyOf(stringValues, stringValues.length * 2);
            }
            stringKeys[stringCount] = key;
            stringValues[stringCount++] = value;
    }


    public void addBoolean(int key, boolean value) {
            if (boolCount >= boolKeys.length) {
                boolKeys = Arrays.copyOf(boolKeys, boolKeys.length * 2);
                boolValues = Arrays.copyOf(boolValues, boolValues.length * 2);
            }
            boolKeys[boolCount] = key;
            boolValues[boolCount++] = value;
    }

    /**
     * Null strings are skipped rather than stored, unlike addString, which accepts null.
     */
    public void addStringIfNotNull(int key, String value) {
        if (value != null) {
            addString(key, value);
        }
    }

    /**
     * Appends rather than replaces, so entries already in the target stay and the same key can end
     * up there twice. The target grows through its own add methods.
     */
    public void copyTo(TypedAttributeBuffer buffer) {
        for (int i = 0; i < intCount; i++) {
            buffer.addInt(intKeys[i], intValues[i]);
        }
        for (int i = 0; i < floatCount; i++) {
            buffer.addFloat(floatKeys[i], floatValues[i]);
        }
        for (int i = 0; i < stringCount; i++) {
            buffer.addString(stringKeys[i], stringValues[i]);
        }
        for (int i = 0; i < boolCount; i++) {
            buffer.addBoolean(boolKeys[i], boolValues[i]);
        }
    }


    /**
     * Writes go group by group in the order int, float, string, boolean, then in insertion order
     * within each group, not in key order.
     */
    public void writeTo(AttributeSink out) {
        for (int i = 0; i < intCount; i++) {
            out.putInt(intKeys[i], intValues[i]);
        }
        for (int i = 0; i < floatCount; i++) {
            out.putFloat(floatKeys[i], floatValues[i]);
        }
        for (int i = 0; i < stringCount; i++) {
            out.putString(stringKeys[i], stringValues[i]);
        }
        for (int i = 0; i < boolCount; i++) {
            out.putBoolean(boolKeys[i], boolValues[i]);
        }
    }

    /**
     * Only the counts are reset. The arrays keep their capacity and old contents, which later adds
     * overwrite, so String references stay held until then.
     */
    public void clear() {
        stringCount = intCount = floatCount = boolCount = 0;
    }

    /**
     * 获取指定 key 的 int 值
     * @param index 要查找的属性键
     * @return 对应的 int 值；若未设置则返回 -1
     */
    public int getIntValue(int index) {
        // Linear scan from the first entry, so when a key was added more than once the earliest
        // value wins. An unset key and a key stored with value -1 both return -1.
        for (int i = 0; i < intCount; i++) {
            if (intKeys[i] == index) {
                return intValues[i]; // 按存入顺序匹配，无需排序
            }
        }
        return -1; // 默认值表示未设置
    }
}
