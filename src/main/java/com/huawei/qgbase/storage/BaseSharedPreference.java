/*
 * Base for typed access to an Android SharedPreferences held in sp, which subclasses must assign
 * before any method is used. Readers return the caller's default when a key is missing, and if the
 * stored value has another type they delete the key and return the default. Writers use apply, so
 * their changes reach disk in the background, while clear uses commit and writes synchronously.
 * Serializable objects are stored as Base64 text through putString and getString.
 */
package com.huawei.qgbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;
import com.huawei.qgbase.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Set;

public class BaseSharedPreference {
    private static final String TAG = "BaseSharedPreference";

    protected Context context;

    protected SharedPreferences sp;


    /**
     * Failures are logged and swallowed, so callers cannot tell whether the file was cleared.
     */
    public void clear() {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();

            editor.commit();
        } catch (Exception e) {
            QGLog.e(TAG, "clear error!!");
        }
    }

    /**
     * Commits an editor with no pending changes; errors are only logged.
     */
    public void commit() {
        try {
            sp.edit().commit();
        } catch (Exception e) {
            QGLog.e(TAG, "commit error!!");
        }
    }


    public boolean contains(String key) {
        return sp.contains(key);
    }


    /**
     * A ClassCastException means the key holds another type, e.g. a string saved under a boolean
     * key; the entry is removed so later reads stop failing.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            sp.edit().remove(key).apply();
            return defaultValue;
        }
    }


    public int getInt(String key, int defaultValue) {
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            sp.edit().remove(key).apply();
            return defaultValue;
        }
    }

    /**
     * Unlike getInt, any exception, not only a type mismatch, removes the key.
     */
    public long getLong(String key, long defaultValue) {
        try {
            return sp.getLong(key, defaultValue);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultValue;
        }
    }

    /**
     * Reverses putSerializable by reading the Base64 string, decoding it and deserializing one
     * object. A missing key, an empty string or an empty decode gives null, and every read failure
     * is logged and also gives null.
     */
    public Serializable getSerializable(String name) {
        Serializable res = null;
        String encoded = getString(name, "");
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        byte[] bytes = Base64.decode(encoded);
        if (bytes == null || !(bytes.length > 0)) {
            return null;
        }

        try (
                ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
                ObjectInputStream objectStream = new ObjectInputStream(byteStream)
        ) {
            res = (Serializable) objectStream.readObject();
        } catch (StreamCorruptedException e) {
            QGLog.e(TAG, "getObject failed!!: StreamCorruptedException");
        } catch (IOException e) {
            QGLog.e(TAG, "getObject failed!!: IOException");
        } catch (ClassNotFoundException e) {
            QGLog.e(TAG, "getObject failed!!: ClassNotFoundException");
        } catch (Exception e) {
            QGLog.e(TAG, "getObject failed!!: Exception");
        }

        return res;
    }

    public String getString(String key, String defaultValue) {
        try {
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultValue;
        }
    }

    /**
     * Returns defaultValue when the stored set comes back null as well as when the key is absent.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            Set<String> ss = sp.getStringSet(key, defaultValue);
            if (ss == null) {
                return defaultValue;
            } else {
                return ss;
            }
        } catch (Exception e) {
            sp.edit().remove(key).apply();
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            QGLog.e(TAG, "putBoolean error!!key:" + key);
        }
    }


    public void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            QGLog.e(TAG, "putInt error!!key:" + key);
        }
    }


    public void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            QGLog.e(TAG, "putLong error!!key:" + key);
        }
    }


    /**
     * Serializes the object with Java serialization, Base64-encodes the bytes and stores the text
     * under name so getSerializable can rebuild it. A non-serializable graph throws
     * NotSerializableException, an IOException, which is logged and nothing is stored.
     */
    public void putSerializable(String name, Serializable serializable) {

        try (
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                ObjectOutputStream objectStream = new ObjectOutputStream(byteStream)
        ) {
            objectStream.writeObject(serializable);
            byte[] bytes = byteStream.toByteArray();
            String encoded = Base64.encode(bytes);
            putString(name, encoded);
        } catch (IOException e) {
            QGLog.e(TAG, "putSerializable :saveObject failed!!");
        }
    }

    /**
     * apply queues the disk write, so the value can be read at once but may be lost if the process
     * dies before it is flushed.
     */
    public void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            QGLog.e(TAG, "putString error!!key:" + key);
        }
    }


    public void putStringSet(String key, Set<String> value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet(key, value);
            editor.apply();
        } catch (Exception e) {
            QGLog.e(TAG, "putStringSet error!!key:" + key);
        }
    }


    /**
     * Removing an absent key is harmless; errors are logged under a different tag than the other
     * methods use.
     */
    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            QGLog.e("baseSharedPre", "remove error.");
        }
    }
}
