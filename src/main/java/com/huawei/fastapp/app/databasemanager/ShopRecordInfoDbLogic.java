/*
 * Stores shop link strings in one of three SQLite tables, picked by a type code, through a
 * PluginDBHelper built from the application context. Each public method first maps the type to a
 * table name. It then reads every link, inserts a link only when the existence check does not find
 * it, or deletes a link only when the check finds it. A null context leaves the helper null, and
 * every later call then returns an empty list or does nothing. Names are trimmed before both
 * checks and writes, and TYPE_OTHER or any unknown code maps to no table, so those calls also do
 * nothing.
 */
package com.huawei.fastapp.app.databasemanager;

import com.huawei.fastapp.BaseDbLogic;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.PluginDBHelper;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopRecordInfoDbLogic extends BaseDbLogic {
    /**
     * good
     */
    public static final int TYPE_GOOD = 0;

    /**
     * bad
     */
    public static final int TYPE_BAD = 1;

    /**
     * report location
     */
    public static final int TYPE_LOCATION = 2;

    /**
     * other
     */
    public static final int TYPE_OTHER = 3;

    private static final String TAG = "ShopRecordInfoDbLogic";

    private Context context;

    /**
     * Null only when the constructor got a null context; every public method tests it before
     * touching the database.
     */
    private PluginDBHelper dbHelper;

    /**
     * ShopRecordInfoDbLogic
     *
     * @param context Context
     */
    public ShopRecordInfoDbLogic(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The helper is given the application context rather than the context passed in.
        this.dbHelper = new PluginDBHelper(this.context.getApplicationContext());
    }

    private ContentValues toContentValues(String shopName) {
        // Returns null for null or empty names; the stored value is trimmed so it matches the
        // trimmed value the existence checks use.
        if (TextUtils.isEmpty(shopName)) {
            return null;
        }
        ContentValues records = new ContentValues();
        records.put("shop_link", shopName.trim());
        return records;
    }

    private String getTableName(int type) {
        if (type == TYPE_GOOD) {
            return "shop_good_record";
        } else if (type == TYPE_BAD) {
            return "shop_bad_record";
        } else if (type == TYPE_LOCATION) {
            return "report_location_record";
        } else {
            // TYPE_OTHER (3) and any other code land here, and callers treat the null name as a
            // signal to stop.
            return null;
        }
    }

    /**
     * getShopLinks
     *
     * @param type type
     * @return List
     */
    public List<String> getShopLinks(int type) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        String tableName = getTableName(type);
        if (TextUtils.isEmpty(tableName)) {
            return Collections.emptyList();
        }

        Cursor query = null;
        List<String> shopList = new ArrayList<String>();
        try {
            // All-null arguments select every row and column with no ordering, so the list follows
            // whatever order the query returns.
            query = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null
                    , null, null);
            if (query != null && query.getCount() > 0) {
                int index = query.getColumnIndex("shop_link");
                while (query.moveToNext()) {
                    shopList.add(query.getString(index));
                }
            }
        } catch (SQLException e) {
            // On a query error the list returned below holds whatever rows were read before the
            // failure, possibly none.
            Logger2.e(TAG, "queryShopList sql exception.");
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return shopList;
    }

    /**
     * delete
     *
     * @param shopName shopName
     * @param type type
     */
    public void deleteRecord(String shopName, int type) {
        if (dbHelper == null || TextUtils.isEmpty(shopName)) {
            return;
        }
        String tableName = getTableName(type);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        // Both the check and the delete receive the trimmed name, so " abc " and "abc" target the
        // same value.
        if (isRecordExist(dbHelper.getReadableDatabase(), tableName, "shop_link", shopName.trim())) {
            deleteByColumn(dbHelper.getWritableDatabase(), tableName, "shop_link",
                    shopName.trim());
        }
    }

    /**
     * add
     *
     * @param shopName shopName
     * @param type type
     */
    public void addRecord(String shopName, int type) {
        if (dbHelper == null || TextUtils.isEmpty(shopName)) {
            return;
        }
        String tableName = getTableName(type);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        // The insert is skipped when the check reports the trimmed name present, so adding the
        // same trimmed name again writes nothing new.
        if (!isRecordExist(dbHelper.getReadableDatabase(), tableName, "shop_link",
                shopName.trim())) {
            ContentValues records = toContentValues(shopName);
            if (records != null) {
                insert(dbHelper.getWritableDatabase(), tableName, records);
            }
        }
    }
}
