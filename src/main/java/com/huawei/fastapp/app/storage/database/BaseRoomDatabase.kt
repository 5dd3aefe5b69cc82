/*
 * Declares the single Room database kept in the file fastapp_room.db, which holds the app-update,
 * preload and storage-hit entity tables at schema version 4 and gives one DAO accessor for each.
 * Callers get it only through getDatabase, which builds one shared instance on first use under
 * double-checked locking on the companion object. Every build registers three migrations, and Room
 * chains them in order, so a file at version 1 runs 1→2, then 2→3, then 3→4, and existing rows are
 * kept.
 */
package com.huawei.fastapp.app.storage.database

import android.content.Context
import androidx.room.Database
import com.huawei.fastapp.AppUpdateEntity
import com.huawei.fastapp.CacheDao
import com.huawei.fastapp.ErrorNotifier
import androidx.room.migration.Migration
import com.huawei.fastapp.PreloadEntity
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.huawei.fastapp.StorageHitDao
import com.huawei.fastapp.StorageHitEntity
import com.huawei.fastapp.utils.FastLogUtils

/**
 * The version here must equal the last Migration end version (4); raising it without a matching
 * Migration makes Room throw when it opens an existing file, because no destructive fallback is
 * configured.
 */
@Database(
    entities = [AppUpdateEntity::class, PreloadEntity::class, StorageHitEntity::class],
    version = 4, exportSchema = false
)
abstract class BaseRoomDatabase : RoomDatabase() {
    abstract fun getCacheDao(): CacheDao?

    abstract fun getPreloadDao(): ErrorNotifier?

    abstract fun getStorageHitDao(): StorageHitDao?


    companion object {

        // @Volatile makes the write done inside the synchronized block visible to the unlocked
        // first read in getDatabase on other threads.
        @Volatile
        private var instance: BaseRoomDatabase? = null

        // Adds three columns to room_app_update_db; existing rows get 0 for
        // need_update_certificate and NULL for the two TEXT columns.
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                FastLogUtils.iF("BaseRoomDatabase", "start migrate version 1 to 2")
                database.execSQL(
                    "ALTER TABLE room_app_update_db ADD COLUMN need_update_certificate INTEGER DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE room_app_update_db ADD COLUMN app_certificate_hash TEXT"
                )
                database.execSQL(
                    "ALTER TABLE room_app_update_db ADD COLUMN version_name TEXT"
                )
                FastLogUtils.iF("BaseRoomDatabase", "end migrate version 1 to 2")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                FastLogUtils.iF("BaseRoomDatabase", "start migrate version 2 to 3")
                // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT 0
                // is required here, and existing rows get createTime 0.
                database.execSQL(
                    "ALTER TABLE room_app_preload_db ADD COLUMN createTime INTEGER NOT NULL DEFAULT 0"
                )
                FastLogUtils.iF("BaseRoomDatabase", "end migrate version 2 to 3")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                FastLogUtils.iF("BaseRoomDatabase", "start migrate version 3 to 4")
                database.execSQL(
                    "ALTER TABLE room_app_preload_db ADD COLUMN tagIdL2 TEXT"
                )
                database.execSQL(
                    "ALTER TABLE room_app_preload_db ADD COLUMN tagIdL3 TEXT"
                )
                FastLogUtils.iF("BaseRoomDatabase", "end migrate version 3 to 4")
            }
        }


        @JvmStatic
        fun getDatabase(context: Context): BaseRoomDatabase {
            // The first null check takes no lock; only a miss locks, and the second check stops a
            // thread that waited on the lock from building another database after one was already
            // stored.
            return (instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            })
        }

        private fun buildDatabase(context: Context): BaseRoomDatabase {
            FastLogUtils.iF("BaseRoomDatabase", "buildDatabase")
            // The application context is passed so the cached singleton holds no Activity;
            // allowMainThreadQueries stops Room's check from throwing when DAO calls run on the UI
            // thread.
            return Room.databaseBuilder(
                context.applicationContext, BaseRoomDatabase::class.java,
                "fastapp_room.db"
            ).allowMainThreadQueries().addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).addMigrations(MIGRATION_3_4).build()
        }
    }

}
