package com.syvonix.lib.applet.data.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.store.FinAppletType

/** The saved applet records, one per applet id and type, each kept as its JSON. */
class FinAppletDao(private val helper: SQLiteOpenHelper) {

    /** The record of applet [appId] of [type], or null. */
    fun getApplet(appId: String, type: FinAppletType): FinApplet? {
        helper.readableDatabase.query("applet", arrayOf("data"), "id = ? AND type = ?", arrayOf(appId, type.value), null, null, null).use {
            return if (it.moveToFirst()) gSon.fromJson(it.getString(0), FinApplet::class.java) else null
        }
    }

    /** As [getApplet]; a record in gray release counts only with [includeGray]. */
    fun queryApplet(appId: String, type: FinAppletType, includeGray: Boolean): FinApplet? =
        getApplet(appId, type)?.takeIf { includeGray || !it.inGrayRelease }

    /** Saves [app] under its id and type, replacing the record there. */
    fun insertOrUpdate(app: FinApplet) {
        val values = ContentValues().apply {
            put("id", app.id)
            put("type", app.appletType)
            put("data", gSon.toJson(app))
        }
        helper.writableDatabase.insertWithOnConflict("applet", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
