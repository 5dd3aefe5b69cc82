/*
 * Wraps another SupportSQLiteOpenHelper so that each readable or writable database it returns is a
 * QueryCallbackDatabase reporting queries to queryCallback on queryCallbackExecutor. The name,
 * write-ahead logging and close calls go straight to the delegate.
 */
package com.huawei.fastapp

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.IOException
import java.util.concurrent.Executor

/**
 * An Open helper that has a query callback attached to it. Also provides the QueryCallbackDatabase.
 */
internal class QueryLoggingOpenHelper(
    override val delegate: SupportSQLiteOpenHelper,
    private val queryCallbackExecutor: Executor,
    private val queryCallback: RoomDatabase.QueryCallback
) : SupportSQLiteOpenHelper, ClosableOpenHelper {
    override val databaseName: String?
        get() = delegate.databaseName

    /**
     * Each read of this property builds a new wrapper around the delegate's database; wrappers are
     * not cached, and writableDatabase behaves the same way.
     */
    override val readableDatabase: SqliteDatabase
        get() = QueryCallbackDatabase(
            delegate.readableDatabase,
            queryCallbackExecutor,
            queryCallback
        )

    override val writableDatabase: SqliteDatabase
        get() = QueryCallbackDatabase(
            delegate.writableDatabase,
            queryCallbackExecutor,
            queryCallback
        )

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        delegate.setWriteAheadLoggingEnabled(enabled)
    }

    @Throws(IOException::class)
    override fun close() {
        delegate.close()
    }
}
