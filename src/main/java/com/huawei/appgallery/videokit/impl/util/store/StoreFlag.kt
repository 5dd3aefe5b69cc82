/*
 * Keeps integer flags in a private SharedPreferences file through one shared instance. getInstance
 * creates that instance on first use, and getInt, putInt and clearByMediaId then read, write and
 * remove entries by key through the same preferences.
 */
package com.huawei.appgallery.videokit.impl.util.store

import android.content.Context
import android.content.SharedPreferences

import com.huawei.appgallery.log.Log

class StoreFlag {
    companion object {
        private const val IS_FLAG = "is_flag"

        @Volatile
        var instance: StoreFlag? = null
        /**
         * Double-checked locking means only the first call's context is used and later contexts
         * are ignored; a null context leaves sp null, so writes on that instance do nothing.
         */
        fun getInstance(context: Context?): StoreFlag? {
            // Double check detection
            if (instance == null) {
                synchronized(StoreFlag::class) {
                    if (instance == null) {
                        instance = StoreFlag(context)
                    }
                }
            }
            return instance
        }
    }

    private var sp: SharedPreferences? = null


    constructor(context: Context?) {
        sp = context?.getSharedPreferences("is_flag", 0)
    }

    fun clearByMediaId(key: String) {
        val editor = sp?.edit()
        editor?.remove(key)
        editor?.apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return try {
            (sp?.getInt(key, defValue) ?: 0)
        } catch (exception: ClassCastException) {
            // A value stored under this key with another type throws here, so the entry is removed
            // and the default is returned.
            sp?.edit()
                ?.remove(key)
                ?.apply()
            defValue
        }
    }

    fun putInt(key: String, value: Int) {
        try {
            val editor = sp?.edit()
            editor?.putInt(key, value)
            editor?.apply()
        } catch (exception: Exception) {
            Log.e("BaseSharedPref", "putInt error.key:$key")
        }
    }
}
