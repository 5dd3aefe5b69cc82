/*
 * Defines the SQLite schema for cached quick cards: one table keyed by card id, holding content,
 * two version numbers and two timestamps. SQLiteOpenHelper calls onCreate when the database file
 * is first created.
 */
package com.huawei.fastsdk.quickcard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

/**
 * Database helper class, which defines the basic structure for database use.
 */
public class QuickCardDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "t_quick_card";

    public static final String COLUMN_CARD_ID = "card_id";
    public static final String COLUMN_MIN_PLATFORM_VERSION = "min_platform_version";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_UPDATE_TS = "update_ts";
    public static final String COLUMN_READ_TS = "read_ts";
    public static final String COLUMN_VER = "ver";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for existing databases instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "com.huawei.fastsdk.quickcard.db";

    /**
     * card_id as primary key allows at most one row per card, and the integer columns read 0 when
     * an insert omits them.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_CARD_ID + " TEXT PRIMARY KEY NOT NULL,"
            + COLUMN_MIN_PLATFORM_VERSION + " INTEGER DEFAULT 0,"
            + COLUMN_VER + " INTEGER DEFAULT 0,"
            + COLUMN_CONTENT + " TEXT,"
            + COLUMN_UPDATE_TS + " INTEGER DEFAULT 0,"
            + COLUMN_READ_TS + " INTEGER DEFAULT 0)";

    public QuickCardDBHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not yet exist.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
