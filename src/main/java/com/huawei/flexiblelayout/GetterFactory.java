/*
 * Builds typed value suppliers and converters for raw parsed values. createSupplier wraps a
 * VarFormula.ResultWrapper in WrappedValue and anything else in ConvertingValue. Both use the
 * converter from createGetter, which picks JsonObjectGetter for JSONObject and GenericGetter for
 * every other type.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.common.ValueSupplier;
import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.json.JsonValueUtils;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.directive.VarFormula;
import com.huawei.flexiblelayout.parser.impl.JsonObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetterFactory {
    private static final String TAG = "GetterFactory";

    public static <T> ValueSupplier<T> createSupplier(Object originVal, Class<T> type) {
        if (originVal instanceof VarFormula.ResultWrapper) {
            return new WrappedValue<>((VarFormula.ResultWrapper) originVal, createGetter(type));
        } else {
            return new ConvertingValue<>(originVal, createGetter(type));
        }
    }

    public static <T> ValueConverter<T> createGetter(Class<T> type) {
        if (JSONObject.class == type) {
            return (ValueConverter<T>) new JsonObjectGetter();
        } else {
            return new GenericGetter<>(type);
        }
    }

    public static class GenericGetter<T> implements ValueConverter<T> {
        private final Class<T> type;

        public GenericGetter(Class<T> type) {
            this.type = type;
        }

        @Override
        public T convert(Object value) {
            if (value == null) {
                return null;
            }
            // For String targets any value becomes its string form, so 42 converts to "42".
            if (String.class == type) {
                value = String.valueOf(value);
            }
            // Types that JsonValueUtils.isPrimitiveType accepts are converted by toTypedValue
            // before the cast.
            if (JsonValueUtils.isPrimitiveType(type)) {
                value = JsonValueUtils.toTypedValue(type, value);
            }
            T typedValue;
            try {
                // A value of the wrong type logs a warning and yields null instead of throwing.
                typedValue = type.cast(value);
            } catch (ClassCastException e) {
                typedValue = null;
                Log.w(TAG, "ClassCastException.", e);
            }
            return typedValue;
        }
    }

    public static class JsonObjectGetter implements ValueConverter<JSONObject> {
        @Override
        public JSONObject convert(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) value;
                // JSONObject and MapModel inputs go through JsonObjectHelper.normalize; a String
                // is parsed and returned without it.
                return JsonObjectHelper.normalize(jsonObject);
            }
            if (value instanceof MapModel) {
                try {
                    return JsonObjectHelper.normalize(JsonValueUtils.toJsonObject((MapModel) value));
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException cast MapModel to JSONObject.");
                    return null;
                }
            }
            // Text that is not valid JSON, and any other value type, gives null.
            if (value instanceof String) {
                try {
                    return new JSONObject((String) value);
                } catch (JSONException ignored) {
                    return null;
                }
            }
            return null;
        }
    }
}
