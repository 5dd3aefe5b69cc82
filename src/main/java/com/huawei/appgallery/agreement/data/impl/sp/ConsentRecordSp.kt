/*
 * Stores a list of SignHistory records as one JSON array in a private preferences file. init must
 * run first; before it, reads return null and saves do nothing. A caller reads the list, then
 * passes it with a new record to saveAgreementHistory, which appends the record and rewrites the
 * whole array. Stored data that cannot be read or parsed is removed, so later reads start from an
 * empty list.
 */
package com.huawei.appgallery.agreement.data.impl.sp

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.huawei.appgallery.agreement.data.AgreementDataLog.Companion.LOG
import com.huawei.appgallery.agreement.data.impl.bean.SignHistory

import org.json.JSONException

object ConsentRecordSp {

    private const val TAG = "ConsentRecordSp"
    private const val HISTORY_SP_NAME = "local_agreement_history_data"
    private const val KEY_AGREEMENT_HISTORY = "AgreementHistory"

    private val gson by lazy { Gson() }

    private var mSharedPreferences: SharedPreferences? = null

    fun init(context: Context) {
        LOG.i(TAG, "ConsentRecordSp init")
        try {
            mSharedPreferences = context.getSharedPreferences(HISTORY_SP_NAME, Context.MODE_PRIVATE)
        } catch (e: IllegalStateException) {
            LOG.e(TAG, "IllegalStateException about getSharedPreferences.")
        } catch (e: Exception) {
            LOG.e(TAG, "getSharedPreferences error.")
        }
    }

    private fun getString(): String? {
        // If the preferences are null, the assignment below replaces "[]" with null, and Gson then
        // parses null to null, so getAgreementHistory returns null.
        var result: String? = "[]"
        try {
            result = mSharedPreferences?.getString(KEY_AGREEMENT_HISTORY, "[]")
        } catch (e: Exception) {
            LOG.e(TAG, "getString error!")
            mSharedPreferences?.edit()?.remove(KEY_AGREEMENT_HISTORY)?.apply()
        }
        return result
    }

    fun getAgreementHistory(): MutableList<SignHistory>? {

        val editor = mSharedPreferences?.edit()

        return try {
            val json = getString()
            gson.fromJson(json, object : TypeToken<List<SignHistory>>() {}.type)
        } catch (e: JsonParseException) {
            LOG.e(TAG, "getAgreementHistory json error.")
            // Malformed JSON is discarded so later reads get the "[]" default instead of failing
            // again.
            editor?.remove(KEY_AGREEMENT_HISTORY)?.apply()
            ArrayList()
        }
    }

    fun saveAgreementHistory(historyBean: SignHistory, histories: MutableList<SignHistory>?) {
        if (histories == null) {
            return
        }

        val editor = mSharedPreferences?.edit() ?: return
        try {
            // The caller's list is changed in place: passing two records writes three.
            histories.add(historyBean)
            val json = gson.toJson(histories)
            if (json != null) {
                editor.putString(KEY_AGREEMENT_HISTORY, json)
                // apply writes to disk in the background, unlike the commit calls in SP.
                editor.apply()
            }
        } catch (e: Exception) {
            LOG.e(TAG, "saveAgreementHistory error!")
        }
    }

}
