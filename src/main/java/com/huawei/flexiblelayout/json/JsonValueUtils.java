package com.huawei.flexiblelayout.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.primitive.ListModel;
import com.huawei.flexiblelayout.data.primitive.MapModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValueUtils {
    public static boolean isNonFinite(double value) {
        // True for NaN and both infinities, which JSON text cannot represent.
        return Double.isInfinite(value) || Double.isNaN(value);
    }

    @Nullable
    public static Boolean toBoolean(Object value) {
        // Only a Boolean, or the text true or false in any letter case, converts; "yes", "1" and
        // the number 1 all give null.
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text)) {
                return true;
            } else if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return null;
    }

    @Nullable
    public static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    @Nullable
    public static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return Integer.valueOf((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    @Nullable
    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            // As in toInteger, but with long range; text such as "3.0" still fails to parse and
            // gives null.
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                return Long.valueOf((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    @Nullable
    public static String toStringValue(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof MapModel) {
            try {
                return toJsonObject((MapModel) value).toString();
            } catch (JSONException ignore) {
                return "";
            }
        } else if (value instanceof ListModel) {
            try {
                return toJsonArray((ListModel) value).toString();
            } catch (JSONException ignore) {
                return "";
            }
        } else if (value != null) {
            return String.valueOf(value);
        } else {
            return null;
        }
    }

    @Nullable
    public static Number toNumber(Class<?> cls, Object value) {
        Number n;
        if (value instanceof String) {
            // Text is parsed as a Long only for a long target, which keeps full precision; every
            // other target parses it as a Double and narrows it afterwards. For example, "3.7" for
            // int gives 3.7 and then 3, while "3.7" for long fails to parse and gives null.
            try {
                if (Long.class == cls || long.class == cls) {
                    n = Long.valueOf((String) value);
                } else {
                    n = Double.valueOf((String) value);
                }
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else {
            if (value instanceof Number) {
                n = (Number) value;
            } else {
                return null;
            }
        }

        // Narrowing follows Java's Number conversions, which can wrap: "300" for byte becomes
        // 300.0 and then 44. A class outside these six numeric types gives null.
        if (Double.class == cls || double.class == cls) {
            return n.doubleValue();
        } else if (Float.class == cls || float.class == cls) {
            return n.floatValue();
        } else if (Long.class == cls || long.class == cls) {
            return n.longValue();
        } else if (Integer.class == cls || int.class == cls) {
            return n.intValue();
        } else if (Short.class == cls || short.class == cls) {
            return n.shortValue();
        } else if (Byte.class == cls || byte.class == cls) {
            return n.byteValue();
        }

        return null;
    }

    @Nullable
    public static Object toTypedValue(Class<?> cls, Object value) {
        // A boolean target never yields null: a Boolean passes through, text is true only when it
        // reads true in any case, and every other value, null included, gives false.
        if (Boolean.class == cls || boolean.class == cls) {
            if (value instanceof Boolean) {
                return value;
            }

            if (value instanceof String) {
                return Boolean.valueOf((String) value);
            }

            return false;
        }

        // Every non-boolean target goes through toNumber, so an unsupported class gives null.
        return toNumber(cls, value);
    }

    @NonNull
    @SuppressWarnings("rawtypes")
    public static JSONArray toJsonArray(ListModel model) throws JSONException {
        JSONArray result = new JSONArray();
        // Nested ListModel and MapModel elements are converted recursively, and any other element
        // is put as it is; a JSONException from a nested conversion reaches the caller.
        for (int i = 0, n = model.size(); i < n; i++) {
            Object element = model.get(i);
            if (element instanceof ListModel) {
                result.put(toJsonArray((ListModel) element));
            } else if (element instanceof MapModel) {
                result.put(toJsonObject((MapModel) element));
            } else {
                result.put(element);
            }
        }
        return result;
    }

    @NonNull
    @SuppressWarnings("rawtypes")
    public static JSONObject toJsonObject(MapModel model) throws JSONException {
        JSONObject result = new JSONObject();
        for (String key : model.keys()) {
            // Each value is converted as in toJsonArray; JSONObject.put throws JSONException for a
            // non-finite double, and that reaches the caller.
            Object value = model.get(key);
            if (value instanceof ListModel) {
                result.put(key, toJsonArray((ListModel) value));
            } else if (value instanceof MapModel) {
                result.put(key, toJsonObject((MapModel) value));
            } else {
                result.put(key, value);
            }
        }

        return result;
    }

    public static boolean isPrimitiveType(Class<?> cls) {
        // Matches exactly fourteen classes, the boxed and primitive forms of boolean, double,
        // float, long, int, short and byte; char, Character and String do not match.
        return Boolean.class == cls || boolean.class == cls
                || Double.class == cls || double.class == cls
                || Float.class == cls || float.class == cls
                || Long.class == cls || long.class == cls
                || Integer.class == cls || int.class == cls
                || Short.class == cls || short.class == cls
                || Byte.class == cls || byte.class == cls;
    }

    public static boolean isPrimitiveValue(Object value) {
        // Tests for boxed instances of the same seven types, so a String holding a number, or a
        // null value, gives false.
        return value instanceof Boolean ||
                value instanceof Double ||
                value instanceof Float ||
                value instanceof Long ||
                value instanceof Integer ||
                value instanceof Short ||
                value instanceof Byte;

    }
}
