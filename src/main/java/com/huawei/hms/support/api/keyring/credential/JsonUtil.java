/*
 * Converts between JSON text and Java objects by reflection over instance fields, using the
 * org.json classes. fromJson passes the text to parseJson, which reads the first JSON value and
 * routes it by kind: objects go to unWrapObject or unWrapMap, arrays to unWrapArray or
 * unWrapCollection, and strings, numbers and booleans to the unWrapPrimitive helpers, which
 * convert them toward the target class. toJsonString goes the other way through wrapValue, which
 * recurses over collections, arrays and maps, and through wrapObject for plain objects. Both
 * directions list fields with getInstanceFields and share an integer "type" key, so AppIdentity
 * subclasses can be rebuilt as the right class. Most failures are logged and become null rather
 * than exceptions.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.text.TextUtils;

import com.huawei.hms.keyring_credential_inner.HarmonyAppIdentity;
import com.huawei.hms.support.log.HMSLog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class JsonUtil {
    /**
     * The cast is unchecked, so the result is whatever parseJson built for cls. It is null for
     * empty text, for a JSON null and for any failure that was logged.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return (T) parseJson(json, cls);
    }

    /**
     * A null obj gives the text "null", because wrapValue maps it to JSONObject.NULL. The result
     * is null only when wrapping fails or when obj is a map that yields no entries.
     */
    public static String toJsonString(Object obj) {
        Object wrapObj = wrapValue(obj);
        if (wrapObj == null) {
            return null;
        }
        return wrapObj.toString();
    }

    /**
     * Routes on the runtime type that the org.json tokenizer produced for a scalar. Any other type
     * gives null after a log entry, and this includes JSONObject.NULL for a member whose JSON
     * value is null.
     */
    private static Object unWrapPrimitive(Object obj, Class<?> cls) {
        if (obj instanceof String) {
            return unWrapString(obj, cls);
        }
        if (obj instanceof Integer) {
            return unWrapInteger((Integer) obj, cls);
        }
        if (obj instanceof Double) {
            return unWrapDouble((Double) obj, cls);
        }
        if (obj instanceof Long) {
            return unWrapLong((Long) obj, cls);
        }
        if (obj instanceof Boolean) {
            return unWrapBoolean((Boolean) obj, cls);
        }
        HMSLog.e("JsonUtil", "unWrapPrimitive value unknown.");
        return null;
    }

    /**
     * A JSON number with a fraction arrives as a Double. It is narrowed for float targets and kept
     * for double or Object targets, so 1.5 read into an int field gives null.
     */
    private static Object unWrapDouble(Double value, Class<?> cls) {
        if (Float.class.isAssignableFrom(cls) || Float.TYPE.isAssignableFrom(cls)) {
            return Float.valueOf(value.floatValue());
        }
        if (Double.class.isAssignableFrom(cls) || Double.TYPE.isAssignableFrom(cls) || cls == Object.class) {
            return value;
        }
        return null;
    }

    /**
     * An Integer can fill any numeric target. shortValue and byteValue keep only the low bits, so
     * 300 read into a byte field becomes 44.
     */
    private static Object unWrapInteger(Integer num, Class<?> cls) {
        if (Integer.class.isAssignableFrom(cls) || Integer.TYPE.isAssignableFrom(cls)) {
            return num;
        }
        if (Short.class.isAssignableFrom(cls) || Short.TYPE.isAssignableFrom(cls)) {
            return Short.valueOf(num.shortValue());
        }
        if (Byte.class.isAssignableFrom(cls) || Byte.TYPE.isAssignableFrom(cls)) {
            return Byte.valueOf(num.byteValue());
        }
        if (Long.class.isAssignableFrom(cls) || Long.TYPE.isAssignableFrom(cls)) {
            return Long.valueOf(num.longValue());
        }
        if (Double.class.isAssignableFrom(cls) || Double.TYPE.isAssignableFrom(cls)) {
            return Double.valueOf(num.doubleValue());
        }
        if (Float.class.isAssignableFrom(cls) || Float.TYPE.isAssignableFrom(cls)) {
            return Float.valueOf(num.floatValue());
        }
        if (cls == Object.class) {
            return num;
        }
        return null;
    }

    /**
     * The tokenizer gives a Long only for integers outside int range, and only long or Object
     * targets accept it. For example, 3000000000 read into an int field gives null.
     */
    private static Object unWrapLong(Long value, Class<?> cls) {
        if (Long.class.isAssignableFrom(cls) || Long.TYPE.isAssignableFrom(cls) || cls == Object.class) {
            return value;
        }
        return null;
    }

    private static Object unWrapBoolean(Boolean bool, Class<?> cls) {
        if (Boolean.class.isAssignableFrom(cls) || Boolean.TYPE.isAssignableFrom(cls) || cls == Object.class) {
            return bool;
        }
        return null;
    }

    /**
     * Enum targets are matched by constant name, which is the form wrapValue writes. Enum.valueOf
     * throws for an unknown name instead of returning null. A char target takes the first
     * character of the string, and an empty string gives null.
     */
    private static Object unWrapString(Object obj, Class<?> cls) {
        if (cls.isEnum()) {
            return Enum.valueOf((Class) cls, (String) obj);
        }
        if (String.class.isAssignableFrom(cls) || cls == Object.class) {
            return (String) obj;
        }
        if (CharSequence.class.isAssignableFrom(cls)) {
            return (CharSequence) obj;
        }
        if (Character.TYPE.isAssignableFrom(cls) || Character.class.isAssignableFrom(cls)) {
            String text = (String) obj;
            return !TextUtils.isEmpty(text) ? Character.valueOf(text.charAt(0)) : null;
        }
        return null;
    }

    /**
     * Builds the collection and converts each JSON element toward componentType. Nested maps and
     * collections are converted with no element type (null), so their own contents fall back to
     * Object-level conversion.
     */
    private static Object unWrapCollection(JSONArray array, Class<?> cls, Class<?> componentType) {
        if (array == null) {
            HMSLog.e("JsonUtil", "unWrapCollection array is null");
            return null;
        }
        // Interface types are replaced by a concrete implementation
        Class<?> collectionType = cls;
        if (cls == null) {
            HMSLog.e("JsonUtil", "unWrapCollection collectionType is null");
            collectionType = ArrayList.class;
        } else if (cls == List.class) {
            collectionType = ArrayList.class;
        } else if (cls == Set.class) {
            collectionType = HashSet.class;
        } else if (cls == Queue.class) {
            collectionType = LinkedList.class;
        } else if (cls == Collection.class) {
            collectionType = ArrayList.class;
        } else {
            // Any other class, such as a concrete collection class, is instantiated as given.
            HMSLog.e("JsonUtil", "componentType is not List, Set, Queue, Collection" + cls.getName());
        }
        Class<?> itemType = componentType;
        if (componentType == null) {
            HMSLog.e("JsonUtil", "unWrapCollection componentType is null");
            itemType = Object.class;
        }
        // newInstance returns null for interfaces, because they have no constructors; this is why
        // List, Set, Queue and Collection are swapped for concrete classes above.
        Collection collection = (Collection) newInstance(collectionType);
        if (array.length() == 0) {
            return collection;
        }
        if (collection == null) {
            HMSLog.e("JsonUtil", "newObj collection is null");
            return null;
        }
        // Positions are kept: an element that cannot be converted is added as null instead of
        // being skipped.
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            Object value;
            if (item instanceof JSONObject) {
                if (Map.class.isAssignableFrom(itemType)) {
                    value = unWrapMap((JSONObject) item, itemType, null);
                } else if (Object.class.isAssignableFrom(itemType)) {
                    value = unWrapObject((JSONObject) item, itemType);
                } else {
                    value = null;
                }
            } else if (!(item instanceof JSONArray)) {
                value = unWrapPrimitive(item, itemType);
            } else if (itemType.isArray()) {
                value = unWrapArray((JSONArray) item, itemType);
            } else if (Object.class.isAssignableFrom(itemType)) {
                value = unWrapCollection((JSONArray) item, itemType, null);
            } else {
                value = null;
            }
            collection.add(value);
        }
        return collection;
    }

    /**
     * Creates an instance and fills each non-static field, own or inherited, whose name appears as
     * a key. Keys with no matching field are ignored. Fields with no matching key keep the value
     * the constructor gave them.
     */
    private static Object unWrapObject(JSONObject jsonObject, Class<?> cls) {
        if (cls.isArray()) {
            HMSLog.e("JsonUtil", "unWrapObj , it is array , not object");
            return null;
        }
        if (jsonObject == null) {
            HMSLog.e("JsonUtil", "unWrapObj , jsonObject is null");
            return null;
        }
        Object newInstance;
        // The test compares simple names and ignores case, so the target is swapped only when the
        // requested class is named like AppIdentity.
        if (!cls.getSimpleName().equalsIgnoreCase(AppIdentity.class.getSimpleName())) {
            newInstance = newInstance(cls);
        } else {
            // The concrete identity class is chosen by the "type" field written in wrapObject
            try {
                // getInt throws when "type" is missing or not numeric. A number outside 0 to 3
                // leaves newInstance null, and the object is then rejected below.
                int type = jsonObject.getInt("type");
                newInstance = null;
                if (type == 0) {
                    newInstance = newInstance(WebAppIdentity.class);
                    cls = WebAppIdentity.class;
                }
                if (type == 1) {
                    newInstance = newInstance(AndroidAppIdentity.class);
                    cls = AndroidAppIdentity.class;
                }
                if (type == 2) {
                    newInstance = newInstance(QuickAppIdentity.class);
                    cls = QuickAppIdentity.class;
                }
                if (type == 3) {
                    newInstance = newInstance(HarmonyAppIdentity.class);
                    cls = HarmonyAppIdentity.class;
                }
            } catch (JSONException e) {
                HMSLog.e("JsonUtil", "unWrapObj , can't found suitable construct");
                newInstance = null;
            }
        }
        if (newInstance == null) {
            HMSLog.e("JsonUtil", "unWrapObj , can't found suitable construct");
            return null;
        }
        // Fields are listed from cls after the switch has replaced it, so the chosen subclass's
        // fields are filled along with the inherited ones.
        for (Field field : getInstanceFields(cls)) {
            String name = field.getName();
            Class<?> type = field.getType();
            Object item = jsonObject.opt(name);
            if (item == null) {
                HMSLog.i("JsonUtil", "unWrapObj null array");
            } else {
                boolean isAccessible = field.isAccessible();
                field.setAccessible(true);
                // A JSON object becomes a Map or a nested object, and a JSON array becomes an
                // array or a Collection. Map and Collection fields take their element class from
                // the field's declared type arguments. For example, Map<String, Integer> gives
                // Integer.class as the value class, and List<String> gives String.class.
                Object value = item instanceof JSONObject ? Map.class.isAssignableFrom(type) ? unWrapMap((JSONObject) item, type, (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[1]) : Object.class.isAssignableFrom(type) ? unWrapObject((JSONObject) item, type) : null : !(item instanceof JSONArray) ? unWrapPrimitive(item, type) : type.isArray() ? unWrapArray((JSONArray) item, type) : Collection.class.isAssignableFrom(type) ? unWrapCollection((JSONArray) item, type, (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]) : null;
                try {
                    // When a value does not fit the field, such as null for a primitive, the
                    // failure is logged and the field keeps its earlier value.
                    field.set(newInstance, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    HMSLog.e("JsonUtil", "Failed to set value." + field.getName() + "," + e.getMessage());
                }
                field.setAccessible(isAccessible);
            }
        }
        return newInstance;
    }

    /**
     * Together with isNumberType and String, these are the value types that wrapValue hands to
     * org.json unchanged.
     */
    private static boolean isOtherPrimitive(Object obj) {
        return (obj instanceof Boolean) || (obj instanceof Byte) || (obj instanceof Character) || (obj instanceof Double);
    }

    private static Object parseJson(String json, Class<?> cls) {
        Object value;
        // Null or empty text returns null without creating a tokenizer.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONTokener tokener = new JSONTokener(json);
        // The first value that parses decides the result, and any text after it is ignored. A
        // failed value is logged and null is returned.
        while (tokener.more()) {
            try {
                value = tokener.nextValue();
            } catch (JSONException e) {
                HMSLog.e("JsonUtil", "nextValue failed. " + e.getMessage());
                return null;
            }
            // A null value is logged and the loop moves on to the next value in the text.
            if (value == null) {
                HMSLog.e("JsonUtil", "nextValue failed.");
            } else if (value == JSONObject.NULL) {
                return null;
            } else {
                return value instanceof JSONObject ? unWrapObject((JSONObject) value, cls) : value instanceof JSONArray ? unWrapArray((JSONArray) value, cls) : unWrapPrimitive(value, cls);
            }
        }
        return null;
    }

    private static boolean isNumberType(Object obj) {
        return (obj instanceof Float) || (obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Short);
    }

    private static boolean isPrimitive(Object obj) {
        return isOtherPrimitive(obj) || isNumberType(obj) || (obj instanceof String);
    }

    /**
     * Builds cls through the first entry of getDeclaredConstructors, and reflection gives that
     * array in no particular order. Classes with no declared constructors, such as interfaces,
     * give null. Primitive parameters receive zeros or false and object parameters receive null,
     * so a constructor that rejects null arguments fails here.
     */
    private static <T> T newInstance(Class<T> cls) {
        Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
        if (declaredConstructors.length <= 0) {
            return null;
        }
        Constructor<?> constructor = declaredConstructors[0];
        boolean isAccessible = constructor.isAccessible();
        constructor.setAccessible(true);
        try {
            try {
                // Primitive constructor parameters get default values, others stay null
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                Object[] args = new Object[parameterTypes.length];
                for (int i = 0; i < parameterTypes.length; i++) {
                    Class<?> paramType = parameterTypes[i];
                    if (paramType.isPrimitive()) {
                        if (Short.TYPE.isAssignableFrom(paramType)) {
                            args[i] = (short) 0;
                        } else if (Integer.TYPE.isAssignableFrom(paramType)) {
                            args[i] = 0;
                        } else if (Long.TYPE.isAssignableFrom(paramType)) {
                            args[i] = 0L;
                        } else if (Float.TYPE.isAssignableFrom(paramType)) {
                            args[i] = Float.valueOf(0.0f);
                        } else if (Double.TYPE.isAssignableFrom(paramType)) {
                            args[i] = Double.valueOf(0.0d);
                        } else if (Byte.TYPE.isAssignableFrom(paramType)) {
                            args[i] = (byte) 0;
                        } else if (Character.TYPE.isAssignableFrom(paramType)) {
                            // A char parameter receives the character '0', not the zero character.
                            args[i] = '0';
                        } else if (Boolean.TYPE.isAssignableFrom(paramType)) {
                            args[i] = Boolean.FALSE;
                        }
                    }
                }
                // An exception thrown inside the constructor arrives wrapped in
                // InvocationTargetException, which is logged and gives null.
                T instance = (T) constructor.newInstance(args);
                constructor.setAccessible(isAccessible);
                return instance;
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                HMSLog.e("JsonUtil", "Failed to newObj(Class<T> classof)" + cls.toString() + "," + e.getMessage());
                constructor.setAccessible(isAccessible);
                return null;
            }
        } catch (Throwable t) {
            constructor.setAccessible(isAccessible);
            throw t;
        }
    }

    /**
     * cls must be an array class. The result has one slot per JSON element, filled by kind in the
     * same way as fields. Array.set unboxes values for primitive arrays, so [1,2] read as int[]
     * gives {1, 2}.
     */
    private static Object unWrapArray(JSONArray array, Class<?> cls) {
        if (cls == null) {
            HMSLog.e("JsonUtil", "unWrapArray type is null");
            return null;
        }
        if (!cls.isArray()) {
            HMSLog.e("JsonUtil", "unWrapArray it is array , not object");
            return null;
        }
        Class<?> componentType = cls.getComponentType();
        if (componentType == null) {
            HMSLog.e("JsonUtil", "componentType is null");
            return null;
        } else if (array == null || array.length() == 0) {
            // A missing or empty JSON array gives a zero-length array, not null.
            return newArray(componentType, 0);
        } else {
            Object newArray = newArray(componentType, array.length());
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                Object value = item instanceof JSONObject ? Map.class.isAssignableFrom(componentType) ? unWrapMap((JSONObject) item, componentType, null) : Object.class.isAssignableFrom(componentType) ? unWrapObject((JSONObject) item, componentType) : null : !(item instanceof JSONArray) ? unWrapPrimitive(item, componentType) : componentType.isArray() ? unWrapArray((JSONArray) item, componentType) : Collection.class.isAssignableFrom(componentType) ? unWrapCollection((JSONArray) item, componentType, null) : null;
                Array.set(newArray, i, value);
            }
            return newArray;
        }
    }

    /**
     * JSON keys become String map keys, and values are converted toward valueType, or toward
     * Object when none is given. A concrete Map class is instantiated; an interface or a null cls
     * falls back to the HashMap created here.
     */
    private static Map unWrapMap(JSONObject jsonObject, Class<?> cls, Class<?> valueType) {
        if (jsonObject == null) {
            HMSLog.e("JsonUtil", "jsonObject is null");
            return null;
        }
        if (valueType == null) {
            valueType = Object.class;
        }
        Map map = new HashMap();
        if (cls != null && Map.class.isAssignableFrom(cls) && !cls.isInterface()) {
            map = (Map) newInstance(cls);
        }
        if (map == null) {
            HMSLog.e("JsonUtil", "newObj map is null");
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            Object key = keys.next();
            if (key == null) {
                HMSLog.e("JsonUtil", "key is null");
            } else if (key instanceof String) {
                String name = (String) key;
                Object item = jsonObject.opt(name);
                Object value;
                if (item instanceof JSONObject) {
                    if (Map.class.isAssignableFrom(valueType)) {
                        // Nested maps get no value type, so their values use Object-level
                        // conversion.
                        value = unWrapMap((JSONObject) item, valueType, null);
                    } else if (Object.class.isAssignableFrom(valueType)) {
                        value = unWrapObject((JSONObject) item, valueType);
                    } else {
                        value = null;
                    }
                } else if (!(item instanceof JSONArray)) {
                    value = unWrapPrimitive(item, valueType);
                } else if (valueType.isArray()) {
                    value = unWrapArray((JSONArray) item, valueType);
                } else if (Collection.class.isAssignableFrom(valueType)) {
                    value = unWrapCollection((JSONArray) item, valueType, null);
                } else {
                    value = null;
                }
                map.put(name, value);
            } else {
                HMSLog.e("JsonUtil", "key is not string:" + key.getClass());
            }
        }
        return map;
    }

    private static Object newArray(Class<?> cls, int length) {
        return Array.newInstance(cls, length);
    }

    /**
     * Collects non-static fields of cls first and then of each superclass up to Object, so
     * subclass fields come before inherited ones. A name declared in both a class and its
     * superclass appears twice.
     */
    private static List<Field> getInstanceFields(Class<?> cls) {
        ArrayList fields = new ArrayList();
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        while (cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            for (Field field : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Recursively turns obj into something org.json accepts. Null becomes JSONObject.NULL,
     * org.json values pass through, collections and arrays become JSONArray, maps become
     * JSONObject, scalars stay as they are, enums become their names, and other objects go to
     * wrapObject.
     */
    private static Object wrapValue(Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }
        if ((obj instanceof JSONArray) || (obj instanceof JSONObject) || obj.equals(JSONObject.NULL)) {
            return obj;
        }
        try {
            if (obj instanceof Collection) {
                JSONArray jsonArray = new JSONArray();
                for (Object item : (Collection) obj) {
                    jsonArray.put(wrapValue(item));
                }
                return jsonArray;
            } else if (obj.getClass().isArray()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < Array.getLength(obj); i++) {
                    jsonArray.put(wrapValue(Array.get(obj, i)));
                }
                return jsonArray;
            } else if (obj instanceof Map) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    // Keys are cast to String. Null keys are logged and their entries are dropped.
                    String key = (String) entry.getKey();
                    if (key == null) {
                        HMSLog.e("JsonUtil", "key == null");
                    } else {
                        jsonObject.put(key, wrapValue(entry.getValue()));
                    }
                }
                // An empty map, or one with only null keys, gives null rather than {}. When that
                // null is put under a field name in wrapObject, org.json removes the key, so the
                // field is absent from the output.
                if (jsonObject.length() > 0) {
                    return jsonObject;
                }
                return null;
            } else if (isPrimitive(obj)) {
                return obj;
            } else {
                return obj.getClass().isEnum() ? ((Enum) obj).name() : wrapObject(obj);
            }
        } catch (JSONException e) {
            HMSLog.e("JsonUtil", "Failed to wrap json." + e.getMessage());
            return null;
        }
    }

    /**
     * Writes each non-null field under its own name, skipping synthetic fields, serialVersionUID
     * and names containing "shadow$". When a name appears twice, the superclass value is written
     * last and overwrites the subclass value.
     */
    private static JSONObject wrapObject(Object obj) {
        JSONObject jsonObject = new JSONObject();
        for (Field field : getInstanceFields(obj.getClass())) {
            String name = field.getName();
            if (!field.isSynthetic() && !"serialVersionUID".equals(name) && !name.contains("shadow$")) {
                boolean isAccessible = field.isAccessible();
                field.setAccessible(true);
                try {
                    Object value = field.get(obj);
                    if (value != null) {
                        jsonObject.put(name, wrapValue(value));
                    }
                } catch (IllegalAccessException | JSONException e) {
                    HMSLog.e("JsonUtil", "Failed to read field " + name + "," + e.getMessage());
                }
                field.setAccessible(isAccessible);
            }
        }
        try {
            // These codes match the switch in unWrapObject. They are written after the fields, so
            // they replace any field that is itself named "type".
            if (obj instanceof WebAppIdentity) {
                jsonObject.put("type", 0);
            } else if (obj instanceof AndroidAppIdentity) {
                jsonObject.put("type", 1);
            } else if (obj instanceof QuickAppIdentity) {
                jsonObject.put("type", 2);
            } else if (obj instanceof HarmonyAppIdentity) {
                jsonObject.put("type", 3);
            }
        } catch (JSONException e) {
            HMSLog.e("JsonUtil", "Failed to set owner type   " + e.getMessage());
        }
        return jsonObject;
    }
}
