/*
 * Maps the fields of subclasses to and from JSON by reflection, using only fields whose names end
 * in "_" (the suffix is dropped from the JSON key) or that carry NetworkTransmission. fromJson
 * walks the fields and hands each present, non-null value to valueFromJson, which adjusts numbers,
 * recurses into nested beans, lists and maps, and falls back to string parsing for primitives when
 * setting fails. toJson and toFilterJson write into one StringBuilder through valueToJson,
 * appending a comma after each item and trimming the last one with formatJsonStr; the filtered
 * form masks privacy fields. Lists whose element class is marked JsonParseParallel can be parsed
 * on a thread pool with a 1000 ms limit and a sequential fallback. The static isDebug flag, shared
 * by every bean, turns masking off.
 */
package com.huawei.appgallery.jsonkit.api;

import androidx.annotation.NonNull;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.jsonkit.JsonKitLog;
import com.huawei.appgallery.jsonkit.api.annotation.FieldPrint;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.JsonParseParallel;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.PrintLevel;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.jsonkit.impl.JsonConfigManager;
import com.huawei.appgallery.jsonkit.impl.db.JsonBeanProcess;
import com.huawei.appgallery.jsonkit.impl.util.JsonThreadPoolUtil;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.ReflectionUtil;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBean {

    /**
     * Milliseconds listFromJsonV2 waits for all parallel element tasks before it re-parses the
     * array sequentially.
     */
    private static final int TIME_LIMIT = 1000;

    private static final String TAG = JsonBean.class.getSimpleName();

    /**
     * bean类里的字段必须以"_"结尾或带有NetworkTransmission注解，才能转成json
     */
    private static final String END_FLAG = "_";

    /**
     * Length of the suffix cut from field names, so a field named title_ maps to the JSON key
     * title.
     */
    private static final int END_FLAG_LENGTH = END_FLAG.length();

    /**
     * Process-wide switch shared by every bean; when true, isFieldPrivacy returns false and any
     * field with a declared annotation counts as printable, so toFilterJson stops masking.
     */
    private static boolean isDebug = false;

    /**
     * 使用分隔符来格式化json
     */
    private static final char COMMA = ',';

    /**
     * Per-instance hook consulted by fromJson only; null means every eligible field is parsed.
     */
    private Ignore ignore;

    static {
        // Runs once when the class loads, registering JsonBeanProcess with AbsDatabase for the
        // JsonBean type.
        AbsDatabase.insertExtendTypeProcess(JsonBean.class, new JsonBeanProcess());
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 读取字段
     */
    public void fromJson(JSONObject jsonObj)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException,
            ClassNotFoundException, JSONException {
        Field[] fields = ReflectionUtil.getAllFields(getClass());
        Object value = null;
        for (Field field : fields) {
            // Fields may be private, so access is opened first; this also happens for fields that
            // are then skipped.
            field.setAccessible(true);
            String fieldName = field.getName();
            // Only fields ending in "_" or annotated NetworkTransmission are parsed; all others
            // stay untouched.
            if (isInvalidField(fieldName, field)) {
                continue;
            }
            // A field named appName_ reads the key appName; annotated fields without the suffix
            // use their name as it is.
            if (fieldName.endsWith(END_FLAG)) {
                fieldName = SafeString.substring(fieldName, 0, fieldName.length() - END_FLAG_LENGTH);
            }
            // The ignore hook sees the stripped key name, not the Java field name.
            if (ignore != null && ignore.isIgnoreParse(fieldName)) {
                JsonKitLog.LOG.i(TAG, "ignore parse fieldName = " + fieldName);
                continue;
            }
            // Absent keys and explicit JSON null both leave the field at its current value, so
            // defaults set in the constructor survive.
            if (!jsonObj.has(fieldName)) {
                continue;
            }
            Object jsonValue = jsonObj.get(fieldName);
            if (JSONObject.NULL.equals(jsonValue)) {
                continue;
            }
            try {
                // valueFromJson uses the generic argument only for List and Map fields, as their
                // element or value class.
                value = valueFromJson(field.getType(), ReflectionUtil.getGenericClass(field), jsonValue);
                // field.set rejects a value that does not fit the field, such as the String "12"
                // for an int field, throwing IllegalArgumentException, which the catch below
                // handles.
                field.set(this, value);
            } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | ClassNotFoundException e) {
                JsonKitLog.LOG.e(TAG,
                        getClass().getName() + ".fromJson error, fieldName:" + fieldName + ",cause: "
                                + e.toString());
                // Gives primitive fields a second chance by parsing a string value; with "12" for
                // an int field it sets 12. A failure on one field does not stop the remaining
                // fields.
                processValueError(field, value);
            } catch (JSONException e) {
                JsonKitLog.LOG.e(TAG,
                        getClass().getName() + ".fromJson error, fieldName:" + fieldName + " :JSONException");
                processValueError(field, value);
            }
        }
    }

    /**
     * 隐私数据转成json字符串
     */
    public String getSafeData() {
        // Returns the masked serialization from toFilterJson, or null instead of throwing if a
        // field cannot be read.
        try {
            StringBuilder sb = new StringBuilder(512);
            this.toFilterJson(sb);
            return sb.toString();
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            JsonKitLog.LOG.e(TAG, "safe data to json error");
        }
        return null;
    }

    /**
     * 将json数组转换成列表
     *
     * @throws JSONException
     */
    public Object listFromJson(Class memberClass, Object jsonValue)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            IllegalArgumentException, JSONException {
        // memberClass is the list's element type, taken from the field's generic argument; without
        // it the elements cannot be typed.
        if (memberClass == null) {
            throw new IllegalArgumentException("generic type is null");
        }

        if (jsonValue instanceof JSONArray) {
            // The thread-pool path needs both the JsonParseParallel marker on the element class
            // and the global switch from JsonConfigManager; otherwise elements are parsed one by
            // one in order.
            if (memberClass.isAnnotationPresent(JsonParseParallel.class) && JsonConfigManager.isOpenJsonParseParallel()) {
                return listFromJsonV2(memberClass, jsonValue);
            }
            return getListFromJson(memberClass, jsonValue);
        } else {
            // An object or scalar where an array is expected is rejected; fromJson catches the
            // exception and logs the field name.
            throw new IllegalArgumentException("jsonobject is not JSONArray, jsonValue:" + jsonValue);
        }
    }

    /**
     * Set before fromJson to skip chosen keys; nested beans are created fresh by jsonBeanFromJson
     * and do not receive it.
     */
    public void setIgnore(Ignore ignore) {
        this.ignore = ignore;
    }

    /**
     * Static, so it changes masking for every bean in the process.
     */
    public static void setIsDebug(boolean isDebug) {
        JsonBean.isDebug = isDebug;
    }

    /**
     * Differs from toJson in which fields it writes: it also writes fields whose FieldPrint allows
     * printing, even without the suffix or NetworkTransmission.
     */
    public void toFilterJson(StringBuilder builder) throws IllegalAccessException, IllegalArgumentException {
        Field[] fields = ReflectionUtil.getAllFields(getClass());
        // A class with no fields appends nothing, not even braces.
        if (fields.length <= 0) {
            return;
        }

        builder.append("{");
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (!isCanPrint(fieldName, field)) {
                continue;
            }

            if (fieldName.endsWith(END_FLAG)) {
                fieldName = SafeString.substring(fieldName, 0, fieldName.length() - END_FLAG_LENGTH);
            }

            Object value = field.get(this);
            // Privacy fields are always written, even when null, with the fixed mask "****", so
            // the key is visible but not its value.
            if (isFieldPrivacy(field)) {
                builder.append("\"");
                builder.append(fieldName);
                builder.append("\":\"");

                //敏感数据如果为空也要打印出来
                builder.append("****");
                builder.append("\"");
                builder.append(COMMA);
            } else {
                // Fields whose FieldPrint is not PRINTABLE get the shorter mask "*" whatever their
                // value.
                if (getFieldPrintType(field) == PrintType.CANNOT) {
                    builder.append("\"");
                    builder.append(fieldName);
                    builder.append("\":\"");

                    builder.append("*");
                    builder.append("\"");
                    builder.append(COMMA);
                } else if (value != null) {
                    builder.append("\"");
                    builder.append(fieldName);
                    builder.append("\":");

                    // Nested values are written with filtering on, so masking applies at every
                    // depth.
                    valueToJson(builder, value, true);
                    builder.append(COMMA);
                }
            }
        }
        // Removes the comma after the last field; if nothing was written after "{", the result is
        // "{}".
        formatJsonStr(builder);
        builder.append("}");
    }

    /**
     * Writes every suffixed or NetworkTransmission field that has a non-null value, unmasked; null
     * fields are left out rather than written as null.
     */
    public void toJson(StringBuilder builder) throws IllegalAccessException, IllegalArgumentException {
        Field[] fields = ReflectionUtil.getAllFields(getClass());
        if (fields.length <= 0) {
            return;
        }

        builder.append("{");
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (isInvalidField(fieldName, field)) {
                continue;
            }

            if (fieldName.endsWith(END_FLAG)) {
                fieldName = SafeString.substring(fieldName, 0, fieldName.length() - END_FLAG_LENGTH);
            }

            Object fieldValue = field.get(this);
            if (fieldValue != null) {
                builder.append("\"");
                builder.append(fieldName);
                builder.append("\":");

                // isFilter false means nested beans use toJson too, so nothing is masked at any
                // depth.
                valueToJson(builder, fieldValue, false);
                builder.append(COMMA);
            }
        }
        formatJsonStr(builder);
        builder.append("}");
    }


    /**
     * JavaBean类转成json字符串
     */
    public String toJson() throws IllegalAccessException, IllegalArgumentException {
        // 512 is only an initial capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(512);
        this.toJson(sb);
        return sb.toString();
    }

    /**
     * Adjusts the boxed number the parser hands back to the field's numeric type: a Double for a
     * float field becomes Float, and an Integer for a short or long field becomes Short or Long,
     * so Integer 3 for a long field becomes 3L. shortValue wraps out-of-range input, so 70000
     * becomes 4464. Any other pairing passes through unchanged and field.set decides whether it
     * fits.
     */
    private Object parsePrimitiveType(Class type, Object jsonValue) {
        // Double类型转换为Float类型  部分类型转换
        if (jsonValue instanceof Double && ("float".equals(type.getName()) || "java.lang.Float".equals(
                type.getName()))) {
            jsonValue = ((Double) jsonValue).floatValue();
        } else if (jsonValue instanceof Integer && ("short".equals(type.getName()) || "java.lang.Short".equals(
                type.getName()))) {
            jsonValue = ((Integer) jsonValue).shortValue();
        } else if (jsonValue instanceof Integer && ("long".equals(type.getName()) || "java.lang.Long".equals(
                type.getName()))) {
            jsonValue = ((Integer) jsonValue).longValue();
        }

        return jsonValue;
    }

    /**
     * Retry for primitive fields when the parsed value was a String: it parses the string with the
     * parser of the matching wrapper. Non-string values and object fields are left as they were.
     */
    private void processValueError(Field field, Object jsonValue) {
        if (!(jsonValue instanceof String)) {
            return;
        }

        try {
            Class<?> javaType = field.getType();
            if (!javaType.isPrimitive()) {
                return;
            }

            String className = javaType.getName();
            if ("int".equals(className)) {
                field.set(this, Integer.parseInt((String) jsonValue));
            } else if ("float".equals(className)) {
                field.set(this, Float.parseFloat((String) jsonValue));
            } else if ("long".equals(className)) {
                field.set(this, Long.parseLong((String) jsonValue));
            } else if ("boolean".equals(className)) {
                // Boolean.parseBoolean does not throw: anything other than "true", in any letter
                // case, gives false.
                field.set(this, Boolean.parseBoolean((String) jsonValue));
            } else if ("double".equals(className)) {
                field.set(this, Double.parseDouble((String) jsonValue));
            } else if ("short".equals(className)) {
                field.set(this, Short.parseShort((String) jsonValue));
            } else if ("byte".equals(className)) {
                field.set(this, Byte.parseByte((String) jsonValue));
            } else if ("char".equals(className)) {
                // Only the first character of the string is used.
                field.set(this, ((String) jsonValue).charAt(0));
            }
        } catch (NumberFormatException e) {
            JsonKitLog.LOG.e(TAG, "processValueError NumberFormatException:" + e.getMessage());
        } catch (IllegalAccessException t) {
            JsonKitLog.LOG.e(TAG, "processValueError Throwable:" + t.getMessage());
        }
    }

    /**
     * Dispatches on the target type: primitives and their wrappers are adjusted numerically,
     * String and JSONObject pass through, and List, JsonBean and Map recurse; any other type is
     * rejected. The result is not checked against the type here; field.set or the list and map
     * class checks do that.
     */
    private Object valueFromJson(Class type, Class genericType, Object jsonValue)
            throws IllegalAccessException, IllegalArgumentException, InstantiationException, ClassNotFoundException,
            JSONException {
        if (isPrimitive(type)) {
            jsonValue = parsePrimitiveType(type, jsonValue);
        } else if (type.equals(String.class) || type.equals(JSONObject.class)) {
            // 无需做转换
        } else if (List.class.isAssignableFrom(type)) {
            jsonValue = listFromJson(genericType, jsonValue);
        } else if (JsonBean.class.isAssignableFrom(type)) {
            // JsonBean itself is abstract and cannot be instantiated, so a concrete subclass is
            // required.
            if (type.equals(JsonBean.class)) {
                throw new IllegalArgumentException("error type, type:" + type);
            }
            jsonValue = jsonBeanFromJson(type, jsonValue);
        } else if (Map.class.isAssignableFrom(type)) {
            jsonValue = mapFromJson(genericType, jsonValue);
        } else {
            throw new IllegalArgumentException("unsupport type, Type:" + type);
        }
        return jsonValue;
    }

    /**
     * Sequential list parse: elements are converted in array order, and a null result or one whose
     * class is not exactly memberClass is logged and dropped, so the list can be shorter than the
     * array.
     */
    private List<Object> getListFromJson(Class memberClass, Object jsonValue)
            throws IllegalAccessException, InstantiationException, ClassNotFoundException, JSONException {
        List<Object> objs = new ArrayList<>();
        final JSONArray jsonArray = (JSONArray) jsonValue;
        for (int i = 0; i < jsonArray.length(); ++i) {
            Object jsonElementValue = jsonArray.get(i);
            // Null is passed as the generic type, so an element that is itself a List or Map
            // throws "generic type is null".
            Object element = valueFromJson(memberClass, null, jsonElementValue);
            if (element == null) {
                continue;
            }
            // Exact class match: for List<Integer>, the array [1, 2.5] gives [1], since 2.5
            // arrives as a Double.
            if (!memberClass.equals(element.getClass())) {
                JsonKitLog.LOG.e(TAG, "listFromJson error, memberClass:" + memberClass +
                        ", valueClass:" + element.getClass());
                continue;
            }
            objs.add(element);
        }

        return objs;
    }

    /**
     * Parallel variant: one task per element writes into its own slot, so the order matches the
     * array without sorting.
     */
    private List<Object> listFromJsonV2(Class memberClass, Object jsonValue)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            IllegalArgumentException, JSONException {
        // 这里需要使用同步List.
        List<Object> objs = new Vector<>();

        final JSONArray jsonArray = (JSONArray) jsonValue;
        int size = jsonArray.length();
        // An empty array returns an empty list before any pool work.
        if (size == 0) {
            JsonKitLog.LOG.w(TAG, "listFromJsonV2 jsonArray is empty");
            return objs;
        }

        // 1、进行初始化赋值（相当于占位）
        for (int i = 0; i < size; i++) {
            // Placeholders make every index exist, so tasks can call set(index) in any order; a
            // slot that no task fills keeps a plain Object, which the final pass removes.
            objs.add(new Object());
        }

        // One count per element; each task counts down in its finally block, whether or not it
        // succeeds.
        final CountDownLatch countDownLatch = new CountDownLatch(size);
        // 2、进行并发处理.
        for (int i = 0; i < size; i++) {
            Object jsonElementValue = jsonArray.get(i);
            CreateListTask task = new CreateListTask(objs, memberClass, jsonElementValue, i, countDownLatch);

            // If the pool refuses a task, the loop stops; the counts for the remaining elements
            // never arrive, so await below runs to its time limit and the sequential fallback
            // parses the whole array.
            boolean execute = JsonThreadPoolUtil.execute(task);
            if (!execute) {
                JsonKitLog.LOG.w(TAG,
                        "listFromJsonV2 execute fail memberClass=" + memberClass.getSimpleName());
                JsonKitLog.LOG.d(TAG, "listFromJsonV2 execute fail " + jsonArray + " memberClass=" + memberClass.getSimpleName());
                break;
            }
        }
        // 3、等待并发操作结束.
        try {
            // Waits at most TIME_LIMIT ms; false means some tasks had not finished.
            boolean result = countDownLatch.await(TIME_LIMIT, TimeUnit.MILLISECONDS);
            if (!result) {
                JsonKitLog.LOG.w(TAG,
                        "listFromJsonV2 timeout,switch to listFromJson");
                // Shuts the pool down, then re-parses the whole array on this thread, discarding
                // the partly filled list.
                JsonThreadPoolUtil.shutDownThread();
                return getListFromJson(memberClass, jsonValue);
            }
        } catch (InterruptedException e) {
            JsonKitLog.LOG.e(TAG,
                    "listFromJsonV2 InterruptedException,switch to listFromJson");
            JsonThreadPoolUtil.shutDownThread();
            return getListFromJson(memberClass, jsonValue);
        }

        //排除误差.
        for (Iterator<Object> iterator = objs.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            if (!memberClass.equals(o.getClass())) {
                iterator.remove();
            }
        }
        return objs;
    }


    /**
     * Takes a snapshot so the loop reads a fixed copy; if copying throws, as with
     * ConcurrentModificationException, the list is written as "[]".
     */
    private List getCopyList(List value) {
        ArrayList<Object> newValue;
        try {
            newValue = new ArrayList<>(value);
        } catch (Exception e) {
            //ConcurrentModificationException
            JsonKitLog.LOG.w(TAG, "getCopyList: addAll fail. e = " + e.getMessage());
            newValue = new ArrayList<>();
        }
        return newValue;
    }

    private void listToJson(StringBuilder builder, List value, boolean isFilter)
            throws IllegalAccessException, IllegalArgumentException {
        // Empty lists are written as "[]" without entering the loop.
        if (ListUtils2.isEmpty(value)) {
            builder.append("[]");
            return;
        }

        builder.append("[");
        List copyValue = getCopyList(value);
        for (int i = 0,size = copyValue.size(); i < size; i++) {
            Object element = copyValue.get(i);
            // Null elements are skipped, so [a, null, b] is written as two items.
            if (element == null) {
                continue;
            }
            valueToJson(builder, element, isFilter);
            builder.append(COMMA);
        }
        formatJsonStr(builder);
        builder.append("]");
    }

    /**
     * True for primitive classes and for wrappers, which expose a public static TYPE holding their
     * primitive class; for example, Integer.TYPE is int. Classes without TYPE, like String, throw
     * NoSuchFieldException and give false.
     */
    private boolean isPrimitive(Class type) {
        if (type.isPrimitive()) {
            return true;
        }
        try {
            Field field = type.getField("TYPE");
            if (((Class) field.get(null)).isPrimitive()) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * A null name or field counts as invalid; otherwise a field is skipped unless its name ends in
     * "_" or it carries NetworkTransmission. fromJson and toJson both use this, so they read and
     * write the same fields.
     */
    private boolean isInvalidField(String fieldName, Field field) {
        if ((fieldName == null) || (field == null)) {
            return true;
        }
        return !fieldName.endsWith(END_FLAG) && !field.isAnnotationPresent(NetworkTransmission.class);
    }

    /**
     * Creates the nested bean through its no-argument constructor and fills it recursively; the
     * value must be a JSONObject.
     */
    private Object jsonBeanFromJson(Class memberClass, Object jsonValue)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException, IllegalArgumentException,
            JSONException {
        JsonBean obj = (JsonBean) memberClass.newInstance();
        obj.fromJson((JSONObject) jsonValue);
        return obj;
    }

    /**
     * Map fields get the string keys of the JSON object and values of exactly valueClass, kept in
     * the object's key iteration order by LinkedHashMap; values of another class are logged and
     * dropped.
     */
    private Object mapFromJson(Class valueClass, Object jsonValue)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            IllegalArgumentException, JSONException {
        if (valueClass == null) {
            throw new IllegalArgumentException("generic type is null");
        }
        if (jsonValue instanceof JSONObject) {
            Map map = new LinkedHashMap();
            JSONObject jsonObject = (JSONObject) jsonValue;
            for (Iterator jsonIterator = jsonObject.keys(); jsonIterator.hasNext(); ) {
                String jsonKey = (String) jsonIterator.next();
                Object jsonElementValue = jsonObject.get(jsonKey);
                Object value = valueFromJson(valueClass, null, jsonElementValue);
                if (value == null) {
                    continue;
                }

                if (!valueClass.equals(value.getClass())) {
                    JsonKitLog.LOG.e(TAG,
                            "mapFromJson error, memberClass:" + valueClass + ", valueClass:" + value.getClass());
                    continue;
                }
                map.put(jsonKey, value);
            }
            return map;
        } else {
            throw new IllegalArgumentException("jsonobject is not JSONObject, jsonValue:" + jsonValue);
        }
    }

    /**
     * True only for fields whose FieldSecurity level is PRIVACY, and only when debug is off.
     */
    public static boolean isFieldPrivacy(Field field) {
        if (isDebug) {
            return false;
        }
        Annotation[] annotationList = field.getDeclaredAnnotations();
        if (annotationList == null || annotationList.length < 1) {
            return false;
        }

        for (Annotation member : annotationList) {
            if (member instanceof FieldSecurity && ((FieldSecurity) member).security() == SecurityLevel.PRIVACY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns IGONRE when the field declares no annotations or none of them is FieldPrint, and CAN
     * in debug when any annotation is present; otherwise the last FieldPrint found gives CAN or
     * CANNOT.
     */
    private static PrintType getFieldPrintType(Field field) {
        PrintType ret = PrintType.IGONRE;
        Annotation[] annotationList = field.getDeclaredAnnotations();
        if (annotationList == null || annotationList.length < 1) {
            return ret;
        }

        if (isDebug) {
            return PrintType.CAN;
        }

        for (Annotation member : annotationList) {
            if (member instanceof FieldPrint) {
                ret = ((FieldPrint) member).print() == PrintLevel.PRINTABLE ? PrintType.CAN : PrintType.CANNOT;
            }
        }
        return ret;
    }

    /**
     * Wider than the toJson rule: a field whose FieldPrint gives CAN is printed even without the
     * suffix or NetworkTransmission.
     */
    private boolean isCanPrint(String fieldName, Field field) {
        if (fieldName == null) {
            return false;
        }

        return fieldName.endsWith(END_FLAG) || field.isAnnotationPresent(NetworkTransmission.class) ||
                getFieldPrintType(field) == PrintType.CAN;
    }

    /**
     * False only when a FieldPrint marks the field not printable and debug is off; fields without
     * FieldPrint count as printable.
     */
    public static boolean isFieldCanPrint(Field field) {
        return PrintType.CANNOT != getFieldPrintType(field);
    }

    /**
     * Entries with null values are skipped; keys are written as given, and values go through
     * valueToJson with the same filter flag.
     */
    private void mapToJson(StringBuilder builder, Map value, boolean isFilter)
            throws IllegalAccessException, IllegalArgumentException {
        if (value.size() <= 0) {
            builder.append("{}");
            return;
        }
        builder.append("{");
        Set<Map.Entry<String, Object>> entrySet = ((Map) value).entrySet();
        for (Map.Entry<String, Object> tmpEntry : entrySet) {
            String key = tmpEntry.getKey();
            Object mapValue = tmpEntry.getValue();
            if (mapValue != null) {
                builder.append("\"");
                builder.append(key);
                builder.append("\":");
                valueToJson(builder, mapValue, isFilter);
                builder.append(COMMA);
            }
        }
        formatJsonStr(builder);
        builder.append("}");
    }

    /**
     * Handles Java arrays of any component type through java.lang.reflect.Array, so the elements
     * of an int[] come back boxed and are written as numbers.
     */
    private void arrayToJson(StringBuilder builder, Object value, boolean isFilter)
            throws IllegalAccessException, IllegalArgumentException {
        int len = Array.getLength(value);
        if (len <= 0) {
            builder.append("[]");
            return;
        }
        builder.append("[");
        for (int i = 0; i < len; i++) {
            Object element = Array.get(value, i);
            if (element == null) {
                continue;
            }
            valueToJson(builder, element, isFilter);
            builder.append(COMMA);
        }
        formatJsonStr(builder);
        builder.append("]");
    }

    /**
     * Sends a nested bean to the masked or the plain writer, carrying the filter flag down.
     */
    private void appendJsonBean(StringBuilder builder, JsonBean value,
            boolean isFilter) throws IllegalAccessException {
        if (isFilter) {
            ((JsonBean) value).toFilterJson(builder);
        } else {
            ((JsonBean) value).toJson(builder);
        }
    }

    /**
     * Strings are escaped and quoted by JSONObject.quote, and boxed primitives are written with
     * String.valueOf.
     */
    private void valueToJson(@NonNull StringBuilder builder, @NonNull Object value,
            boolean isFilter) throws IllegalAccessException, IllegalArgumentException {
        try {
            if (value instanceof String) {
                builder.append(JSONObject.quote(value.toString()));
            } else if (value instanceof Integer || value instanceof Long || value instanceof Boolean ||
                    value instanceof Float || value instanceof Byte || value instanceof Character ||
                    value instanceof Double || value instanceof Short) {
                builder.append(String.valueOf(value));
            } else if (value instanceof JsonBean) {
                appendJsonBean(builder, (JsonBean) value, isFilter);
            } else if (value instanceof List) {
                listToJson(builder, (List) value, isFilter);
            } else if (value instanceof Map) {
                mapToJson(builder, (Map) value, isFilter);
            } else if (value.getClass().isArray()) {
                arrayToJson(builder, value, isFilter);
            } else if (value instanceof JSONObject) {
                builder.append(((JSONObject) value).toString());
            }
        } catch (OutOfMemoryError memoryError) {
            JsonKitLog.LOG.e(TAG, "valueToJson OutOfMemoryError: " + builder.length());
        }
    }

    /**
     * Each writer appends a comma after every item, then calls this to delete one trailing comma:
     * "[1,2," becomes "[1,2", while a builder ending in "[" or "{" is unchanged.
     */
    private void formatJsonStr(StringBuilder builder) {
        int length = builder.length();
        if (length > 0) {
            int lastIndex = length - 1;
            if (builder.charAt(lastIndex) == COMMA) {
                builder.delete(lastIndex, length);
            }
        }
    }

    /**
     * Result of getFieldPrintType: CAN prints the value, CANNOT masks it with "*", and IGONRE
     * means no FieldPrint decision.
     */
    public enum PrintType {
        CAN,
        IGONRE,
        CANNOT
    }

    public interface Ignore {
        /**
         * 是否忽略此字段
         *
         * @param field 字段名称
         * @return true忽略解析
         */
        boolean isIgnoreParse(String field);
    }

    /**
     * Inner class, so run can call the enclosing bean's valueFromJson; each task owns one index of
     * the shared Vector.
     */
    public class CreateListTask implements Runnable {
        private final CountDownLatch countDownLatch;
        private final List<Object> list;
        private final Class<?> memberClass;
        private final Object jsonValue;
        private final int index;

        public CreateListTask(List<Object> list, Class<?> memberClass, Object jsonValue, int index,
                CountDownLatch countDownLatch) {
            this.list = list;
            this.memberClass = memberClass;
            this.jsonValue = jsonValue;
            this.index = index;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void run() {
            try {
                Object element = valueFromJson(memberClass, null, jsonValue);
                // Returning early leaves the placeholder in place, and listFromJsonV2 removes it
                // later.
                if (element == null) {
                    JsonKitLog.LOG.w(TAG, "valueFromJson obj is null");
                    return;
                }
                if (!(memberClass.equals(element.getClass()))) {
                    JsonKitLog.LOG.e(TAG,
                            "listFromJsonV2 error, memberClass:" + memberClass +
                                    ", valueClass:" + element.getClass());
                    return;
                }
                // Vector.set is synchronized, so concurrent tasks writing different slots do not
                // interfere.
                list.set(index, element);
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | JSONException e) {
                JsonKitLog.LOG.e(TAG, "createListTask exception: " + e.getMessage());
            } finally {
                // Counts down on every exit, including early returns and exceptions, so the latch
                // waits only on tasks that never ran.
                countDownLatch.countDown();
            }
        }
    }
}
