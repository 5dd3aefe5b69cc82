/*
 * Backs Kotlin delegated properties with SharedPreferences entries and moves entries between
 * preference files. Each delegate instance is bound to one key in one file, either a named private
 * file or the default one, and reads and writes that key with the typed getter and putter chosen
 * from the runtime type of the default value. The companion copies every supported entry from an
 * old file into a new one without overwriting keys the new file already holds, then by default
 * empties and removes the old file through clearPrefsData.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import com.syvonix.lib.applet.modules.log.FLog
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Supports Boolean, String, Int, Float, Long, Set of String and List of String; the type is
 * decided from defaultValue at each access, so a null default makes both getValue and setValue
 * throw.
 */
class SharedPrefDelegate<T>(
    val appContext: Context,
    private val preferenceKey: String,
    private val defaultValue: T,
    private val preferenceName: String? = null
) : ReadWriteProperty<Any?, T> {

    /**
     * Opened lazily on the first read or write, so constructing the delegate does not touch
     * storage.
     */
    private val preferences: SharedPreferences by lazy {
        if (preferenceName != null) {
            appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        } else {
            PreferenceManager.getDefaultSharedPreferences(appContext)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Branches on the default value rather than on T; a Set default is cast to a mutable
        // string set, so its elements are expected to be strings.
        when (defaultValue) {
            is Boolean -> {
                return preferences.getBoolean(preferenceKey, defaultValue) as T
            }
            is String -> {
                return preferences.getString(preferenceKey, defaultValue) as T
            }
            is Int -> {
                return preferences.getInt(preferenceKey, defaultValue) as T
            }
            is Float -> {
                return preferences.getFloat(preferenceKey, defaultValue) as T
            }
            is Long -> {
                return preferences.getLong(preferenceKey, defaultValue) as T
            }
            is Set<*> -> {
                return preferences.getStringSet(preferenceKey, defaultValue as MutableSet<String>) as T
            }
            is List<*> -> {
                // Lists are stored as a single comma-separated string
                val list = preferences.getString(preferenceKey, "")!!.split(",").filter { it.isNotEmpty() }
                // Example: a stored "a,,b" reads back as [a, b]; an absent key yields an empty
                // list whatever the default list holds, and elements must not contain commas to
                // read back unchanged.
                return list as T
            }
            else -> {
                throw IllegalArgumentException("illegal type")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        preferences.edit().let {
            when (defaultValue) {
                is Boolean -> {
                    it.putBoolean(preferenceKey, value as Boolean)
                }
                is String -> {
                    it.putString(preferenceKey, value as String)
                }
                is Int -> {
                    it.putInt(preferenceKey, value as Int)
                }
                is Float -> {
                    it.putFloat(preferenceKey, value as Float)
                }
                is Long -> {
                    it.putLong(preferenceKey, value as Long)
                }
                is Set<*> -> {
                    it.putStringSet(preferenceKey, value as MutableSet<String>)
                }
                is List<*> -> {
                    // Elements are joined with commas to match the split in getValue; an empty
                    // list is stored as an empty string.
                    it.putString(preferenceKey, (value as List<String>).joinToString(","))
                }
                else -> {
                    throw IllegalArgumentException("illegal type")
                }
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after setValue already sees the new value.
            it.apply()
        }
    }

    companion object Migrator {

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun migratePrefsData(context: Context, oldName: String, newName: String, clear: Boolean = true) {
            try {
                val oldPrefs = context.getSharedPreferences(oldName, Context.MODE_MULTI_PROCESS)
                val newPrefs = context.getSharedPreferences(newName, Context.MODE_MULTI_PROCESS)
                val oldDatas: Map<String, *>? = oldPrefs.all
                // A missing or empty old file means there is nothing to migrate, and nothing is
                // cleared.
                oldDatas ?: return
                if (oldDatas.isEmpty()) return

                val newEditor = newPrefs.edit()
                for (e in oldDatas.entries) {
                    val key = e.key
                    when (val value = e.value) {
                        is Boolean -> {
                            // Each branch writes a key only if the new file lacks it, so values
                            // already in the new file take precedence over old ones.
                            if (!newPrefs.contains(key)) {
                                newEditor.putBoolean(key, value)
                            }
                        }
                        is Float -> {
                            if (!newPrefs.contains(key)) {
                                newEditor.putFloat(key, value)
                            }
                        }
                        is Int -> {
                            if (!newPrefs.contains(key)) {
                                newEditor.putInt(key, value)
                            }
                        }
                        is Long -> {
                            if (!newPrefs.contains(key)) {
                                newEditor.putLong(key, value)
                            }
                        }
                        is String -> {
                            if (!newPrefs.contains(key)) {
                                newEditor.putString(key, value)
                            }
                        }
                        is Set<*> -> {
                            if (!newPrefs.contains(key)) {
                                newEditor.putStringSet(key, value as Set<String>)
                            }
                        }
                        else -> {
                            //do nothing
                        }
                    }
                }
                // All copied entries are applied in one batch before the old file is cleared; an
                // exception before this point leaves the old file intact, because the catch block
                // only logs it.
                newEditor.apply()
                if (clear) {
                    clearPrefsData(context, oldName)
                }
            } catch (ex: Exception) {
                FLog.e("migratePrefsData", "migratePrefsData", ex)
            }
        }

        /**
         * Empties the named file and then, on API 24 and above, deletes it entirely; on older
         * versions the emptied file remains.
         */
        fun clearPrefsData(context: Context, name: String) {
            val sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS)
            val editor = sp.edit()
            editor.clear()
            editor.apply()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences(name)
            }
        }

    }

}
