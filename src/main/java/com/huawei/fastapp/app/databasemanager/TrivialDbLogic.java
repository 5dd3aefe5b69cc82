/*
 * Stores small per-package settings in two tables: shortcut records in short_cut_info, keyed by
 * package_name, and floating-menu positions in float_menu_position, keyed by app_package_name.
 * Writes test for an existing row with the inherited isRecordExist and then update or insert.
 * Deletes and filtered reads bind the package name as a query argument. Cursors are converted by
 * cursorToShortcutInfos or cursorToFloatMenuPositions, which drop rows that throw while being
 * read. The helper is released by close(); after that, or after a null context, every method that
 * uses the helper returns early with nothing done, false, null or an empty list.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.AppSourceRecord;
import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.FloatMenuPositionInfo;
import com.huawei.fastapp.ShortcutInfo3;
import com.huawei.fastapp.app.storage.database.DBHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 杂项表数据库存储
 *
 */
public class TrivialDbLogic extends BaseDbLogic{
    public static final String TAG = "TrivialDbLogic";

    public Context context = null;

    /**
     * Set to null by a successful close() and left null when the constructor receives a null
     * context. Methods test it before each database access, so a closed instance stays callable
     * but does nothing.
     */
    public DBHelper dbHelper = null;

    public TrivialDbLogic(Context context){
        if(context == null){
            return;
        }
        this.context = context.getApplicationContext();
        dbHelper = new DBHelper(this.context.getApplicationContext());
    }

    /**
     * 关闭数据库连接
     */
    public void close(){
        if(dbHelper != null){
            try {
                // The field is cleared only after close succeeds. If close throws, the exception
                // is logged and dbHelper keeps its old value.
                dbHelper.close();
                dbHelper = null;
            } catch (Exception ex){
                FastLogUtils.iF(TAG, "close throws");
            }
        }
    }

    public void insertOrUpdateShortcutInfo(ShortcutInfo3 info){
        if(dbHelper == null){
            return;
        }
        // A null record or an empty package name is ignored, since the package name is the row
        // key.
        if(info == null || TextUtils.isEmpty(info.getPackageName())){
            return;
        }
        try {
            // Existence is checked on the readable database and the write goes to the writable
            // one. An SQLException from either step is swallowed, so the caller gets no sign that
            // a save failed.
            boolean isExist = isRecordExist(dbHelper.getReadableDatabase(), "short_cut_info", "package_name", info.getPackageName());
            if(isExist){
                update(dbHelper.getWritableDatabase(), "short_cut_info", "package_name", info.getPackageName(), info.toContentValues());
                new StringBuilder().append("insertOrUpdateShortcutInfo---update---success->").append(info.getPackageName());
            } else {
                insert(dbHelper.getWritableDatabase(), "short_cut_info", info.toContentValues());
                new StringBuilder().append("insertOrUpdateShortcutInfo---insert---success->").append(info.getPackageName());
            }
        } catch (SQLException ex){
        }
    }

    public void deleteShortcutInfo(ShortcutInfo3 shortcutInfo){
        if(shortcutInfo == null || TextUtils.isEmpty(shortcutInfo.getPackageName())){
            return;
        }
        if(dbHelper == null){
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if(db != null){
                // The package name is bound to "package_name=?", so its characters are matched
                // literally rather than read as SQL.
                db.delete("short_cut_info", "package_name=?", new String[]{shortcutInfo.getPackageName()});
            }
        } catch (SQLException ex){
        }
    }

    /**
     * Returns every shortcut row with no ORDER BY, so the row order is not fixed. A null helper,
     * an SQLException or an IllegalStateException each give an empty list.
     */
    public List<ShortcutInfo3> getAllShortcutInfos(){
        if(dbHelper == null){
            return Collections.emptyList();
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ShortcutInfo3> resultItems = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("short_cut_info", null, null, null, null, null, null);
            resultItems = cursorToShortcutInfos(cursor);
        } catch (SQLException | IllegalStateException sqlEx){
            return Collections.emptyList();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return resultItems;
    }

    /**
     * 清空数据库表
     */
    public void clearFloatMenuPositions(){
        if(dbHelper == null){
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(db != null){
                // A null where clause removes every position row.
                db.delete("float_menu_position", null, null);
            }
        }catch (SQLException ex){
        }
    }

    /**
     * 删除指定包名称的快捷入口位置
     *
     * @param packageName 指定的包名称
     * @return true删除成功，false删除失败
     */
    public boolean deleteFloatMenuPosition(String packageName){
        if(dbHelper == null){
            return false;
        }
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        // Starts true and turns false only if delete throws, so the result is also true when no
        // row matched the package name.
        boolean result = true;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.delete("float_menu_position", "app_package_name=?", new String[]{packageName});
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * 往数据库插入或更新单条快捷入口位置
     *
     * @param item 快捷入口位置数据
     */
    public void insertOrUpdateFloatViewPosition(FloatMenuPositionInfo item){
        // Wraps the single item in a list to reuse the batch path, so the same null-helper and
        // empty-package checks apply.
        if(item == null){
            return;
        }
        List<FloatMenuPositionInfo> list = new ArrayList<FloatMenuPositionInfo>();
        list.add(item);
        insertOrUpdateFloatViewPositions(list);
    }

    /**
     * 往数据库插入或更新快捷入口位置
     *
     * @param items 快捷入口位置列表
     */
    public void insertOrUpdateFloatViewPositions(List<FloatMenuPositionInfo> items) {
        if(dbHelper == null){
            return;
        }
        if(BooleanParser.isEmptyList(items)){
            return;
        }
        // Each item has its own try block, so an SQLException on one item skips only that item and
        // the loop goes on with the next.
        for(FloatMenuPositionInfo item : items) {
            if(TextUtils.isEmpty(item.getPackageName())){
                continue;
            }
            try {
                boolean isExist = isRecordExist(dbHelper.getReadableDatabase(), "float_menu_position",
                        "app_package_name", item.getPackageName());
                if(isExist){
                    update(dbHelper.getWritableDatabase(), "float_menu_position",
                            "app_package_name", item.getPackageName(), item.toContentValues());
                    new StringBuilder().append("insertOrUpdateFloatViewPosition---update---success->")
                            .append(item.getPackageName());
                } else {
                    insert(dbHelper.getWritableDatabase(), "float_menu_position", item.toContentValues());
                    new StringBuilder().append("insertOrUpdateFloatViewPosition---insert---success->")
                            .append(item.getPackageName());
                }
            } catch (SQLException ex){
            }
        }
    }

    /**
     * 数据转换
     *
     * @param cursor 数据源
     * @return 转换后集合
     */
    public final List<ShortcutInfo3> cursorToShortcutInfos(Cursor cursor){
        // Converts all remaining cursor rows into ShortcutInfo3 objects, reading is_exsisted and
        // is_shell_apk as ints. A null or empty cursor gives an empty list, and the cursor is not
        // closed here.
        List<ShortcutInfo3> items = new ArrayList<ShortcutInfo3>();
        if(cursor != null && cursor.getCount() > 0){
            int columnPackageName = cursor.getColumnIndex("package_name");
            int columnAppId = cursor.getColumnIndex("app_id");
            int columnAppName = cursor.getColumnIndex("app_name");
            int columnIsExsisted = cursor.getColumnIndex("is_exsisted");
            int columnFappChannelId = cursor.getColumnIndex("hw_fapp_channel_id");
            int columnCallbackName = cursor.getColumnIndex("callback");
            int columnIsShellApk = cursor.getColumnIndex("is_shell_apk");
            int columnShellApkSource = cursor.getColumnIndex("shell_apk_source");
            while (cursor.moveToNext()) {
                // A row that throws IllegalStateException or SQLException while being read is
                // dropped and conversion continues. The list may therefore hold fewer items than
                // the cursor has rows.
                try {
                    ShortcutInfo3 item = new ShortcutInfo3();
                    item.setPackageName(cursor.getString(columnPackageName));
                    item.setAppId(cursor.getString(columnAppId));
                    item.setAppName(cursor.getString(columnAppName));
                    item.setIsExsisted(cursor.getInt(columnIsExsisted));
                    item.setHwFappChannelId(cursor.getString(columnFappChannelId));
                    item.setCallback(cursor.getString(columnCallbackName));
                    item.setIsShellApk(cursor.getInt(columnIsShellApk));
                    item.setShellApkSource(cursor.getString(columnShellApkSource));
                    items.add(item);
                } catch (IllegalStateException ex){
                } catch (SQLException ex){
                }
            }
        }
        return items;
    }

    /**
     * 数据转换
     *
     * @param cursor 数据源
     * @return 转换后集合
     */
    public final List<FloatMenuPositionInfo> cursorToFloatMenuPositions(Cursor cursor) {
        // Same row-by-row conversion for float_menu_position; position_x and position_y are read
        // and stored as strings.
        List<FloatMenuPositionInfo> items = new ArrayList<FloatMenuPositionInfo>();
        if(cursor != null && cursor.getCount() > 0){
            int columnPackageName = cursor.getColumnIndex("app_package_name");
            int columnPositionX = cursor.getColumnIndex("position_x");
            int columnPositionY = cursor.getColumnIndex("position_y");
            while (cursor.moveToNext()) {
                try {
                    FloatMenuPositionInfo item = new FloatMenuPositionInfo();
                    item.setPackageName(cursor.getString(columnPackageName));
                    item.setPositionX(cursor.getString(columnPositionX));
                    item.setPositionY(cursor.getString(columnPositionY));
                    items.add(item);
                } catch (IllegalStateException ex){
                } catch (SQLException ex){
                }
            }
        }
        return items;
    }

    /**
     * 根据指定包名称获取快捷入口位置的信息
     *
     * @param packageName 指定的包名称
     * @return 快捷入口位置的信息
     */
    public List<FloatMenuPositionInfo> getFloatMenuPositions(String packageName) {
        // Returns the stored positions for one package. It returns an empty list for a null
        // helper, an empty name or an SQLException.
        if(dbHelper == null){
            return Collections.emptyList();
        }
        if(TextUtils.isEmpty(packageName)){
            return Collections.emptyList();
        }
        SQLiteDatabase db = null;
        List<FloatMenuPositionInfo> resultItems = null;
        Cursor cursor = null;
        try{
            db = dbHelper.getReadableDatabase();
            cursor = db.query("float_menu_position", null, "app_package_name=?",
                    new String[]{packageName}, null, null, null, null);
            resultItems = cursorToFloatMenuPositions(cursor);
        } catch (SQLException sQLException){
            return Collections.emptyList();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return resultItems;
    }

    /**
     * The source stored for this package: the source of the shell apk that its shortcut came from
     * (short_cut_info.shell_apk_source), or null when the package has no shortcut record.
     */
    public AppSourceRecord queryAppSource(String packageName) {
        // Also returns null when the helper is closed or the lookup fails, because
        // getShortcutInfoByPkgName returns null then too. A shortcut row whose shell_apk_source is
        // null yields a record holding the package name and a null source.
        ShortcutInfo3 info = getShortcutInfoByPkgName(packageName);
        return info == null ? null : new AppSourceRecord(packageName, info.getShellApkSource());
    }

    /**
     * Queries only rows with this package_name and returns the first converted one. It returns
     * null for a null helper or an empty name, for no match, or when the query throws. Both of the
     * first two cases log the same null-package message.
     */
    public ShortcutInfo3 getShortcutInfoByPkgName(String packageName) {
        if(dbHelper == null || TextUtils.isEmpty(packageName)){
            FastLogUtils.eF(TAG, "packageName is null");
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    "short_cut_info", null, "package_name=?", new String[]{packageName},
                    null, null, null);
            List<ShortcutInfo3> shortcutInfos = cursorToShortcutInfos(cursor);
            if (shortcutInfos.isEmpty()) {
                FastLogUtils.eF(TAG, "queryShortcutInfoByPkgName: " + packageName + ", info is empty.");
                return null;
            }

            // If several rows share the package name, only the first one the query returns is
            // used.
            return shortcutInfos.get(0);
        } catch (SQLException ex) {
        } catch (IllegalStateException ex){
        } finally {
            // The cursor is closed on all paths, including the early return for an empty result.
            if(cursor != null){
                cursor.close();
            }
        }
        return null;
    }
}
