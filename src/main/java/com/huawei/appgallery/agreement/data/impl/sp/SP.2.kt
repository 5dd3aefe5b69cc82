package com.huawei.appgallery.agreement.data.impl.sp

import android.content.Context
import android.content.SharedPreferences
import com.huawei.appgallery.agreement.data.AgreementDataLog

/**
 * Thin wrapper over the model_protocl_data preferences file. Until init runs, writes are dropped
 * and reads return defValue.
 */
internal object SP {

    private const val TAG = "SP"

    private const val SP_NAME = "model_protocl_data"

    private var mSharedPreferences: SharedPreferences? = null

    fun init(context: Context) {
        AgreementDataLog.LOG.i(TAG, "SP init")
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Commits every edit made by the lambda together in one synchronous commit. If the lambda
     * throws, none of its edits are committed and the error is only logged.
     */
    fun batchEdit(batchEdit: (SharedPreferences.Editor) -> Unit) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            batchEdit(editor)
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "batchEdit error!!,", error)
        }
    }

    fun clear() {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.clear()
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "clear error!!,", error)
        }
    }

    fun contains(key: String): Boolean {
        return try {
            // Returns false when the key is absent, before init, and when the read throws.
            mSharedPreferences?.contains(key) ?: false
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "contains error!!key:$key", error)
            false
        }
    }

    /**
     * For this and every getter below, a read that throws (for example, when the key holds a value
     * of another type) removes the key. Later reads then return defValue instead of failing again.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return try {
            mSharedPreferences?.getBoolean(key, defValue) ?: defValue
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "getBoolean error!!key:$key", error)
            mSharedPreferences?.edit()?.remove(key)?.commit()
            defValue
        }
    }

    fun getInt(key: String, defValue: Int): Int {
        return try {
            mSharedPreferences?.getInt(key, defValue) ?: defValue
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "getInt error!!key:$key", error)
            mSharedPreferences?.edit()?.remove(key)?.commit()
            defValue
        }
    }

    fun getLong(key: String, defValue: Long): Long {
        return try {
            mSharedPreferences?.getLong(key, defValue) ?: defValue
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "getLong error!!key:$key", error)
            mSharedPreferences?.edit()?.remove(key)?.commit()
            defValue
        }
    }

    fun getString(key: String, defValue: String? = null): String? {
        return try {
            mSharedPreferences?.getString(key, defValue) ?: defValue
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "getString error!!key:$key", error)
            mSharedPreferences?.edit()?.remove(key)?.commit()
            defValue
        }
    }

    /**
     * Every put and remove here calls commit(), which writes synchronously on the calling thread.
     * Its boolean result is not checked.
     */
    fun putBoolean(key: String, value: Boolean) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putBoolean(key, value)
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "putBoolean error!!key:$key", error)
        }
    }

    fun putInt(key: String, value: Int) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putInt(key, value)
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "putInt error!!key:$key", error)
        }
    }

    fun putLong(key: String, value: Long) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putLong(key, value)
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "putLong error!!key:$key", error)
        }
    }

    /**
     * A null value removes the key, since SharedPreferences treats putString with null as remove.
     */
    fun putString(key: String, value: String?) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putString(key, value)
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "putString error!!key:$key", error)
        }
    }

    fun remove(key: String) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.remove(key)
            editor.commit()
        } catch (error: Exception) {
            AgreementDataLog.LOG.e(TAG, "remove error key:$key", error)
        }
    }
}
