package com.syvonix.lib.applet.database.manager

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.syvonix.lib.applet.data.dao.FinAppletDao
import com.syvonix.lib.applet.data.dao.UserAppletDao

/**
 * The SDK's applet database: the applet records a store saved (one per applet id and type) and
 * which user has which release applet. [getInstance]'s inMemory = true gives a database that lives
 * only as long as the process.
 */
class DatabaseManager private constructor(context: Context, inMemory: Boolean) :
    SQLiteOpenHelper(context, if (inMemory) null else DB_NAME, null, DB_VERSION) {

    private val appletDao by lazy { FinAppletDao(this) }
    private val userAppletDao by lazy { UserAppletDao(this) }

    fun appletDao(): FinAppletDao = appletDao

    fun userAppletDao(): UserAppletDao = userAppletDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE applet (id TEXT NOT NULL, type TEXT NOT NULL, data TEXT NOT NULL, PRIMARY KEY (id, type))")
        db.execSQL("CREATE TABLE user_applet (user_id TEXT NOT NULL, applet_id TEXT NOT NULL, PRIMARY KEY (user_id, applet_id))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private const val DB_NAME = "fin_applet.db"
        private const val DB_VERSION = 1
        private val instances = HashMap<Boolean, DatabaseManager>()

        @JvmStatic
        fun getInstance(context: Context, inMemory: Boolean): DatabaseManager = synchronized(instances) {
            instances.getOrPut(inMemory) { DatabaseManager(context.applicationContext, inMemory) }
        }
    }
}
