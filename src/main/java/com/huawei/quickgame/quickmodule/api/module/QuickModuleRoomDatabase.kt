/*
 * Defines the one Room database shared by the quick-game module, with eight entity tables covering
 * player, offline report, account, network-less whitelist, game space, coupon, client property and
 * cover data. Callers get it through getInstance, which builds it on the first call and returns
 * the same object after that. Repositories such as CouponInfoRepository then fetch a Dao from it.
 * When an older file is opened, the chained Migration objects run in version order, and each one
 * creates only the tables its version added.
 */
package com.huawei.quickgame.quickmodule.api.module

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponDbConst
import com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponInfoDao
import com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponInfoEntity
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverDbConst
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoDao
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoEntity
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.AccountInfoDao
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.AccountInfoEntity
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.NetworkLessWhiteListDao
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.NetworkLessWhiteListEntity
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.OfflineReportInfoDao
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.OfflineReportInfoEntity
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.PlayerInfoDao
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.PlayerInfoEntity
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDao
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyEntity
import com.huawei.quickgame.quickmodule.api.module.space.GameSpaceDao
import com.huawei.quickgame.quickmodule.api.module.space.GameSpaceEntity

private const val TAG = "QuickModuleRoomDatabase"

/**
 * Room opens this file name in the app's database directory. If the name is changed, Room creates
 * a new database file and the data in the old file is no longer read.
 */
private const val QUICK_MODULE_ROOM_DB_NAME = "quickmodule.db"

/**
 * 快游戏模块公共的数据库
 *
 */
@Database(entities = [
    PlayerInfoEntity::class,
    OfflineReportInfoEntity::class,
    AccountInfoEntity::class,
    NetworkLessWhiteListEntity::class,
    GameSpaceEntity::class,
    CouponInfoEntity::class,
    ClientPropertyEntity::class,
    CoverInfoEntity::class],
    version = 7, exportSchema = false)
/**
 * Room generates the implementation of this class and of each abstract Dao accessor. When an
 * entity's table changes, version must be raised and a matching Migration added. Because
 * exportSchema is false, no schema file is written, so the SQL in the migrations is the only
 * record of earlier schemas.
 */
abstract class QuickModuleRoomDatabase : RoomDatabase() {
    /**
     * 获取PlayerInfoDao
     *
     * @return PlayerInfoDao
     */
    abstract val playerInfoDao: PlayerInfoDao?

    /**
     * 获取OfflineReportInfoDao
     *
     * @return OfflineReportInfoDao
     */
    abstract val offlineReportInfoDao: OfflineReportInfoDao?

    /**
     * 获取AccountInfoDao
     *
     * @return AccountInfoDao
     */
    abstract val accountInfoDao: AccountInfoDao?

    /**
     * 获取NetworkLessWhiteListDao
     *
     * @return NetworkLessWhiteListDao
     */
    abstract val networkLessWhiteDao: NetworkLessWhiteListDao?

    /**
     * 获取GameSpaceDao
     *
     * @return GameSpaceDao
     */
    abstract fun getGameSpaceDao(): GameSpaceDao?

    /**
     * 获取CouponInfoDao
     *
     * @return CouponInfoDao
     */
    abstract fun getCouponInfoDao(): CouponInfoDao?

    /**
     * 获取ClientPropertyDao
     *
     * @return ClientPropertyDao
     */
    abstract fun getClientPropertyDao(): ClientPropertyDao?

    /**
     * The game cover table's Dao (CoverInfoRepository)
     *
     * @return CoverInfoDao
     */
    abstract fun getCoverInfoDao(): CoverInfoDao?

    companion object {
        /**
         * 单例
         */
        @Volatile
        private var INSTANCE: QuickModuleRoomDatabase? = null

        /**
         * 获取实例
         *
         * @param context context
         * @return QuickModuleRoomDatabase实例
         */
        fun getInstance(context: Context): QuickModuleRoomDatabase {
            // The first read of the volatile INSTANCE skips the lock once the database exists, so
            // only the earliest callers wait on synchronized.
            return INSTANCE ?: synchronized(this) {
                // This second read under the lock stops a thread that was waiting from building
                // another database after the first thread has stored one. Since synchronized is
                // inline, this return leaves getInstance directly.
                return INSTANCE ?: buildDatabase(context).also {
                    INSTANCE = it
                }
            }
        }

        /**
         * 创建数据库
         *
         * @param context context
         * @return QuickModuleRoomDatabase实例
         */
        private fun buildDatabase(context: Context): QuickModuleRoomDatabase {
            // Only the application context is kept, so the singleton holds no Activity. The only
            // paths are 4→5→6→7, so a version 1–3 database cannot be opened.
            return Room.databaseBuilder(context.applicationContext, QuickModuleRoomDatabase::class.java,
                QUICK_MODULE_ROOM_DB_NAME)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .build()
        }

        /**
         * 数据库升级
         */
        private var MIGRATION_4_5: Migration = object : Migration(4, 5) {
            // Adds the game space table that version 5 introduced. IF NOT EXISTS keeps the step
            // from failing when the table is already there. Room checks the resulting table
            // against GameSpaceEntity before it opens the database.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 创建表
                database.execSQL("CREATE TABLE IF NOT EXISTS `game_space_db` ("
                    + "\n" + "    `packageName` TEXT NOT NULL PRIMARY KEY,"
                    + "\n" + "    `updateTime` INTEGER NOT NULL,"
                    + "\n" + "    `gameSpace` TEXT NOT NULL"
                    + "\n" + ")")
            }
        }

        // The coupon table is keyed on couponType, packageName and userId together, so there is
        // one row per coupon type, app and user. This matches CouponInfoEntity's primaryKeys.
        // DEFAULT 0 on showTimes mirrors the entity's defaultValue = "0".
        private var MIGRATION_5_6: Migration = object : Migration(5, 6) {
            // Version 6 introduced two tables, so this single step creates both of them.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 创建表

                database.execSQL("CREATE TABLE IF NOT EXISTS `" + CouponDbConst.TABLE_NAME_COUPON + "` ("
                    + "\n" + "    `${CouponDbConst.COLUMN_NAME_COUPON_TYPE}` TEXT NOT NULL,"
                    + "\n" + "    `${CouponDbConst.COLUMN_NAME_PACKAGE_NAME}` TEXT NOT NULL,"
                    + "\n" + "    `${CouponDbConst.COLUMN_NAME_USER_ID}` TEXT NOT NULL,"
                    + "\n" + "    `${CouponDbConst.COLUMN_NAME_LAST_SHOW_DATE}` TEXT NOT NULL,"
                    + "\n" + "    `${CouponDbConst.COLUMN_NAME_SHOW_TIME}` INTEGER NOT NULL DEFAULT 0,"
                    + "\n" + "    `${CouponDbConst.COLUMN_NAME_EXTRA_INFO}` TEXT NOT NULL,"
                    + "\n" + "    PRIMARY KEY (\n        `${CouponDbConst.COLUMN_NAME_COUPON_TYPE}`, " +
                    "\n        " +
                    "`${CouponDbConst.COLUMN_NAME_PACKAGE_NAME}`, " +
                    "\n        " +
                    "`${CouponDbConst.COLUMN_NAME_USER_ID}`\n    )"
                    + "\n" + ")")
                // Here the table and column names are literal strings, not constants, so they have
                // to be kept in step with ClientPropertyEntity by hand.
                database.execSQL("CREATE TABLE IF NOT EXISTS `client_property_db` ("
                    + "\n" + "    `client_property` TEXT NOT NULL PRIMARY KEY,"
                    + "\n" + "    `value` TEXT NOT NULL  "
                    + "\n" + ")")
            }
        }

        // Columns, NOT NULL flags and the primary key must match CoverInfoEntity.
        private var MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // packageName is the only key, so each game has at most one cover row. The names
                // come from CoverDbConst, so a renamed constant changes this SQL as well.
                database.execSQL("CREATE TABLE IF NOT EXISTS `" + CoverDbConst.TABLE_NAME_COVER + "` ("
                    + "`${CoverDbConst.COLUMN_NAME_PACKAGE_NAME}` TEXT NOT NULL, "
                    + "`${CoverDbConst.COLUMN_NAME_COVER_URL}` TEXT NOT NULL, "
                    + "`${CoverDbConst.COLUMN_NAME_LAST_UPDATE_TIME}` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`${CoverDbConst.COLUMN_NAME_PACKAGE_NAME}`))")
            }
        }
    }
}
