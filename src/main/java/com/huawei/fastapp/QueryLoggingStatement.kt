/*
 * Wraps a DownloadTask so that each bind is both recorded locally and forwarded. Each execute or
 * getter call first queues queryCallback on queryCallbackExecutor with sqlStatement and a snapshot
 * of the recorded arguments. It then returns the delegate's result.
 */
package com.huawei.fastapp

import java.util.concurrent.Executor

internal class QueryLoggingStatement(
    private val delegate: DownloadTask,
    private val sqlStatement: String,
    private val queryCallbackExecutor: Executor,
    private val queryCallback: Database.QueryCallback
) : DownloadTask {
    /**
     * Position i holds the value bound at 1-based index i+1, and null fills any gap.
     */
    private val bindArgs = mutableListOf<Any?>()

    /**
     * Closing is not reported to the callback and leaves bindArgs untouched.
     */
    override fun close() = delegate.close()

    override fun clearBindings() {
        // Clearing here stops later callbacks from reporting stale arguments.
        bindArgs.clear()
        delegate.clearBindings()
    }

    override fun execute() {
        // The callback is queued before the delegate runs and receives a copy of bindArgs, so
        // later binds do not change what it sees.
        val argsCopy = bindArgs.toList()
        queryCallbackExecutor.execute { queryCallback.onQuery(sqlStatement, argsCopy) }
        delegate.execute()
    }

    override fun bindString(index: Int, value: String) {
        bindValue(index, value)
        delegate.bindString(index, value)
    }

    override fun getState(): Int {
        val argsCopy = bindArgs.toList()
        queryCallbackExecutor.execute { queryCallback.onQuery(sqlStatement, argsCopy) }
        return delegate.getState()
    }

    override fun bindLong(index: Int, value: Long) {
        bindValue(index, value)
        delegate.bindLong(index, value)
    }

    override fun getDownloadedBytes(): Long {
        val argsCopy = bindArgs.toList()
        queryCallbackExecutor.execute { queryCallback.onQuery(sqlStatement, argsCopy) }
        return delegate.getDownloadedBytes()
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        bindValue(index, value)
        delegate.bindBlob(index, value)
    }

    override fun getTotalBytes(): Long {
        val argsCopy = bindArgs.toList()
        queryCallbackExecutor.execute { queryCallback.onQuery(sqlStatement, argsCopy) }
        return delegate.getTotalBytes()
    }

    override fun bindNull(index: Int) {
        bindValue(index, null)
        delegate.bindNull(index)
    }

    override fun getFilePath(): String? {
        val argsCopy = bindArgs.toList()
        queryCallbackExecutor.execute { queryCallback.onQuery(sqlStatement, argsCopy) }
        return delegate.getFilePath()
    }

    override fun bindDouble(index: Int, value: Double) {
        bindValue(index, value)
        delegate.bindDouble(index, value)
    }

    private fun bindValue(bindIndex: Int, value: Any?) {
        // Binding index 3 on an empty list adds nulls at positions 0..2 and then sets position 2.
        // An index of 0 or below gives a negative position and throws.
        val index = bindIndex - 1
        if (index >= bindArgs.size) {
            for (i in bindArgs.size..index) {
                bindArgs.add(null)
            }
        }
        bindArgs[index] = value
    }
}
