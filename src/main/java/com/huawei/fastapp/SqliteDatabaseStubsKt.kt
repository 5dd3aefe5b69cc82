/*
 * Stubs for SqliteDatabase: execSQL with bind arguments always throws
 * UnsupportedOperationException, and isInTransaction always returns false.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint

// Extension functions for SqliteDatabase

fun SqliteDatabase.execSQL(sql: String, @SuppressLint("ArrayReturn") os: Array<Any?>?) {
    throw UnsupportedOperationException()
}

fun SqliteDatabase.isInTransaction(): Boolean {
    return false
}
