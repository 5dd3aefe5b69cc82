/*
 * Adapts an Android SQLiteStatement to SupportSQLiteStatement by passing each execute and
 * simple-query call straight to the wrapped statement and returning its result unchanged.
 */
package com.huawei.fastapp

import android.database.sqlite.SQLiteStatement

/**
 * The same statement is also passed to the FrameworkSQLiteProgram superclass.
 */
class FrameworkSQLiteStatement(
    private val statement: SQLiteStatement
) : FrameworkSQLiteProgram(statement), SupportSQLiteStatement {

    override fun simpleQueryForString(): String? = statement.simpleQueryForString()

    override fun execute() = statement.execute()

    override fun simpleQueryForLong(): Long = statement.simpleQueryForLong()

    override fun executeInsert(): Long = statement.executeInsert()

    override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
}
