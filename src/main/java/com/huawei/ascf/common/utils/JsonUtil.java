/*
 * Static helpers that read, convert and write org.json values in two styles. Lenient readers (get,
 * getExceptTypeVal and the parse*Safe methods) return a caller-supplied default instead of
 * throwing. Strict readers and parseParams turn a wrong value type into an
 * ErrorCode.PARAMETER_ERROR exception. Reflection maps JSON keys to fields by exact field name:
 * setProperties fills beans for jsonArrayToList, parseParams fills @Param fields, and eachFields
 * feeds stringify. One shared Gson with org.json adapters backs toJsonStr, unescapeJsonString, the
 * Class-typed parseJsonSafe and the lenient branch of parseAnyJsonSafe, while Bundle conversion
 * runs in both directions.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.gson.JSONArrayTypeAdapter;
import com.huawei.ascf.common.utils.gson.JSONObjectTypeAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json util
 *
 */
@KeepNotProguard
public class JsonUtil {
    /**
     * Tag passed to every AscfTrace call in this class.
     */
    private static final String TAG = "JsonUtil";

    /**
     * Registering adapters for JSONObject and JSONArray lets objects holding org.json members pass
     * through Gson; parseJsonToList builds its own plain Gson without them.
     */
    private static final Gson DEFAULT_GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JSONObjectTypeAdapter())
            .registerTypeAdapter(JSONArray.class, new JSONArrayTypeAdapter())
            .create();

    private JsonUtil() {
    }

    /**
     * Each element is compared with Objects.equals, so the stored Java type matters: an Integer 1
     * in the array does not match a Long 1L or a Double 1.0 passed as value. A null or empty array
     * gives false.
     */
    public static boolean contains(@Nullable JSONArray array, @Nullable Object value) {
        if (isEmpty(array)) {
            return false;
        }
        for (int i = 0; i < size(array); i++) {
            if (Objects.equals(array.opt(i), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the array is empty or EmptyUtils reports the values empty, the result is false rather
     * than the vacuous true; each value costs one linear contains scan.
     */
    public static boolean containsAll(@Nullable JSONArray array, @Nullable Object... values) {
        if (isEmpty(array) || EmptyUtils.isArrayEmpty(values)) {
            return false;
        }
        for (Object value : values) {
            if (!contains(array, value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at the first value found; empty array or empty values give false, as in
     * containsAll.
     */
    public static boolean containsAny(@Nullable JSONArray array, @Nullable Object... values) {
        if (isEmpty(array) || EmptyUtils.isArrayEmpty(values)) {
            return false;
        }
        for (Object value : values) {
            if (contains(array, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks only fields declared on the runtime class, not inherited ones, opening each with
     * setAccessible before reading it; a read failure becomes an unchecked AscfException that
     * stops the walk.
     */
    private static void eachFields(Object o, BiConsumer<Field, Object> consumer) {
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                consumer.accept(field, field.get(o));
            } catch (IllegalAccessException e) {
                throw new AscfException(e);
            }
        }
    }

    /**
     * Removes top-level keys only, leaving nested objects untouched; text that is not a JSON
     * object yields an empty string. Example: {"a":1,"success":2} with keys {success} returns
     * {"a":1}.
     */
    public static String filterFirstLevelFields(String jsonStr, Set<String> keys) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            for (String key : keys) {
                if (jsonObject.has(key)) {
                    jsonObject.remove(key);
                }
            }
            return jsonObject.toString();
        } catch (JSONException ignored) {
        }
        return "";
    }

    /**
     * With a null default, get skips its type check and returns the raw opt value, so a wrong type
     * only surfaces as a ClassCastException where the caller assigns the result.
     */
    public static <T> T get(JSONObject object, String key) {
        return get(object, key, null);
    }

    /**
     * Adds to getExceptTypeVal the rule that an explicit JSON null counts as missing, returning
     * def; a present value of another class than clz also gives def.
     */
    public static <T> T getBeforeNullCheck(JSONObject object, String key, T def, Class<T> clz) {
        if (isNull(object)) {
            return def;
        }
        if (isNull(object.opt(key))) {
            return def;
        }
        return getExceptTypeVal(object, key, def, clz);
    }

    /**
     * propPath is looked up as one literal top-level key, so "a.b" is not split; unparsable text
     * yields a null object, which get maps to defaultValue.
     */
    public static <T> T getByPath(String jsonStr, String propPath, T defaultValue) {
        JSONObject obj = parseJsonSafe(jsonStr, null);
        return get(obj, propPath, defaultValue);
    }

    /**
     * Uses clz.isInstance on the stored object, so asking for Long.class when the value is stored
     * as an Integer returns def, and JSONObject.NULL gives def for any class other than Object.
     */
    public static <T> T getExceptTypeVal(JSONObject object, String key, T def, Class<T> clz) {
        if (object == null) {
            return def;
        }
        if (!object.has(key)) {
            return def;
        }
        Object value = object.opt(key);
        if (clz.isInstance(value)) {
            return (T) value;
        }
        return def;
    }

    /**
     * Expects array text; returns null for empty text, unparsable text, an empty array, or a first
     * element that is not a JSONObject.
     */
    public static JSONObject getFirstJsonObject(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONArray jsonArray = parseJsonArraySafe(jsonString, null);
        if (jsonArray != null && jsonArray.length() > 0) {
            return jsonArray.optJSONObject(0);
        }
        return null;
    }

    /**
     * optInt coerces present values: a numeric string "5" gives 5, a double 2.9 gives 2, and a
     * non-numeric value gives 0, not defaultValue. defaultValue applies only when the key is
     * absent or the text is not a JSON object.
     */
    public static int getIntValue(String jsonStr, String intName, int defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(intName)) {
                return jsonObject.optInt(intName);
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getIntValue exception!");
        }
        return defaultValue;
    }

    /**
     * getJSONObject throws both for a missing key and for a non-object value, and either case
     * returns defaultValue.
     */
    public static JSONObject getJsonObjToJson(JSONObject jsonObject, String jsonName,
            JSONObject defaultValue) {
        try {
            return jsonObject.getJSONObject(jsonName);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getIntValue exception!");
        }
        return defaultValue;
    }

    /**
     * Strict reader: a null object, missing key or JSON null gives defaultValue, while any other
     * non-Boolean value, for example the string "true", throws PARAMETER_ERROR instead of being
     * coerced.
     */
    public static Boolean getObjectBoolean(JSONObject obj, String key,
            Boolean defaultValue) {
        if (obj == null || obj.isNull(key) || !obj.has(key)) {
            return defaultValue;
        }
        Object val = obj.opt(key);
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        throw ErrorCode.PARAMETER_ERROR
                .createException(String.format("%s is not type boolean. value = %s, %s.", key, val,
                        val));
    }

    /**
     * Returns the stored Number unchanged, so callers may get Integer, Long or Double depending on
     * how the value was parsed or put; a numeric string such as "3" throws.
     */
    public static Number getObjectNumber(JSONObject obj, String key,
            Number defaultValue) {
        if (obj == null || obj.isNull(key) || !obj.has(key)) {
            return defaultValue;
        }
        Object val = obj.opt(key);
        if (val instanceof Number) {
            return (Number) val;
        }
        throw ErrorCode.PARAMETER_ERROR
                .createException(
                        String.format("%s is not type number. value = %s, \"%s\".", key, val, val));
    }

    /**
     * A number or boolean is not turned into text here; like the other strict readers it throws
     * PARAMETER_ERROR.
     */
    public static String getObjectString(JSONObject obj, String key,
            String defaultValue) {
        if (obj == null || obj.isNull(key) || !obj.has(key)) {
            return defaultValue;
        }
        Object val = obj.opt(key);
        if (val instanceof String) {
            return (String) val;
        }
        throw ErrorCode.PARAMETER_ERROR
                .createException(String.format("%s is not type string. value = %s, %s.", key, val,
                        val));
    }

    /**
     * optString renders non-string values as text, so a number 12 comes back as "12"; defaultValue
     * applies only to an absent key or unparsable text.
     */
    public static String getStringValue(String jsonStr, String stringName,
            String defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(stringName)) {
                return jsonObject.optString(stringName);
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getStringValue exception!");
        }
        return defaultValue;
    }

    /**
     * Null and zero-length arrays both count as empty, via size.
     */
    public static boolean isEmpty(@Nullable JSONArray array) {
        return size(array) == 0;
    }

    /**
     * Covers both Java null and the JSONObject.NULL sentinel that org.json stores for an explicit
     * JSON null.
     */
    public static boolean isNull(Object obj) {
        return obj == null || JSONObject.NULL.equals(obj);
    }

    /**
     * Copies only top-level values whose runtime type is String, Integer, Boolean, Long, Double or
     * Float; nested objects, arrays and JSON nulls are skipped silently. A null input gives an
     * empty Bundle.
     */
    public static Bundle json2Bundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject == null) {
            return bundle;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            Object value = null;
            String curKey = iterator.next();
            // A failing lookup is logged and only that key is skipped, so the remaining keys still
            // convert.
            try {
                value = jsonObject.get(curKey);
            } catch (JSONException e) {
                AscfTrace.e(TAG, "occur json exception when parse key: " + curKey, e);
                continue;
            }
            AscfTrace.d(TAG, "put key: " + curKey + " value: " + value);
            // The Bundle type follows the value's Java type, so a reader of a whole number must
            // use getInt or getLong to match how it was stored.
            if (value instanceof String) {
                bundle.putString(curKey, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(curKey, (int) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(curKey, (Boolean) value);
            } else if (value instanceof Long) {
                bundle.putLong(curKey, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(curKey, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(curKey, (Float) value);
            }
        }
        return bundle;
    }

    /**
     * jsonArray to list
     *
     * @param jsonArray json string
     * @param clazz type
     * @param <T> T
     * @return list
     */
    public static <T> List<T> jsonArrayToList(String jsonArray, Class<T> clazz) {
        List<T> finalDataList = new ArrayList<T>();
        JSONArray dataArray = new JSONArray();
        try {
            // Unparsable input returns the empty list, never null.
            dataArray = new JSONArray(jsonArray);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "jsonArrayToList error:", e);
            return finalDataList;

        }
        // Each element must be a JSON object and clazz needs an accessible no-arg constructor; an
        // element failing either is logged and left out, so the list can be shorter than the
        // array.
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject attributeObject = dataArray.getJSONObject(i);
                T targetValue = clazz.newInstance();
                setProperties(targetValue, attributeObject);
                finalDataList.add(targetValue);
            } catch (JSONException | InstantiationException | IllegalAccessException e) {
                AscfTrace.e(TAG, "jsonArrayToList error:", e);
            }
        }
        return finalDataList;
    }

    /**
     * Chooses the parser from the first non-blank character: '{' builds a JSONObject and '[' a
     * JSONArray. Any other text goes to Gson as Object only when strict is false, so " 42 " gives
     * 42.0 as a Double; with strict true it returns defaultValue.
     */
    public static Object parseAnyJsonSafe(@Nullable String jsonStr,
            Object defaultValue, boolean strict) {
        if (StringUtils.isNullOrEmpty(jsonStr)) {
            return defaultValue;
        }
        final String trimmed = jsonStr.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed);
            }
            if (!strict) {
                return DEFAULT_GSON.fromJson(trimmed, Object.class);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, String.format("Unexpected error while parsing JSON: %s", e
                    .getMessage()));
        }
        return defaultValue;
    }

    /**
     * Catches only JSONException, so other exceptions from the constructor reach the caller,
     * unlike parseJsonSafe(String, JSONObject), which catches every Exception.
     */
    public static JSONArray parseJsonArraySafe(String json, JSONArray defaultValue) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            AscfTrace.e(TAG, String.format("parseJsonSafe error %s", e.getMessage()));
        }
        return defaultValue;
    }

    /**
     * Because every Exception is caught, array text, malformed text or a missing string all yield
     * defaultValue.
     */
    public static JSONObject parseJsonSafe(String json, JSONObject defaultValue) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            AscfTrace.e(TAG, String.format("parseJsonSafe error %s", e.getMessage()));
        }
        return defaultValue;
    }

    /**
     * Builds a ParameterizedType for List of clazz by hand so Gson knows the element type; with a
     * raw List, object elements would come back as Gson's LinkedTreeMap. Empty input and malformed
     * JSON both return null, not an empty list.
     */
    public static <T> List<T> parseJsonToList(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Gson gson = new Gson();
        ParameterizedType listType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{clazz};
            }

            @Override
            public Type getOwnerType() {
                // Null owner because List is a top-level type.
                return null;
            }

            @Override
            public Type getRawType() {
                return List.class;
            }
        };
        List<T> result = null;
        try {
            result = gson.fromJson(jsonStr, listType);
        } catch (JsonSyntaxException e) {
            AscfTrace.e(TAG, String.format("parseJsonToList error: %s", e.getMessage()));
        }
        return result;
    }

    @Nullable
    public static <T> T parseParams(JSONObject args, Class<T> clazz)
            throws InvocationTargetException {
        Field[] fields = clazz.getDeclaredFields();
        T dataClass;
        try {
            // Requires a no-arg constructor that newInstance can call; otherwise the error is
            // logged and null returned.
            dataClass = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            AscfTrace.e(TAG, "实例化对象错误: ", e);
            return null;
        }

        for (Field field : fields) {
            Param param = field.getAnnotation(Param.class);
            if (param != null) {
                AscfTrace.d(TAG, "field: " + field.getName() + " required is " + param
                        .required());
                String name = field.getName();
                Class<?> type = field.getType();
                Object value = args.opt(name);
                if (isNull(value) && param.required()) {
                    throw new InvocationTargetException(ErrorCode.PARAMETER_ERROR
                            .createException(name + " is required."));
                }
                // isInstance is false for primitive classes, so a field declared int or boolean
                // rejects any non-null value; @Param fields must use reference types whose class
                // matches org.json's stored object, such as Integer, Boolean, String or
                // JSONObject.
                if (!isNull(value) && !type.isInstance(value)) {
                    // The message embeds args minus its top-level callback keys. Example: args
                    // {"a":"x","success":{}} with field a typed Integer yields a message ending in
                    // {"a":"x"}.
                    Set<String> ignoredErrorKeys = new HashSet<String>() {{
                        // 错误信息中过滤掉回调字段
                        add("success");
                        add("fail");
                        add("complete");
                    }};
                    throw new InvocationTargetException(ErrorCode.PARAMETER_ERROR.createException(String
                            .format("%s is not type %s. value = %s, %s", name,
                                    type.getSimpleName(), value,
                                    filterFirstLevelFields(args.toString(), ignoredErrorKeys))));
                }
                // True for every value reaching here except an absent optional one, which is
                // skipped so that field keeps its constructor or initializer value.
                if (param.required() || !isNull(value)) {
                    field.setAccessible(true);
                    try {
                        field.set(dataClass, value);
                    } catch (IllegalAccessException e) {
                        AscfTrace.e(TAG, "parse set field error.", e);
                        return null;
                    }
                }
            }
        }
        return dataClass;
    }

    /**
     * Stores every top-level value as a string through optString, so numbers and nested objects
     * become their JSON text; keys whose text is empty are dropped, and unparsable input gives an
     * empty Bundle.
     */
    public static Bundle parseToBundle(String data) {
        Bundle res = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    res.putString(key, value);
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, String.format("parseToBundle(%s) exception, %s", data,
                    e.getMessage()));
        }
        return res;
    }

    /**
     * getInt accepts numeric strings and truncates doubles, so ["3", 4.7] gives {3, 4}. Bad text,
     * an unconvertible element, or an empty array all return {0}, the same result as the input
     * [0].
     */
    public static int[] parseToIntArray(String data) {
        try {

            JSONArray jsonArray = new JSONArray(data);
            int size = jsonArray.length();
            if (size > 0) {
                int[] res = new int[size];
                for (int i = 0; i < size; i++) {
                    res[i] = jsonArray.getInt(i);
                }
                return res;
            }
            return new int[]{0};
        } catch (JSONException e) {
            AscfTrace.e(TAG, String.format("parseViewIds(%s) exception, %s", data, e
                    .getMessage()));
        }
        return new int[]{0};
    }

    /**
     * Each non-null Bundle value is stored by its toString, so typed values all become JSON
     * strings (an int 5 becomes "5"), and null values are left out.
     */
    public static JSONObject parseToJson(Bundle bundle) {
        JSONObject res = new JSONObject();
        if (bundle == null) {
            return res;
        }
        try {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value != null) {
                    res.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, String.format("parseToJson(Bundle) exception, %s", e.getMessage()));
        }
        return res;
    }

    /**
     * getString renders numbers and booleans as text; null, empty or failing input returns an
     * empty array, never null.
     */
    public static String[] parseToStringArray(JSONArray data) {
        try {
            if (data != null && data.length() > 0) {
                String[] res = new String[data.length()];
                for (int i = 0; i < data.length(); i++) {
                    res[i] = data.getString(i);
                }
                return res;
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, String.format("parseToStringArray(%s) exception, %s", data, e
                    .getMessage()));
        }
        return new String[]{};
    }

    /**
     * Reads the file with the platform default charset, unlike the asset variant's explicit UTF-8,
     * and joins lines without separators, which JSON tokens do not need. Any I/O or parse failure
     * returns an empty JSONObject.
     */
    public static JSONObject readJsonFile(String filePath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (IOException | JSONException e) {
            AscfTrace.e(TAG, "read json file exception: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AscfTrace.e(TAG, "close reader exception: " + e.getMessage());
                }
            }
        }

        return new JSONObject();
    }

    /**
     * Returns a JSONArray unchanged and copies a Collection's elements. Anything else goes to
     * org.json's JSONArray(Object) constructor, which accepts Java arrays and throws JSONException
     * otherwise; that exception is rethrown unchecked.
     */
    private static JSONArray safeArray(Object array) {
        if (array instanceof JSONArray) {
            return (JSONArray) array;
        }
        if (array instanceof Collection) {
            return new JSONArray((Collection<?>) array);
        }
        try {
            return new JSONArray(array);
        } catch (JSONException e) {
            throw new AscfException(e);
        }
    }

    /**
     * Writes in place and returns the same object for chaining. A rejected put, such as a NaN or
     * infinite double on Android, is logged and leaves the object unchanged.
     */
    public static <T> JSONObject set(JSONObject object, String key, T value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            AscfTrace.e(TAG, String.format("set %s error %s", key, e.getMessage()));
        }
        return object;
    }

    /**
     * Matches the target class's declared fields to keys of the same name. Numbers bound for
     * String fields become text, and values for int or Integer fields are reparsed from text, so 7
     * and "7" both give 7. A value like 7.5, "x" or a JSON null throws NumberFormatException, a
     * subtype of IllegalArgumentException, so only that field is logged and skipped.
     */
    private static <T> void setProperties(T targetValue, JSONObject attributeObject) {
        Field[] fields = targetValue.getClass().getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            if (attributeObject.has(name)) {
                try {
                    Object value = get(attributeObject, name);
                    if ((field.getType() != null) && (field.getType() == String.class)
                            && (value instanceof Number)) {
                        value = String.valueOf(value);
                    }
                    if ((field.getType() != null) && (field.getType() == int.class || field
                            .getType() == Integer.class)) {
                        value = Integer.parseInt(String.valueOf(value));
                    }
                    field.setAccessible(true);
                    field.set(targetValue, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    AscfTrace.e(TAG, "setProperties error");
                }
            }
        }
    }

    /**
     * Null-tolerant length behind isEmpty and contains.
     */
    public static int size(@Nullable JSONArray array) {
        if (array == null) {
            return 0;
        }
        return array.length();
    }

    /**
     * Unlike toJsonStr, this builds the text without Gson: null gives "{}", Collections and Java
     * arrays become JSON arrays, and a JSONObject prints as is. Any other object becomes a flat
     * JSONObject of its own declared fields, one level deep, and null field values leave no entry,
     * because Android's put with null removes the key.
     */
    public static String stringify(Object o) {
        if (o == null) {
            return "{}";
        }
        if (o instanceof Collection) {
            return new JSONArray((Collection<?>) o).toString();
        }
        if (o.getClass().isArray()) {
            return safeArray(o).toString();
        }
        if (o instanceof JSONObject) {
            return o.toString();
        }
        JSONObject object = new JSONObject();
        eachFields(o, (field, value) -> {
            if ((value instanceof Collection) || (value != null && value.getClass().isArray())) {
                set(object, field.getName(), safeArray(value));
            } else {
                set(object, field.getName(), value);
            }
        });
        return object.toString();
    }

    public static String toJsonStr(Object obj) {
        // org.json values and the NULL sentinel print with their own toString; other objects are
        // serialized by DEFAULT_GSON.
        if (obj instanceof JSONObject || obj instanceof JSONArray || JSONObject.NULL.equals(obj)) {
            return obj.toString();
        }
        return DEFAULT_GSON.toJson(obj);
    }

    /**
     * Flattens one level into strings. A JSONArray value becomes its elements' toString joined by
     * commas, without brackets or quotes, so ["a",1] gives a,1. Other values use toString, so a
     * nested object keeps its JSON text and a JSON null becomes "null". A JSONException from
     * reading an element discards everything and returns an empty map.
     */
    public static Map<String, String> toMap(JSONObject jsonObject) {
        try {
            Map<String, String> map = new HashMap<>();
            if (jsonObject == null) {
                return map;
            }
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = get(jsonObject, key);
                if (value instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) value;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object arrayObj = jsonArray.get(i);
                        if (arrayObj != null) {
                            sb.append(arrayObj.toString());
                        }
                        if (i != jsonArray.length() - 1) {
                            sb.append(",");
                        }
                    }
                    map.put(key, sb.toString());
                } else {
                    map.put(key, value != null ? value.toString() : null);
                }
            }
            return map;
        } catch (JSONException e) {
            AscfTrace.e(TAG, "parase failed! Exception: " + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Only text starting with a double or single quote is decoded, since Gson reads leniently and
     * accepts single quotes, so the quoted text "a\nb" comes back with a real line break. Other
     * text returns unchanged, and malformed quoted text throws JsonSyntaxException to the caller.
     */
    public static String unescapeJsonString(String json) {
        if ((json != null) && (json.startsWith("\"") || json.startsWith("'"))) {
            return DEFAULT_GSON.fromJson(json, String.class);
        }
        return json;
    }

    /**
     * With a non-null default, the value must be an instance of the default's runtime class, or
     * Class.cast fails and defaultValue is returned with a warning. A default of 0 (Integer) thus
     * returns the default when the stored number is a Long or Double. With a null default a JSON
     * null comes back as the JSONObject.NULL sentinel itself.
     */
    public static <T> T get(JSONObject jsonObject, String propertyPath, T defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        if (!jsonObject.has(propertyPath)) {
            return defaultValue;
        }
        Object value = jsonObject.opt(propertyPath);
        try {
            if (defaultValue != null) {
                return (T) defaultValue.getClass().cast(value);
            } else {
                return (T) jsonObject.opt(propertyPath);
            }
        } catch (Exception exception) {
            AscfTrace.w(TAG, "get cast value type fail");
            return defaultValue;
        }
    }

    public static <T> T getByPath(String jsonStr, String propPath) {
        // Passes a null default, so the raw value comes back unchecked, or null if the text or key
        // is missing.
        return (T) getByPath(jsonStr, propPath, null);
    }

    /**
     * Null or keyless objects count as empty.
     */
    public static boolean isEmpty(@Nullable JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    /**
     * Catches only JsonSyntaxException; null or empty text makes Gson return null, not
     * defaultValue.
     */
    public static <T> T parseJsonSafe(String json, Class<T> clazz, T defaultValue) {
        try {
            return DEFAULT_GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            AscfTrace.e(TAG, String.format("parseJsonSafe error %s", e.getMessage()));
        }
        return defaultValue;
    }


    public static String getObjectString(Context context, String filePath, String key,
            String value) {
        // readJsonFile returns an empty object on failure, so a missing asset yields value, while
        // a non-string entry still throws from the strict reader.
        return getObjectString(readJsonFile(context, filePath), key, value);
    }

    /**
     * 解析为 JSONObject, JSONArray, 或基本数据类型. 空字符串或解析失败时返回默认值。 具体解析策略:
     * <pre>
     * 1. null - null
     * 2. object - JSONObject
     * 3. array - JSONArray
     * 4. string - string
     * 5. number - Double
     * 6. boolean - boolean
     * 7. 其他都使用默认解析策略
     * </pre>
     *
     * @param jsonStr json string
     * @param defaultValue default value
     * @return the parsed value
     */
    public static Object parseAnyJsonSafe(@Nullable String jsonStr, Object defaultValue) {
        return parseAnyJsonSafe(jsonStr, defaultValue, false);
    }

    /**
     * Opens filePath relative to the app's assets and decodes it as UTF-8, joining lines without
     * separators. An open, read or parse failure returns an empty JSONObject, and finally hands
     * both reader and stream to IOUtil.closeQuietly whether or not parsing succeeded.
     */
    public static JSONObject readJsonFile(Context context, String filePath) {
        BufferedReader reader = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return new JSONObject(sb.toString());
        } catch (IOException | JSONException e) {
            AscfTrace.e(TAG, "read json file exception: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(reader, is);
        }
        return new JSONObject();
    }
}
