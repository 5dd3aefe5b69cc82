/*
 * Wraps one private preferences file in a singleton whose reads and writes never throw. init must
 * succeed first; until then writes are skipped and reads return the given default. Each put and
 * remove commits on its own, synchronously, while batchEdit gathers several changes into one
 * commit. A read that fails, for example because the key holds another type, deletes that key and
 * returns the default.
 */
package com.huawei.appgallery.agreement.data.impl.sp

import android.content.Context
import android.content.SharedPreferences

import com.huawei.appgallery.agreement.data.AgreementDataLog.Companion.LOG

object SP {

    private const val TAG = "SP"

    private const val SP_NAME = "model_protocl_data"

    /**
     * Null until init succeeds, which makes every operation a silent no-op.
     */
    private var mSharedPreferences: SharedPreferences? = null

    /**
     * Operation -- init.
     * Before using, the operation of sp must be initialized.
     * @param context Context param.
     */
    fun init(context: Context) {
        LOG.i(TAG, "SP init")
        try {
            mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        } catch (e: IllegalStateException) {
            LOG.e(TAG, "IllegalStateException about getSharedPreferences.")
        } catch (e: Exception) {
            LOG.e(TAG, "getSharedPreferences error.")
        }
    }

    /**
     * Logic_batchEdit.
     * Allow batch insertions, but one commit()
     * @param batchEdit Getting the editor.
     */
    fun batchEdit(batchEdit: (SharedPreferences.Editor) -> Unit) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            // If the lambda throws, commit is skipped and none of its changes are saved.
            batchEdit(editor)
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "batchEdit error!")
        }
    }

    /**
     * batchEdit for Java callers, whose editing lambdas return nothing.
     */
    fun batchEdit(action: java.util.function.Consumer<SharedPreferences.Editor>) {
        // Wrapping the Consumer in a Kotlin function type lets it reuse the overload above.
        val edit: (SharedPreferences.Editor) -> Unit = { action.accept(it) }
        batchEdit(edit)
    }

    /**
     * The Java callers' handle on this object.
     */
    @JvmStatic
    fun getInstance(): SP = this

    /**
     * Operation -- clear.
     * Clear all data in SP.
     */
    fun clear() {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.clear()
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "clear error!")
        }
    }

    /**
     * Operation -- contains.
     * @param key The key of the data to be obtained.
     * Whether there is data corresponding to this key in SP.
     */
    fun contains(key: String): Boolean {
        var result = false
        try {
            // Stays false when init has not run.
            mSharedPreferences?.let { result = it.contains(key) }
        } catch (e: Exception) {
            LOG.e(TAG, "contains error!")
        }
        return result
    }

    /**
     * Operation -- remove.
     * Remove a data from SP according to a Key.
     * @param key The key of the data to be obtained.
     */
    fun remove(key: String) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.remove(key)
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "remove error key.")
        }
    }

    fun putString(key: String, value: String?) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            // For SharedPreferences, a null value removes the key rather than storing null.
            editor.putString(key, value)
            // commit blocks until the file is written; its success flag is ignored.
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "putString error!")
        }
    }

    fun putInt(key: String, value: Int) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putInt(key, value)
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "putInt error!")
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putBoolean(key, value)
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "putBoolean error!")
        }
    }

    fun putLong(key: String, value: Long) {
        try {
            val editor = mSharedPreferences?.edit() ?: return
            editor.putLong(key, value)
            editor.commit()
        } catch (e: Exception) {
            LOG.e(TAG, "putLong error!")
        }
    }

    fun getString(key: String, defValue: String? = null): String? {
        var result = defValue
        try {
            // With no stored value and a null default, result stays null; the let only copies
            // non-null strings.
            mSharedPreferences?.getString(key, defValue)?.let { result = it }
        } catch (e: Exception) {
            LOG.e(TAG, "getString error!")
            // A failed read removes the key so it does not fail again; for example, a key written
            // with putInt and read here raises ClassCastException, is deleted, and defValue is
            // returned.
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return result
    }

    fun getInt(key: String, defValue: Int): Int {
        var result = defValue
        try {
            mSharedPreferences?.getInt(key, defValue)?.let { result = it }
        } catch (e: Exception) {
            LOG.e(TAG, "getInt error!")
            // Same recovery as getString: the key is deleted and defValue returned.
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return result
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        var result = defValue
        try {
            mSharedPreferences?.getBoolean(key, defValue)?.let { result = it }
        } catch (e: Exception) {
            LOG.e(TAG, "getBoolean error!")
            // Same recovery as getString: the key is deleted and defValue returned.
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return result
    }

    fun getLong(key: String, defValue: Long): Long {
        var result = defValue
        try {
            mSharedPreferences?.getLong(key, defValue)?.let { result = it }
        } catch (e: Exception) {
            LOG.e(TAG, "getLong error!")
            // Same recovery as getString: the key is deleted and defValue returned.
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return result
    }
}
