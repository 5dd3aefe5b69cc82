/*
 * Gives one process-wide object for two key-value backends that share the name
 * "FastAppCenterPrefs": a private SharedPreferences file and a PreferencesStore. The plain
 * get/put/remove/contains/clear methods go to the SharedPreferences. The methods with Provider in
 * their names, plus hasStringKey and the string-list methods, go to the store. This class never
 * copies values between the two paths, so a key must be read through the same path it was written
 * with. The SharedPreferences writes use commit, which blocks and returns whether the write
 * succeeded. clear uses apply, which returns before the disk write and reports nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastsdk.IFastAppPreferences;

import java.util.List;
import java.util.Set;

public class FastAppPreferences
implements IFastAppPreferences
{
   public static final String PREFS_NAME = "FastAppCenterPrefs";

   public static final String KEY_DISABLE_TAG = "key_disable_tag";

   public static final String KEY_ADD_TAG = "key_add_tag";

   public static final String GRADE_DATA_CACHE_KEY = "grade_data_cache";

   /**
    * A zero-length array used only as the monitor for the lazy creation in getInstance.
    */
   public static final byte[] LOCK = new byte[0];

   /**
    * volatile is needed for the double-checked creation, so a thread that sees a non-null instance
    * also sees its fields set.
    */
   public static volatile FastAppPreferences instance;

   public SharedPreferences prefs = null;

   public PreferencesStore store = null;

   public FastAppPreferences(Context context)
   {
      // The application context is kept rather than the caller's context, so the static singleton
      // does not hold an Activity; the literal matches PREFS_NAME.
      prefs = context.getApplicationContext().getSharedPreferences("FastAppCenterPrefs", Context.MODE_PRIVATE);
      store = new PreferencesStore(context.getApplicationContext(), "FastAppCenterPrefs");
   }

   public static FastAppPreferences getInstance(Context context)
   {
      // The first check skips locking once the instance exists.
      if (instance == null)
      {
         synchronized (LOCK)
         {
            // Rechecking under the lock makes concurrent first callers create only one object; the
            // context passed by later callers is ignored.
            if (instance == null)
            {
               instance = new FastAppPreferences(context);
            }
         }
      }
      return instance;
   }

   public void clear()
   {
      // apply is asynchronous, so a read right after clear returns may still see a pending disk
      // write unfinished, though the in-memory map is already cleared.
      prefs.edit().clear().apply();
   }

   public boolean contains(String key)
   {
      return prefs.contains(key);
   }

   public boolean getBoolean(String key, boolean def)
   {
      return prefs.getBoolean(key, def);
   }

   public int getInt(String key, int def)
   {
      return prefs.getInt(key, def);
   }

   public int getIntFromProvider(String key, int def)
   {
      return store.getInt(key, def);
   }

   public Long getLong(String key, Long def)
   {
      // def must be non-null; unboxing it with longValue throws NullPointerException otherwise,
      // and the same holds for getLongByProvider, putLong and putLongByProvider.
      return prefs.getLong(key, def.longValue());
   }

   public boolean getBooleanByProvider(String key, boolean def)
   {
      return store.getBoolean(key, def);
   }

   public Long getLongByProvider(String key, Long def)
   {
      return Long.valueOf(store.getLong(key, def.longValue()));
   }

   public String getStringByProvider(String key, String def)
   {
      return store.getString(key, def);
   }

   public long getLongFromProvider(String key, long def)
   {
      return store.getLong(key, def);
   }

   public boolean hasStringKey(String key)
   {
      return store.hasKey(key);
   }

   public String getString(String key, String def)
   {
      return prefs.getString(key, def);
   }

   public List<String> getStringList(String key, List<String> defaultValue)
   {
      return store.getStringList(key, defaultValue);
   }

   public Set<String> getStringSet(String key, Set<String> def)
   {
      return prefs.getStringSet(key, def);
   }

   public boolean putBoolean(String key, boolean value)
   {
      // commit writes synchronously on the calling thread, so it is best kept off the main thread
      // for large files.
      return prefs.edit().putBoolean(key, value).commit();
   }

   public boolean putInt(String key, int value)
   {
      return prefs.edit().putInt(key, value).commit();
   }

   public void putIntToProvider(String key, int value)
   {
      store.putInt(key, value);
   }

   public boolean putLong(String key, Long value)
   {
      return prefs.edit().putLong(key, value.longValue()).commit();
   }

   public void putLongToProvider(String key, long value)
   {
      store.putLong(key, value);
   }

   public void putBooleanByProvider(String key, boolean value)
   {
      store.putBoolean(key, value);
   }

   public void putLongByProvider(String key, Long value)
   {
      store.putLong(key, value.longValue());
   }

   public void putStringByProvider(String key, String value)
   {
      store.putString(key, value);
   }

   public boolean putString(String key, String value)
   {
      return prefs.edit().putString(key, value).commit();
   }

   public void putStringList(String key, List<String> value)
   {
      store.putStringList(key, value);
   }

   public void removeByProvider(String key)
   {
      store.remove(key);
   }

   public boolean putStringSet(String key, Set<String> value)
   {
      return prefs.edit().putStringSet(key, value).commit();
   }

   public boolean remove(String key)
   {
      return prefs.edit().remove(key).commit();
   }
}
