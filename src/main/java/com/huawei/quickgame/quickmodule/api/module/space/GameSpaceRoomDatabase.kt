/*
 * Declares a Room database with only the game space entity, created lazily as one shared instance
 * stored in gamespace.db.
 */
package com.huawei.quickgame.quickmodule.api.module.space

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

private const val GAME_SPACE_ROOM_DB_NAME = "gamespace.db"

@Database(entities = [GameSpaceEntity::class], version = 1, exportSchema = false)
abstract class GameSpaceRoomDatabase : RoomDatabase() {

    abstract fun getGameSpaceDao(): GameSpaceDao?

    companion object {

        @Volatile
        private var INSTANCE: GameSpaceRoomDatabase? = null

        fun getInstance(context: Context): GameSpaceRoomDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // check inside stops two threads from both building it.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext, GameSpaceRoomDatabase::class.java,
                GAME_SPACE_ROOM_DB_NAME
            )
                .build()
    }
}
