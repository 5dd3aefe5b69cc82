/*
 * Pairs a reflected field with the class to instantiate for it, which defaults to the field's
 * declared type. create builds an instance through the no-argument constructor and returns null on
 * any failure; setValue writes into a protocol object and does nothing for a null field or target.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import com.huawei.appgallery.foundation.util.PageReplaceLog;

import java.lang.reflect.Field;

class FieldInfo {
    public FieldInfo(Field field) {
        this(field, field.getType());
    }

    public FieldInfo(Field field, Class<?> type) {
        this.field = field;
        this.type = type;
    }

    public Object create() {
        try {
            return type.newInstance();
        } catch (Exception ignored) {
            return null;
        }
    }

    public Field getField() {
        return field;
    }

    public Class<?> getType() {
        return type;
    }

    public void setValue(Protocol protocol, Object value) {
        if (field == null || protocol == null) {
            return;
        }
        boolean access = field.isAccessible();
        field.setAccessible(true);
        try {
            field.set(protocol, value);
        } catch (IllegalAccessException e) {
            PageReplaceLog.LOG.e(TAG, "set value of the field exception.", e);
        } finally {
            // The field's original accessibility is restored even when the write fails.
            field.setAccessible(access);
        }
    }

    private static final String TAG = "FieldInfo";

    private final Field field;
    private final Class<?> type;
}
