package com.huawei.appgallery.basement.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.basement.AppGalleryBasementLog;
import com.huawei.appgallery.basement.codec.annotation.NamedField;
import com.huawei.appgallery.basement.codec.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert JSON string to DataEntity or convert DataEntity to JSON string.
 */
public class JSONCodec {
    private static final String TAG = "JSONCodec";

    @SuppressWarnings("unchecked")
    @NonNull
    private static String getFieldName(@NonNull Field field) {
        // An @NamedField whose name is null or empty falls back to the Java field name.
        String filedName = null;
        NamedField annotation = field.getAnnotation(NamedField.class);
        if (annotation != null) {
            filedName = annotation.name();
        }
        if (filedName == null || filedName.isEmpty()) {
            filedName = field.getName();
        }
        return filedName;
    }

    /**
     * Write field value of clz into JSONObject.
     *
     * @param obj the object to read
     * @param field the field to read
     * @param data the JSONObject to write into
     */
    private void writeField(@NonNull Object obj, @NonNull Field field, @NonNull JSONObject data) {
        // Fields with the transient modifier or @Transient are skipped; readField applies the same
        // test, so both directions agree. Static fields are not excluded.
        if (!Modifier.isTransient(field.getModifiers()) && field.getAnnotation(Transient.class) == null) {
            // The original accessibility is restored after the read, also when an exception is
            // caught.
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            final String fieldName = getFieldName(field);
            try {
                Object value = getEncodeValue(field.get(obj));
                // Null values are left out of the JSON, so decoding leaves such a field at its
                // constructed value.
                if (value != null) {
                    data.put(fieldName, value);
                }
            } catch (IllegalAccessException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, IllegalAccessException when encoding,"
                        + " field name: " + fieldName);
            } catch (JSONException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, JSONException when encoding,"
                        + " field name: " + fieldName);
            }
            field.setAccessible(accessible);
        }
    }

    /**
     * Get encode value which can be inserted into JSONObject directly.
     *
     * @param fieldValue the value to converted
     * @return DataEntity: convert to JSONObject. List, Set: convert to JSONArray. other: fieldValue itself.
     * @throws JSONException if fieldValue is a DataEntity or Collection, and it can't be encoded to JSON.
     */
    private Object getEncodeValue(@Nullable Object fieldValue) throws JSONException {
        if (fieldValue == null) {
            return null;
        } else if (fieldValue instanceof DataEntity) {
            return encode(fieldValue, new JSONObject());
        } else if (fieldValue instanceof List || fieldValue instanceof Set) {
            // Only List and Set become a JSONArray; other collections and maps reach the last
            // branch unchanged.
            JSONArray array = new JSONArray();
            for (Object element : (Collection) fieldValue) {
                array.put(getEncodeValue(element));
            }
            return array;
        } else {
            return fieldValue;
        }
    }

    /**
     * By default, field name is java field name, but it can be overrode with annotation {@link NamedField}.
     *
     * @param data the object whose fields are encoded
     * @return a JSON string
     */
    @NonNull
    public String encode(Object data) {
        // A null argument produces "{}".
        return encode(data, new JSONObject()).toString();
    }

    /**
     * Write entity field into JSONObject.
     *
     * @param src the entity object.
     * @param jsonObject the JSONObject to write into, created by caller.
     * @return JSONObject with all field values.
     */
    @NonNull
    private JSONObject encode(@Nullable Object src, @NonNull JSONObject jsonObject) {
        if (src != null) {
            // always write all super class fields to data
            Class<?> clz = src.getClass();
            // Subclass fields are written before superclass fields; if two fields map to the same
            // name, the later put wins, so the superclass value ends up in the output.
            while (clz != null && clz != Object.class) {
                Field[] fields = clz.getDeclaredFields();
                for (Field field : fields) {
                    writeField(src, field, jsonObject);
                }
                clz = clz.getSuperclass();
            }
        }
        return jsonObject;
    }

    /**
     * If parsing failed, an exception will be printed on error log and null will be returned.
     *
     * @param clz the class to be parsed
     * @param jsonString JSON string
     * @param <T> type of the class to parse
     * @return decoded object.
     */
    @Nullable
    public <T> T decode(@NonNull Class<T> clz, @NonNull String jsonString) {
        try {
            // Malformed JSON is logged and returns null rather than throwing.
            JSONObject data = new JSONObject(jsonString);
            return decode(clz, data);
        } catch (JSONException e) {
            AppGalleryBasementLog.LOG.e(TAG, "JSONException when creating JSONObject from a string.");
            return null;
        }
    }

    /**
     * If the instance can't be created, an error will be logged and null will be returned.
     *
     * @param clz the class to be parsed
     * @param jsonObject the JSONObject to be parsed
     * @param <T> type of the class to parse
     * @return decoded object.
     */
    @Nullable
    public <T> T decode(@NonNull Class<T> clz, @NonNull JSONObject jsonObject) {
        Object instance;
        try {
            // Needs an accessible no-argument constructor; otherwise the failure is logged and
            // null is returned.
            instance = clz.newInstance();
        } catch (IllegalAccessException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Unreachable, IllegalAccessException when decoding, class: " + clz);
            return null;
        } catch (InstantiationException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Unreachable, InstantiationException when decoding, class: " + clz);
            return null;
        }

        // always read all super class fields from data
        while (clz != null && clz != Object.class) {
            // A key absent from the JSON, or of the wrong JSON type, makes the lookup throw
            // JSONException; readField logs it and that field keeps its constructed value while
            // the other fields are still read.
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                readField(instance, field, jsonObject);
            }
            clz = (Class<T>) clz.getSuperclass();
        }
        return (T) instance;
    }

    /**
     * Read JSONObject and write into instance.
     *
     * @param instance the DataEntity to decode into
     * @param field the field to decode
     * @param jsonObject JSONObject to read
     */
    private void readField(@NonNull Object instance, @NonNull Field field, @NonNull JSONObject jsonObject) {
        if (!Modifier.isTransient(field.getModifiers()) && field.getAnnotation(Transient.class) == null) {
            final String fieldName = getFieldName(field);
            try {
                Object value = getDecodeValue(field, fieldName, jsonObject);
                if (value != null && value != JSONObject.NULL) {
                    boolean accessible = field.isAccessible();
                    field.setAccessible(true);
                    field.set(instance, value);
                    field.setAccessible(accessible);
                }
            } catch (JSONException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, JSONException when decoding,"
                        + " field name: " + fieldName);
            } catch (IllegalAccessException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, IllegalAccessException when decoding,"
                        + " field name: " + fieldName);
            }
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private Object getDecodeValue(@NonNull Field field, @NonNull String fieldName, @NonNull JSONObject jsonObject)
            throws JSONException {
        Class<?> fieldType = field.getType();
        Object value = jsonObject.get(fieldName);
        if (DataEntity.class.isAssignableFrom(fieldType)) {
            // A DataEntity field whose JSON value is not an object keeps the raw value.
            if (value instanceof JSONObject) {
                value = decode((Class<DataEntity>) fieldType, (JSONObject) value);
            }
        } else if (List.class.isAssignableFrom(fieldType)) {
            if (value instanceof JSONArray) {
                // Reads the element class from the declared type argument, so the field must be
                // declared with a concrete class argument, e.g. List<Foo>.
                Class elementClass = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                // The field receives an ArrayList, so its declared type must accept one, e.g. List
                // or ArrayList.
                value = getDecodeCollection(new ArrayList<>(), elementClass, (JSONArray) value);
            }
        } else if (Set.class.isAssignableFrom(fieldType)) {
            if (value instanceof JSONArray) {
                Class elementClass = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                // Likewise the field receives a HashSet, so its declared type must accept one; the
                // JSON array order is not kept.
                value = getDecodeCollection(new HashSet<>(), elementClass, (JSONArray) value);
            }
        } else {
            // plain values
            value = getDecodeValue(fieldType, jsonObject, fieldName);
        }
        return value;
    }

    /**
     * Convert JSONArray to collection. Order will be preserved for List.
     *
     * @param data the collection to be modified
     * @param elemClz element type of the collection, may be DataEntity,
     *     String, Boolean, Float, Double, Short, Integer, Long
     * @param jsonArray the JSONArray to be parsed
     * @return decoded collection
     */
    @NonNull
    @SuppressWarnings("unchecked")
    private Object getDecodeCollection(@NonNull Collection<Object> data, @NonNull Class<?> elemClz,
            @NonNull JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            Object elem = jsonArray.get(i);
            // Any object element is decoded as elemClz, whether or not elemClz implements
            // DataEntity.
            if (elem instanceof JSONObject) {
                data.add(decode(elemClz, (JSONObject) elem));
            } else {
                data.add(getDecodeValue(elemClz, jsonArray, i));
            }
        }
        return data;
    }

    /**
     * Get decoded value from JSONArray, the returned object type may NOT be expected class.
     */
    @NonNull
    private Object getDecodeValue(@NonNull Class<?> elemClz, @NonNull JSONArray jsonArray,
            int index) throws JSONException {
        if (elemClz == String.class) {
            return jsonArray.getString(index);
        } else if (elemClz == Boolean.class || elemClz == boolean.class) {
            return jsonArray.getBoolean(index);
        } else if (elemClz == Double.class || elemClz == double.class) {
            return jsonArray.getDouble(index);
        } else if (elemClz == Float.class || elemClz == float.class) {
            // Narrowed from double; precision beyond float is lost.
            return (float) jsonArray.getDouble(index);
        } else if (elemClz == Integer.class || elemClz == int.class) {
            return jsonArray.getInt(index);
        } else if (elemClz == Short.class || elemClz == short.class) {
            // Narrowed from int without a range check: 70000 becomes 4464 (70000 - 65536).
            return (short) jsonArray.getInt(index);
        } else if (elemClz == Long.class || elemClz == long.class) {
            return jsonArray.getLong(index);
        } else {
            // Any other type gets the raw org.json value, which the caller stores as it is.
            return jsonArray.get(index);
        }
    }

    /**
     * Get decoded value from JSONObject, the returned object type may NOT be expected class.
     */
    @NonNull
    private Object getDecodeValue(@NonNull Class<?> fieldClz, @NonNull JSONObject jsonObject,
            @NonNull String fieldName) throws JSONException {
        if (fieldClz == String.class) {
            return jsonObject.getString(fieldName);
        } else if (fieldClz == Boolean.class || fieldClz == boolean.class) {
            return jsonObject.getBoolean(fieldName);
        } else if (fieldClz == Double.class || fieldClz == double.class) {
            return jsonObject.getDouble(fieldName);
        } else if (fieldClz == Float.class || fieldClz == float.class) {
            return (float) jsonObject.getDouble(fieldName);
        } else if (fieldClz == Integer.class || fieldClz == int.class) {
            return jsonObject.getInt(fieldName);
        } else if (fieldClz == Short.class || fieldClz == short.class) {
            // Same int-to-short narrowing as the JSONArray variant.
            return (short) jsonObject.getInt(fieldName);
        } else if (fieldClz == Long.class || fieldClz == long.class) {
            return jsonObject.getLong(fieldName);
        } else {
            // Other field types get the raw org.json value; field.set then needs it to match the
            // field's type.
            return jsonObject.get(fieldName);
        }
    }

}
