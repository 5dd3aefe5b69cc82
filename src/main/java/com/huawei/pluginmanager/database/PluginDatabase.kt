/*
 * Room database holding PluginEntry rows in a single file, reached through one lazily built
 * instance that getDatabase creates on first use and returns on every later call.
 */
package com.huawei.pluginmanager.database

import android.content.Context
import androidx.room.Database
import com.huawei.fastapp.PluginEntry
import com.huawei.fastapp.PluginEntryDao
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PluginEntry::class], version = 1, exportSchema = false)
abstract class PluginDatabase : RoomDatabase() {
    abstract fun getDao(): PluginEntryDao?

    companion object {
        // Volatile so a thread that sees a non-null value also sees the fully built database.
        @Volatile
        private var instance: PluginDatabase? = null

        private fun buildDatabase(context: Context): PluginDatabase {
            // Uses the application context so the cached instance does not hold on to whatever
            // context was passed in.
            val applicationContext = context.applicationContext
            return Room.databaseBuilder(applicationContext, PluginDatabase::class.java,
                "plugin_manager_room.db").build() as PluginDatabase
        }

        fun getDatabase(context: Context): PluginDatabase {
            if (instance == null) {
                synchronized(this) {
                    // Checked again under the lock because another thread may have built the
                    // instance while this one waited.
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance!!
        }
    }
}
