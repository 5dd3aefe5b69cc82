/*
 * Maps a bean's @JsonField fields to a JSONObject and back by reflection, and recurses into any
 * field that is not a plain value. Only fields declared on the bean's own class are visited, not
 * inherited ones. Both methods turn a reflection or JSON error into a JsonException that names the
 * bean's class.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Writes and reads the @JsonField fields of a bean (String, int, long and nested beans).
 */
final class JsonBeans {
    private JsonBeans() {
    }

    static JSONObject toJson(Object bean) throws JsonException {
        JSONObject json = new JSONObject();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                JsonField name = field.getAnnotation(JsonField.class);
                if (name == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(bean);
                // Strings, boxed numbers and booleans are put as they are. Any other value is
                // treated as a nested bean and written as its own object, so CheckRequestInfo's
                // moduleInfo becomes a JSON object holding the ModuleInfo fields.
                if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                    json.put(name.value(), value);
                } else {
                    json.put(name.value(), toJson(value));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new JsonException("cannot write " + bean.getClass().getSimpleName());
        }
        return json;
    }

    static <T> T fromJson(JSONObject json, T bean) throws JsonException {
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                JsonField name = field.getAnnotation(JsonField.class);
                // Keys that are missing or JSON null are skipped, and the field keeps its initial
                // value. For example, CheckUpdateResponse.returnCode stays -1 when the answer has
                // no returnCode.
                if (name == null || !json.has(name.value()) || json.isNull(name.value())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(bean, json.getString(name.value()));
                } else if (type == int.class) {
                    field.setInt(bean, json.getInt(name.value()));
                } else if (type == long.class) {
                    field.setLong(bean, json.getLong(name.value()));
                } else {
                    // Any other field type is read as a nested bean: a new instance from its
                    // no-argument constructor is filled from the nested object. Only String, int,
                    // long and bean fields can be read.
                    field.set(bean, fromJson(json.getJSONObject(name.value()), type.getDeclaredConstructor().newInstance()));
                }
            }
        } catch (JSONException | ReflectiveOperationException e) {
            throw new JsonException("cannot read " + bean.getClass().getSimpleName());
        }
        return bean;
    }
}
