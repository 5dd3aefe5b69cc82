package com.huawei.hihealthkit.data.type;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The base of the health data type tables, and the category a type number belongs to.
 */
public class HiHealthDataType {
    /** Set (summary) types are numbered from here, below SET_MAX. */
    public static final int SET_MIN = 10000;

    public static final int SET_MAX = 20000;

    public enum Category {
        POINT,
        SET,
        SEQUENCE,
        SESSION,
        REALTIME,
        USERINFO,
        UNKNOWN
    }

    /**
     * Sessions, real-time and sequence types are those their tables name; set types lie in [SET_MIN, SET_MAX);
     * every other positive type is a point.
     */
    public static Category getCategory(int type) {
        if (declares(HiHealthSessionType.class, type)) {
            return Category.SESSION;
        }
        if (declares(HiHealthRealTimeType.class, type)) {
            return Category.REALTIME;
        }
        if (declares(HiHealthSequenceType.class, type)) {
            return Category.SEQUENCE;
        }
        if (type >= SET_MIN && type < SET_MAX) {
            return Category.SET;
        }
        return type > 0 ? Category.POINT : Category.UNKNOWN;
    }

    private static boolean declares(Class<?> table, int type) {
        for (Field field : table.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (field.getType() == int.class && Modifier.isStatic(mod) && Modifier.isFinal(mod)) {
                try {
                    if (field.getInt(null) == type) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }
        return false;
    }
}
