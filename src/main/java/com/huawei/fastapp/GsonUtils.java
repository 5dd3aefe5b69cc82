package com.huawei.fastapp;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one shared Gson instance. Parse failures return null, or an empty list, instead of
 * throwing.
 */
public final class GsonUtils {
    public static final String TAG = "GsonUtils";
    public static final JsonParser JSON_PARSER = new JsonParser();

    public static ExclusionStrategy EXPOSE_EXCLUSION_STRATEGY = new ExclusionStrategy() {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttr) {
            Expose expose = fieldAttr.getAnnotation(Expose.class);
            return expose != null && !expose.serialize();
        }
    };

    /**
     * HTML escaping is off, so characters such as '<', '>' and '&' appear literally in the output.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().addSerializationExclusionStrategy(EXPOSE_EXCLUSION_STRATEGY).create();

    /**
     * add a number property to an json object
     * @param json an json object string
     * @param key the  key
     * @param value the Number value
     * @return new json string with the added property, if input invalid, return original json.
     */
    public static String addNumberProperty(String json, String key, Number value) {
        // An empty key or a null value returns the input unchanged.
        if (StringUtils4.isEmpty(key) || value == null) {
            Logger3.warn(TAG, "addJsonInfo, input invalid, return.");
            return json;
        }

        JsonObject content = new JsonObject();
        // Null or empty json starts a new object. For example, addNumberProperty("", "a", 1) gives
        // {"a":1}.
        if (StringUtils4.isNotEmpty(json)) {
            content = GsonUtils.fromJson(json, JsonObject.class);
            if (content == null) {
                return json;
            }
        }
        // An existing property with the same key is replaced.
        content.addProperty(key, value);
        return content.toString();
    }

    /**
     * add a String property to an json object
     * @param json an json object string
     * @param key the  key
     * @param value the String value
     * @return new json string with the added property, if input invalid, return original json.
     */
    public static String addStringProperty(String json, String key, String value) {
        if (StringUtils4.isEmpty(key) || value == null) {
            Logger3.warn(TAG, "addJsonInfo, input invalid, return.");
            return json;
        }

        JsonObject content = new JsonObject();
        if (StringUtils4.isNotEmpty(json)) {
            content = GsonUtils.fromJson(json, JsonObject.class);
            if (content == null) {
                return json;
            }
        }

        content.addProperty(key, value);
        return content.toString();
    }

    /**
     * GsonUtils.fromJson(String json, Class<T> classOfT) 与原生版不同的是在异常时返回的是null
     *
     * @param json Could be a String or JsonElement.
     */
    public static <T> T fromJsonAny(Object json, Class<T> classOfT) {
        // Accepts a String or a JsonElement. Any other type is logged and returns null.
        if (json == null) {
            Logger3.error(TAG, "GsonUtils.fromJson(Object, clazz) json is null");
            return null;
        }
        if (json instanceof String) {
            return fromJson((String) json, classOfT);
        } else if (json instanceof JsonElement) {
            return fromJsonElement((JsonElement) json, classOfT);
        }

        Logger3.error(TAG, "GsonUtils.fromJson(Object, clazz) invalid type");
        return null;
    }

    /**
     * GsonUtils.fromJson(String json, Class<T> classOfT) 与原生版不同的是在异常时返回的是null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Gson also returns null for null or empty input without throwing.
        T object = null;
        try {
            object = GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "GsonUtils.fromJson(String, clazz) exception", e);
            Logger3.debug(TAG, "json=" + json + ", exception=" + e);
        }

        return object;
    }

    /**
     * GsonUtils.fromJson(JsonElement struct, Class<T> classOfT) 与原生版不同的是在异常时返回的是null
     */
    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        T object = null;
        try {
            object = GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "GsonUtils.fromJsonElement(JsonElement, clazz) exception", e);
            Logger3.debug(TAG, "json=" + json + ", exception=" + e);
        }

        return object;
    }

    /**
     * 例子：fromJsonType(json, new TypeToken<List<T>>(){}) 与原生版不同的是在异常时返回的是null
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        T object = null;
        try {
            object = GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "GsonUtils.fromJsonWithTypetoken(String, typeToken) exception", e);
            Logger3.debug(TAG, "json=" + json + ", exception=" + e);
        }

        return object;
    }

    /**
     * get the Number value for the key in a json string.
     * @param json an json object string
     * @param key the  key
     * @return the Number value for the key, if key is absent or input invalid, return null.
     */
    public static Number getNumber(String json, String key) {
        if (StringUtils4.isEmpty(json) || StringUtils4.isEmpty(key)) {
            return null;
        }

        JsonObject content = GsonUtils.fromJson(json, JsonObject.class);
        if (content == null) {
            return null;
        }
        JsonElement jsonElement = content.get(key);
        if (jsonElement == null) {
            return null;
        } else {
            return jsonElement.getAsNumber();
        }
    }

    /**
     * GsonUtils.listFromJson(String json, Class<T> classOfT) 与原生版不同的是异常时返回的是空List
     *
     * 命名为listFromJson与原生版fromJson(json,List.class)方法的泛型擦除问题进行区分，避免调用错乱
     */
    public static <T> List<T> listFromJson(String json, Class<T> classOfT) {
        // Building the List<classOfT> type at runtime makes the elements real classOfT objects
        // instead of generic maps. Only an exception gives the empty list; null or empty json
        // returns null.
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, classOfT).getType());
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "GsonUtils.listFromJson(json, clazz) exception", e);
            Logger3.debug(TAG, "json=" + json + ", exception=" + e);
            return new ArrayList<>();
        }
    }


    /**
     * GsonUtils.listFromJsonElement(JsonElement json, Class<T> classOfT) 与原生版不同的是异常时返回的是空List
     *
     * 命名为listFromJsonElement与原生版fromJson(jsonElement,List.class)方法的泛型擦除问题进行区分，避免调用错乱
     */
    public static <T> List<T> listFromJsonElement(JsonElement json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, classOfT).getType());
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "GsonUtils.listFromJsonElement(JsonElement, clazz) exception", e);
            Logger3.debug(TAG, "json=" + json + ", exception=" + e);
            return new ArrayList<>();
        }
    }

    public static String toJson(Object object) {
        // Both null and JsonNull return null rather than the text "null".
        if (object == null || object instanceof JsonNull) {
            return null;
        }
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "GsonUtils.toJson(object) error", e);
            return null;
        }
    }

}
