/*
 * Maps DataSourceBean subclasses to SQLite through reflection: it builds create-table, insert and
 * update SQL, fills ContentValues or binds SQLiteStatement parameters, and copies cursor columns
 * back into fields. Only declared fields annotated EnableDatabase take part, with the field name
 * as the column name. Each field is handled by an ITypeProcess from getTypeProcess: the
 * annotation's own process class, or a lookup by field type when the annotation names
 * DefaultProcess. The SQL builders and createSQLiteStatement apply the same skip rules to the
 * fields from ReflectAPI.getDeclaredFields, so placeholders line up with bound values as long as
 * that call returns the fields in a stable order. Every loop restores each field's previous
 * accessibility.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.impl.process.DefaultProcess;
import com.huawei.appgallery.datastorage.database.impl.process.TypeProcessManager;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 数据库操作辅助工具类
 */
public abstract class DataSourceUtil {
    private static final String TAG = "DataSourceUtil";

    @NonNull
    public static ContentValues beanToContentValues(DataSourceBean bean) {
        // Null field values are left out of the result instead of being stored as null, so an
        // update through these values leaves those columns unchanged. A field that throws is
        // logged and skipped.
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        ContentValues contentValues = new ContentValues();
        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            try {
                field.setAccessible(true);
                String attrName = field.getName();
                if (!field.isAnnotationPresent(EnableDatabase.class)) {
                    continue;
                }
                Object object = field.get(bean);
                if (object == null) {
                    continue;
                }

                ITypeProcess process = getTypeProcess(field);
                if (process == null) {
                    continue;
                }

                process.putContentValue(contentValues, attrName, object);
            } catch (IllegalAccessException e) {
                DataStorageLog.LOG.e(TAG, "beanToContentValues IllegalAccessException", e);
            } catch (Throwable e) {
                DataStorageLog.LOG.e(TAG, "beanToContentValues Exception", e);
            } finally {
                field.setAccessible(accessible);
            }
        }
        return contentValues;
    }

    /**
     * Binding starts at index 1 because SQLite parameters are 1-based. Unlike beanToContentValues,
     * a null value still takes its position through bindNull. For annotated fields a and c, with
     * an unannotated b between them and c null, a binds at 1 and c binds null at 2.
     */
    public static void createSQLiteStatement(DataSourceBean bean, SQLiteStatement statement) {
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        int index = 1;
        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            try {
                field.setAccessible(true);
                if (!field.isAnnotationPresent(EnableDatabase.class)) {
                    continue;
                }

                Object object = field.get(bean);
                ITypeProcess process = getTypeProcess(field);
                if (process == null) {
                    continue;
                }

                if (object == null) {
                    statement.bindNull(index++);
                } else {
                    process.putStatement(statement, index++, object);
                }
            } catch (Throwable e) {
                DataStorageLog.LOG.e(TAG, "createSQLiteStatement Exception", e);
            } finally {
                field.setAccessible(accessible);
            }
        }
    }

    @Nullable
    public static DataSourceBean createTableInstance(Class<? extends DataSourceBean> clz) {
        // Needs a no-arg constructor of any visibility; returns null when there is none or
        // construction fails. Accessibility is forced for the call and then restored.
        Constructor<? extends DataSourceBean> constructor = null;
        boolean accessible = false;
        try {
            constructor = clz.getDeclaredConstructor();
            accessible = constructor.isAccessible();
        } catch (NoSuchMethodException e) {
            DataStorageLog.LOG.e(TAG, "table failed:NoSuchMethodException");
        }
        if (constructor == null) {
            return null;
        }

        try {
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "table failed:IllegalAccessException");
        } catch (InstantiationException e) {
            DataStorageLog.LOG.e(TAG, "table failed:InstantiationException");
        } catch (InvocationTargetException e) {
            DataStorageLog.LOG.e(TAG, "table failed:InvocationTargetException");
        } finally {
            constructor.setAccessible(accessible);
        }
        return null;
    }

    /**
     * Columns are matched by field name. A field with no matching column (getColumnIndex returns
     * -1) keeps its current value, so a partial projection still fills what it can.
     */
    public static void cursorToBean(DataSourceBean bean, Cursor cursor) {
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            try {
                field.setAccessible(true);

                String attrName = field.getName();
                if (!field.isAnnotationPresent(EnableDatabase.class)) {
                    continue;
                }

                if (TextUtils.isEmpty(attrName)) {
                    continue;
                }

                int columnIndex = cursor.getColumnIndex(attrName);
                if (columnIndex == -1) {
                    continue;
                }
                ITypeProcess process = getTypeProcess(field);
                if (process == null) {
                    continue;
                }
                process.putValue(bean, field, cursor, columnIndex);
            } catch (Throwable e) {
                DataStorageLog.LOG.e(TAG, "cursorToBean Exception", e);
            } finally {
                field.setAccessible(accessible);
            }
        }
    }

    @NonNull
    public static String getCreateTableSql(DataSourceBean bean) {
        // The table is named by the bean's own getDefaultTableName rather than a caller-given
        // name.
        return getTableScheme(bean, bean.getDefaultTableName());
    }

    @Nullable
    private static ITypeProcess getDefaultTypeProcess(Field field) {
        Class<?> clz = field.getType();
        ITypeProcess process = TypeProcessManager.BASIC_TYPE_PROCESS.get(clz);
        if (process != null) {
            return process;
        }

        for (Map.Entry<Class, ITypeProcess> entry : TypeProcessManager.EXTEND_TYPE_PROCESS.entrySet()) {
            if (entry.getKey().isAssignableFrom(clz)) {
                process = entry.getValue();
                break;
            }
        }
        return process;
    }

    @NonNull
    public static String getInsertSql(String tableName, DataSourceBean bean) {
        // For annotated fields name and age this yields "insert into t (name,age) values (?,?) ".
        // The trailing-comma checks only remove a comma, so a bean with no usable field yields
        // "insert into t () values () ".
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        StringBuilder scheme = new StringBuilder(255);
        scheme.append("insert into ").append(tableName);
        StringBuilder attrStrings = new StringBuilder(255);
        attrStrings.append(" (");
        StringBuilder valueStrings = new StringBuilder(255);
        valueStrings.append(" (");

        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            field.setAccessible(true);

            String attrName = field.getName();
            if (!field.isAnnotationPresent(EnableDatabase.class)) {
                field.setAccessible(accessible);
                continue;
            }
            ITypeProcess process = getTypeProcess(field);
            if (process == null) {
                field.setAccessible(accessible);
                DataStorageLog.LOG.w(TAG, "unsupport type:" + field.getType());
                continue;
            }

            attrStrings.append(attrName);
            attrStrings.append(",");
            valueStrings.append("?,");
            field.setAccessible(accessible);
        }

        if (attrStrings.charAt(attrStrings.length() - 1) == ',') {
            attrStrings.deleteCharAt(attrStrings.length() - 1);
        }
        attrStrings.append(") ");
        if (valueStrings.charAt(valueStrings.length() - 1) == ',') {
            valueStrings.deleteCharAt(valueStrings.length() - 1);
        }
        valueStrings.append(") ");

        scheme.append(attrStrings.toString());
        scheme.append("values");
        scheme.append(valueStrings.toString());

        return scheme.toString();
    }

    @Nullable
    private static ITypeProcess getSpecificTypeProcess(Class<? extends ITypeProcess> clz) {
        try {
            // Creates a fresh instance on every lookup through the class's accessible no-arg
            // constructor, returning null if that fails.
            return clz.newInstance();
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.w(TAG, "getTypeProcess failed:IllegalAccessException");
        } catch (InstantiationException e) {
            DataStorageLog.LOG.w(TAG, "getTypeProcess failed:InstantiationException");
        }
        return null;
    }

    private static String getTableScheme(DataSourceBean bean, String tableName) {
        // Every table starts with an autoincrement _id primary key, which is why each further
        // column is prefixed with " , ". A field whose process reports a null column type is left
        // out of the table.
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        StringBuilder scheme = new StringBuilder();
        scheme.append("create table ");
        scheme.append(tableName);
        scheme.append(" ( ");
        scheme.append("_id INTEGER primary key autoincrement ");

        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            field.setAccessible(true);

            String attrName = field.getName();
            if (!field.isAnnotationPresent(EnableDatabase.class)) {
                field.setAccessible(accessible);
                continue;
            }
            ITypeProcess process = getTypeProcess(field);
            if (process == null) {
                field.setAccessible(accessible);
                DataStorageLog.LOG.w(TAG, "unsupport type:" + field.getType());
                continue;
            }

            String columnType = process.getColumnType();
            if (columnType != null) {
                scheme.append(" , ");
                scheme.append(attrName);
                scheme.append(" ");
                scheme.append(columnType);
            }
            field.setAccessible(accessible);
        }
        scheme.append(" ) ");
        return scheme.toString();
    }

    private static ITypeProcess getTypeProcess(Field field) {
        // Only called after isAnnotationPresent has passed, so the annotation is non-null here.
        // DefaultProcess works as a marker that selects the type-based lookup.
        EnableDatabase annotation = field.getAnnotation(EnableDatabase.class);
        Class<? extends ITypeProcess> process = annotation.getProcess();
        if (process == DefaultProcess.class) {
            return getDefaultTypeProcess(field);
        } else {
            return getSpecificTypeProcess(process);
        }
    }

    @NonNull
    public static String getUpdateSql(String tableName, DataSourceBean bean, String whereKey) {
        // For fields name and age with whereKey "id=?" this builds "UPDATE t SET name=?,age=?
        // WHERE id=?". whereKey is appended verbatim, so its placeholders follow the SET ones.
        // DBHandler.updates relies on each SET column adding exactly one "=?".
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        StringBuilder updateSql = new StringBuilder(255);
        updateSql.append("UPDATE ").append(tableName).append(" SET ");

        for (Field field : fields) {
            boolean accessible = field.isAccessible();
            field.setAccessible(true);

            String attrName = field.getName();
            if (!field.isAnnotationPresent(EnableDatabase.class)) {
                field.setAccessible(accessible);
                continue;
            }
            ITypeProcess process = getTypeProcess(field);
            if (process == null) {
                field.setAccessible(accessible);
                DataStorageLog.LOG.w(TAG, "unsupport type:" + field.getType());
                continue;
            }
            updateSql.append(attrName);
            updateSql.append("=?,");
            field.setAccessible(accessible);
        }

        if (updateSql.charAt(updateSql.length() - 1) == ',') {
            updateSql.deleteCharAt(updateSql.length() - 1);
        }
        if (!TextUtils.isEmpty(whereKey)) {
            updateSql.append(" WHERE ").append(whereKey);
        }
        return updateSql.toString();
    }
}
