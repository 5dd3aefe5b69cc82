/*
 * Keeps per-package usage history rows behind a content provider URI, reading them all through
 * queryAll and then filtering, upserting or deleting them in loops. Every update, exists and
 * delete call here addresses rows by their rpk_last_use_time value, not by package name. The
 * mutating methods and queryAll are synchronized on the instance; parseCursor turns a query cursor
 * into records, and queryAll is responsible for closing that cursor.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.DatabaseContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * rpk reference history db operation class.
 *
 */
public class RpkHistoryOperator extends BaseDbOperator {
    public static final String TAG = "RpkHistoryOperator";

    /**
     * Compared with the gap between the given current time and a record's last use time, so both
     * must be in the same unit as this value.
     */
    public static final long EXPIRE_DURATION_MS = 889032704;

    /**
     * Constructor
     *
     * @param resolver resolver
     */
    public RpkHistoryOperator(ContentResolver resolver) {
        super(resolver);
    }

    /**
     * delete the expire record
     *
     * @param currentTime currentTime
     */
    public synchronized void deleteExpired(long currentTime) {
        // Reads every record first and returns early when there are none, which includes the empty
        // list queryAll returns after a SQL error.
        List<RpkUsageRecord> histories = queryAll();
        if (histories == null || histories.isEmpty()) {
            return;
        }
        for (RpkUsageRecord rpkhistory : histories) {
            long lastUseTime = rpkhistory.getLastUseTime();
            // A gap equal to the limit is kept; only strictly larger gaps lead to a delete.
            if (currentTime - lastUseTime > EXPIRE_DURATION_MS) {
                Uri uri = DatabaseContract.RpkProcessHistoryColumns.CONTENT_URI;
                // The delete is keyed on the record's last use time turned into text, not on its
                // package name.
                delete(uri, "rpk_last_use_time",
                        lastUseTime + "");
            }
        }
    }

    /**
     * update rpk histories record
     *
     * @param histories histories
     */
    public synchronized void updateHistories(List<RpkUsageRecord> histories) {
        if (histories == null || histories.isEmpty()) {
            return;
        }

        // Records without a package name are skipped; the rest are updated when a row with the
        // same last use time exists and inserted otherwise.
        for (RpkUsageRecord rpkhistory : histories) {
            if (TextUtils.isEmpty(rpkhistory.getRpkPackageName())) {
                continue;
            }
            Uri uri = DatabaseContract.RpkProcessHistoryColumns.CONTENT_URI;
            if (exists(uri, "rpk_last_use_time", rpkhistory.getLastUseTime() + "")) {
                update(uri, "rpk_last_use_time", rpkhistory.getLastUseTime() + "",
                        rpkhistory.toContentValues());
            } else {
                insert(uri, rpkhistory.toContentValues());
            }
        }
    }

    /**
     * delete the given rpk history record
     *
     * @param rpkhistory rpkhistory
     */
    public synchronized void deleteHistory(RpkUsageRecord rpkhistory) {
        // A null record is ignored instead of deleting anything.
        if (rpkhistory == null) {
            return;
        }
        Uri uri = DatabaseContract.RpkProcessHistoryColumns.CONTENT_URI;
        delete(uri, "rpk_last_use_time", rpkhistory.getLastUseTime() + "");
    }

    /**
     * Returns a new mutable list, empty for a null or empty cursor; it reads rows forward from the
     * cursor's current position and leaves closing the cursor to the caller.
     */
    public final List<RpkUsageRecord> parseCursor(Cursor cursor) {
        List<RpkUsageRecord> list = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            return list;
        }
        int columIndexName = cursor.getColumnIndex("rpk_package_name");
        int columeIndexTime = cursor.getColumnIndex("rpk_last_use_time");
        int columnIndexIcon = cursor.getColumnIndex("rpk_name");
        int columnIndexDeleted = cursor.getColumnIndex("rpk_isdeleted");

        while (cursor.moveToNext()) {
            RpkUsageRecord rpkInfo = new RpkUsageRecord();
            rpkInfo.setRpkName(cursor.getString(columnIndexIcon));
            rpkInfo.setLastUseTime(cursor.getLong(columeIndexTime));
            rpkInfo.setRpkPackageName(cursor.getString(columIndexName));
            // Only a stored value of 1 marks the record as deleted; any other value reads as not
            // deleted.
            int rpkDeteled = cursor.getInt(columnIndexDeleted);
            rpkInfo.setDeleted(rpkDeteled == 1);
            list.add(rpkInfo);
        }

        return list;
    }

    /**
     * get rpk histories by rpk package name
     *
     * @param rpkPackageName rpk package name
     * @return rpk histories
     */
    public List<RpkUsageRecord> getHistoriesByPackage(String rpkPackageName) {
        // A null or empty package name returns an empty list without querying; matching uses
        // equals, so it is exact and case-sensitive.
        List<RpkUsageRecord> filteredList = new ArrayList<>();
        if (TextUtils.isEmpty(rpkPackageName)) {
            return filteredList;
        }
        List<RpkUsageRecord> list = queryAll();
        if (list == null || list.isEmpty()) {
            return filteredList;
        }
        for (RpkUsageRecord history : list) {
            if (!TextUtils.isEmpty(history.getRpkPackageName()) && history.getRpkPackageName().equals(rpkPackageName)) {
                filteredList.add(history);
            }
        }
        return filteredList;
    }

    /**
     * get rpk process info
     *
     * @return process info
     */
    public synchronized List<RpkUsageRecord> queryAll() {
        // Starts as the immutable empty list and is returned unchanged if the query throws
        // SQLException; otherwise it holds the parsed records.
        List<RpkUsageRecord> emptyList = Collections.emptyList();
        Cursor cursor = null;
        try {
            Uri uri = DatabaseContract.RpkProcessHistoryColumns.CONTENT_URI;
            // Rows are sorted by ascending last use time, and parseCursor keeps that order.
            cursor = contentResolver.query(uri, null, null, null,
                    "rpk_last_use_time ASC");
            emptyList = parseCursor(cursor);

        } catch (SQLException e) {
            new StringBuilder().append("queryAppProcessInfo sql exception. ").append(e.toString());
        } finally {
            // Runs on both success and failure, since parseCursor does not close the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return emptyList;
    }
}
