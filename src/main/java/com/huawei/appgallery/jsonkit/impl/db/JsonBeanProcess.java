/*
 * Maps a JsonBean field to a TEXT column. Both write paths store the bean's toJson text, and the
 * read path parses that text back into a new bean. A null bean, or one whose toJson throws, is
 * stored as SQL NULL, and a NULL column leaves the field as it was.
 */
package com.huawei.appgallery.jsonkit.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.jsonkit.JsonKitLog;
import com.huawei.appgallery.jsonkit.api.JsonBean;

import org.json.JSONObject;

import java.lang.reflect.Field;

/** Stores a JsonBean column of a database bean as its JSON text. */
public final class JsonBeanProcess implements ITypeProcess<JsonBean> {
    private static final String TAG = "JsonBeanProcess";

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public void putStatement(SQLiteStatement statement, int index, JsonBean value) {
        String json = toText(value);
        if (json == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, json);
        }
    }

    @Override
    public void putContentValue(ContentValues contentValues, String key, JsonBean value) {
        // ContentValues.put with a null String stores NULL under the key.
        contentValues.put(key, toText(value));
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {
        try {
            String text = cursor.getString(index);
            if (text == null) {
                return;
            }
            // Built from the field's declared type, which needs an accessible no-argument
            // constructor; fromJson then fills the new bean.
            JsonBean bean = (JsonBean) field.getType().newInstance();
            bean.fromJson(new JSONObject(text));
            field.set(dataSourceBean, bean);
        } catch (Exception e) {
            // Any failure, including malformed JSON, is logged with class names only and never the
            // stored text, and the field keeps its value.
            JsonKitLog.LOG.e(TAG, "put value failed:" + e.getClass().getSimpleName() + ":"
                + dataSourceBean.getClass().getSimpleName());
        }
    }

    private static String toText(JsonBean value) {
        if (value == null) {
            return null;
        }
        try {
            return value.toJson();
        } catch (IllegalAccessException | IllegalArgumentException e) {
            JsonKitLog.LOG.e(TAG, "toJson failed:" + value.getClass().getSimpleName());
            return null;
        }
    }
}
