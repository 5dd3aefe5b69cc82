package com.syvonix.lib.applet.data.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.syvonix.lib.applet.db.entity.FinApplet

/** Which user has which (release) applet. */
class UserAppletDao(private val helper: SQLiteOpenHelper) {

    /** Links [app] to [userId] (once; a second insert changes nothing). */
    fun insertUserApplet(app: FinApplet, userId: String?) {
        val values = ContentValues().apply {
            put("user_id", userId.orEmpty())
            put("applet_id", app.id)
        }
        helper.writableDatabase.insertWithOnConflict("user_applet", null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }
}
