package com.huawei.quickgame.quickmodule.api.module.space

import android.content.Context
import androidx.room.Database
import com.huawei.fastapp.od7
import com.huawei.fastapp.pd7

private const val GAME_SPACE_ROOM_DB_NAME = "gamespace.db"

@Database(entities = [GameSpaceEntity::class], version = 1, exportSchema = false)
abstract class GameSpaceRoomDatabase : pd7() {

    abstract fun getGameSpaceDao(): GameSpaceDao?

    companion object {

        @Volatile
        private var INSTANCE: GameSpaceRoomDatabase? = null

        fun getInstance(context: Context): GameSpaceRoomDatabase {
            // The volatile field lets the fast path skip the lock; the second check inside
            // synchronized stops two threads each building an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context) =
            od7.a(
                context.applicationContext, GameSpaceRoomDatabase::class.java,
                GAME_SPACE_ROOM_DB_NAME
            )
                .f()
    }
}
