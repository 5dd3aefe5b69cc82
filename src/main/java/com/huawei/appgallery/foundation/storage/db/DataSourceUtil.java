/*
 * Maps DataSourceBean objects to SQLite by reflection. It builds the CREATE TABLE and INSERT SQL,
 * converts a bean to ContentValues or to statement bindings, and fills a bean from a cursor. Only
 * fields whose names end with "_" take part. The column name is the field name, with that trailing
 * underscore removed when the bean's isFiledCutUnderline() returns true. Every method walks the
 * same cached field array from ReflectUtils, which keeps the insert column order and the statement
 * bind order in step. List fields are stored as text joined with "|###|", and JsonBean fields as
 * their JSON text.
 */
package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import androidx.collection.ArrayMap;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.ReflectUtils;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据库操作代码的抽象封装
 *
 */
public abstract class DataSourceUtil {

    /**
     * These keys are compared with Class.getSimpleName(), so "int", "long", "float" and "boolean"
     * match only primitive fields; a boxed Long field reports "Long" and matches none of them.
     */
    private static final String DATA_TYPE_STRING = "String";

    private static final String DATA_TYPE_INT = "int";

    private static final String DATA_TYPE_LONG = "long";

    private static final String DATA_TYPE_FLOAT = "float";

    private static final String DATA_TYPE_BOOLEAN = "boolean";

    private static final String DATA_TYPE_JSON_BEAN = "JsonBean";

    /**
     * list集合的拼接符
     */
    private static final String DELIMITER = "|###|";

    private static final String TAG = "DataSourceUtil";

    /**
     * Maps a field's simple type name to its SQLite column type; boolean is stored as INTEGER 0 or
     * 1, and JsonBean values as TEXT.
     */
    protected static final Map<String, String> DB_TYPE_MAP = new ArrayMap<>();


    static {
        DB_TYPE_MAP.put(DATA_TYPE_STRING, "TEXT");
        DB_TYPE_MAP.put(DATA_TYPE_LONG, "INTEGER");
        DB_TYPE_MAP.put(DATA_TYPE_INT, "INTEGER");
        DB_TYPE_MAP.put(DATA_TYPE_FLOAT, "REAL");
        DB_TYPE_MAP.put(DATA_TYPE_BOOLEAN, "INTEGER");
        DB_TYPE_MAP.put(DATA_TYPE_JSON_BEAN, "TEXT");


    }

    @NonNull
    public static String getCreateTableSql(DataSourceBean bean) {
        // Uses the bean's own default table name, so the bean instance serves only as a template
        // for its class's fields.
        return getTableScheme(bean, bean.getDefaultTableName());
    }

    /**
     * Example: fields id_ and name_ with underscore cutting on give "insert into t (id,name)
     * values (?,?) ", with one "?" per "_" field in array order.
     */
    @NonNull
    public static String getInsertSql(String tableName, DataSourceBean bean) {
        Field[] fields = ReflectUtils.getCachedFields(bean.getClass());
        StringBuilder sqlBuilder = new StringBuilder(255);
        sqlBuilder.append("insert into ").append(tableName);
        StringBuilder filedsBuilder = new StringBuilder(255);
        filedsBuilder.append(" (");
        StringBuilder valuesBuilder = new StringBuilder(255);
        valuesBuilder.append(" (");
        // Field order here must match createSQLiteStatement, because the n-th "?" is bound to the
        // n-th "_" field.
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            String fieldName = fields[i].getName();
            if (fieldName.endsWith("_")) {
                filedsBuilder.append(cutUnderline(bean, fieldName)).append(",");
                valuesBuilder.append("?").append(",");
            }
        }
        // Strips the trailing comma. If no field ends with "_", the last character is "(", nothing
        // is removed, and the result is "insert into t () values () ".
        if (filedsBuilder.charAt(filedsBuilder.length() - 1) == ',') {
            filedsBuilder.deleteCharAt(filedsBuilder.length() - 1);
        }
        filedsBuilder.append(") ");
        if (valuesBuilder.charAt(valuesBuilder.length() - 1) == ',') {
            valuesBuilder.deleteCharAt(valuesBuilder.length() - 1);
        }
        valuesBuilder.append(") ");
        return sqlBuilder.append(filedsBuilder.toString()).append("values").append(valuesBuilder.toString()).toString();
    }

    /**
     * Null field values are left out entirely, so on insert the column takes its default value and
     * on update it stays unchanged.
     */
    @NonNull
    @SuppressWarnings("rawtypes")
    public static ContentValues beanToContentValues(DataSourceBean bean) {
        Field[] fields = ReflectUtils.getCachedFields(bean.getClass());
        ContentValues cv = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                String fieldName = fields[i].getName();
                if (fieldName.endsWith("_")) {
                    Object data = fields[i].get(bean);
                    if (data == null) {
                        continue;
                    }
                    fieldName = cutUnderline(bean, fieldName);
                    if (data instanceof String) {
                        cv.put(fieldName, (String) data);
                    } else if (data instanceof Integer) {
                        cv.put(fieldName, (int) data);
                    } else if (data instanceof Long) {
                        cv.put(fieldName, (long) data);
                    } else if (data instanceof Float) {
                        cv.put(fieldName, (float) data);
                    } else if (data instanceof Boolean) {
                        // Booleans are written as 1 or 0, which cursorToBean reads back as true
                        // only for 1.
                        int dType = (Boolean) data ? 1 : 0;
                        cv.put(fieldName, dType);
                    } else if (data instanceof JsonBean) {
                        jsonBeanToContentValue(fieldName, cv, (JsonBean) data);
                    } else if (data instanceof List) {
                        // Joins the elements' string forms, for example ["a","b"] becomes
                        // "a|###|b"; an element that itself contains "|###|" comes back split on
                        // read.
                        cv.put(fieldName, TextUtils.join(DELIMITER, (List) data));
                    } else {
                        Logger6.c(TAG, "unsupport type");
                    }
                }
            } catch (IllegalAccessException illegalAccessException) {
                // A field that cannot be read is skipped, and the remaining fields are still
                // converted.
                continue;
            }
        }
        return cv;
    }

    /**
     * If serialization fails, an empty string is stored; cursorToBean treats empty text as absent
     * and leaves the field unset.
     */
    private static void jsonBeanToContentValue(String fieldName, ContentValues cv, JsonBean data) {
        String jsonString = "";
        try {
            jsonString = data.toJson();
        } catch (IllegalAccessException illegalAccessException) {
            Logger6.c(TAG, "can not toJson");
        }
        cv.put(fieldName, jsonString);
    }

    /**
     * Bind positions start at 1, as SQLite parameters are 1-based. Null values are bound as NULL
     * rather than skipped, so each "_" field of a supported type advances bindIndex by exactly one
     * and stays aligned with the placeholders from getInsertSql.
     */
    public static void createSQLiteStatement(DataSourceBean bean, SQLiteStatement statement) {
        Field[] fields = ReflectUtils.getCachedFields(bean.getClass());

        int i = 0;
        int bindIndex = 1;
        for (i = 0; i < fields.length; i++) {
            try {
                // Access is granted only when the field is not yet accessible, and inside
                // doPrivileged so a security manager's checks run in this class's context.
                if (!fields[i].isAccessible()) {
                    final int j = i;
                    AccessController.doPrivileged(
                            new PrivilegedAction<Object>() {
                                @Override
                                public Object run() {
                                    fields[j].setAccessible(true);
                                    return null;
                                }
                            });
                }
                Field field = fields[i];
                String fName = field.getName();
                if (fName.endsWith("_")) {
                    Object value = fields[i].get(bean);
                    if (value == null) {
                        statement.bindNull(bindIndex);
                        bindIndex++;
                    } else if (value instanceof String) {
                        statement.bindString((int) bindIndex, (String) value);
                        bindIndex++;
                    } else if (value instanceof Integer) {
                        statement.bindLong((int) bindIndex, (Integer) value);
                        bindIndex++;
                    } else if (value instanceof Long) {
                        statement.bindLong((int) bindIndex, (Long) value);
                        bindIndex++;
                    } else if (value instanceof Float) {
                        // A float is widened to double, because SQLiteStatement has no float
                        // binding.
                        statement.bindDouble((int) bindIndex, (Float) value);
                        bindIndex++;
                    } else if (value instanceof Boolean) {
                        int dType = (Boolean) value ? 1 : 0;
                        statement.bindLong((int) bindIndex, dType);
                        bindIndex++;
                    } else if (value instanceof JsonBean) {
                        bindIndex = jsonBeanToStatement(statement, bindIndex, (JsonBean) value);
                    } else if (value instanceof List) {
                        statement.bindString((int) bindIndex, TextUtils.join(DELIMITER, (List) value));
                        bindIndex++;
                    } else {
                        Logger6.c(TAG, "unsupport type");
                    }
                }
            } catch (IllegalAccessException ex) {
                continue;
            }
        }

    }

    /**
     * 绑定JsonBean字段，即使序列化失败也返回下一个绑定位置
     */
    private static int jsonBeanToStatement(SQLiteStatement statement, int bindIndex, JsonBean value) {
        try {
            statement.bindString((int) bindIndex, ((JsonBean) value).toJson());
        } catch (IllegalAccessException illegalAccessException) {
            Logger6.c(TAG, "toJson failed: " + illegalAccessException.toString());
        }
        bindIndex++;
        return bindIndex;
    }

    @SuppressWarnings({"rawtypes"})
    public static void cursorToBean(DataSourceBean bean, Cursor cursor) {
        Field[] fields = ReflectUtils.getCachedFields(bean.getClass());
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                String fieldName = fields[i].getName();
                if (fieldName.endsWith("_")) {
                    String fieldTypeName = fields[i].getType().getSimpleName();
                    String colName = cutUnderline(bean, fieldName);
                    int index = cursor.getColumnIndex(colName);
                    if (index != -1) {
                        if (fieldTypeName.equals(DATA_TYPE_STRING)) {
                            fields[i].set(bean, cursor.getString(index));
                        } else if (fieldTypeName.equals(DATA_TYPE_INT)) {
                            fields[i].set(bean, cursor.getInt(index));
                        } else if (fieldTypeName.equals(DATA_TYPE_LONG)) {
                            fields[i].set(bean, cursor.getLong(index));
                        } else if (fieldTypeName.equals(DATA_TYPE_FLOAT)) {
                            fields[i].set(bean, cursor.getFloat(index));
                        } else if (fieldTypeName.equals(DATA_TYPE_BOOLEAN)) {
                            int dType = cursor.getInt(index);
                            // Only a stored 1 gives true; 0 or any other integer gives false.
                            fields[i].set(bean, dType == 1);
                        } else if (JsonBean.class.isAssignableFrom(fields[i].getType())) {
                            getJsonBeanValue(bean, cursor, fields, index, i);
                        } else if (List.class.isAssignableFrom(fields[i].getType())) {
                            getListValue(bean, cursor, fields, index, i);
                        } else {
                            Logger6.c(TAG, "unsupport field type:" + fieldTypeName + " "
                                    + fields[i].getName());
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                Logger6.c(TAG, "IllegalAccessException:" + e.toString());
            }
        }
    }

    /**
     * Pattern.quote is needed because "|" is a regex metacharacter. Example: "a|###|b" gives
     * ["a","b"], and "a|###|" gives ["a"], since split drops trailing empty strings. The elements
     * come back as Strings in a fixed-size list backed by the split array. Null or empty text
     * leaves the field unchanged.
     */
    private static void getListValue(DataSourceBean bean, Cursor cursor, Field[] fields, int index, int i) {
        try {
            String orderListJson = cursor.getString(index);
            if (!TextUtils.isEmpty(orderListJson)) {
                String[] split = orderListJson.split(Pattern.quote(DELIMITER));
                List<String> orderList = Arrays.asList(split);
                fields[i].set(bean, orderList);
            }
        } catch (IllegalAccessException ex) {
            Logger6.c(TAG, "get list value illegal option");
        }
    }

    /**
     * Instantiates the field's declared type with its no-argument constructor and fills it with
     * fromJson. Parse or instantiation errors are logged and leave the field unchanged.
     * IllegalAccessException propagates to cursorToBean's catch.
     */
    private static void getJsonBeanValue(DataSourceBean bean, Cursor cursor, Field[] fields, int index, int i) throws IllegalAccessException {
        try {
            String jsonString = cursor.getString(index);
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JsonBean jsonBean = (JsonBean) ((Class<?>) fields[i].getType()).newInstance();
                jsonBean.fromJson(jsonObject);
                fields[i].set(bean, jsonBean);
            }
        } catch (JSONException jsonException) {
            Logger6.c(TAG, "can not paser json");
        } catch (InstantiationException e) {
            Logger6.c(TAG, "can not instance ");
        } catch (ClassNotFoundException e) {
            Logger6.c(TAG, "can not find class");
        }
    }

    /**
     * Example: "name_" becomes "name" when isFiledCutUnderline() is true; otherwise the field name
     * is used as is, underscore included.
     */
    private static String cutUnderline(DataSourceBean bean, String fieldName) {
        if (bean.isFiledCutUnderline() && fieldName.endsWith("_")) {
            return SafeString.substring(fieldName, 0, fieldName.length() - 1);
        } else {
            return fieldName;
        }
    }

    /**
     * Example: a long id_ and a String name_ with cutting on give "create table t ( _id INTEGER
     * primary key autoincrement  , id INTEGER , name TEXT ) ". The _id column always comes first,
     * and a "_" field whose type resolves to no column type is left out of the table.
     */
    private static String getTableScheme(DataSourceBean bean, String tableName) {
        Field[] fields = ReflectUtils.getCachedFields(bean.getClass());
        StringBuilder tableBuilder = new StringBuilder();
        tableBuilder.append("create table ");
        tableBuilder.append(tableName);
        tableBuilder.append(" ( ");
        tableBuilder.append("_id INTEGER primary key autoincrement ");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            String fieldName = fields[i].getName();
            if (fieldName.endsWith("_")) {
                String s = DB_TYPE_MAP.get(fields[i].getType().getSimpleName());
                // Falls back in order: exact simple-name lookup, then any JsonBean subtype as
                // TEXT, then any List as TEXT.
                if (s == null && JsonBean.class.isAssignableFrom(fields[i].getType())) {
                    s = DB_TYPE_MAP.get(DATA_TYPE_JSON_BEAN);
                }
                if ((s == null) && List.class.isAssignableFrom(fields[i].getType())) {
                    s = DB_TYPE_MAP.get(DATA_TYPE_STRING);
                }
                if (s != null) {
                    fieldName = cutUnderline(bean, fieldName);
                    tableBuilder.append(" , ").append(fieldName).append(" ").append(s);
                }
            }
        }
        return tableBuilder.append(" ) ").toString();
    }

}
