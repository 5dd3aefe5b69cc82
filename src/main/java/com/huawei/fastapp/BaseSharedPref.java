/*
 * Wraps a SharedPreferences instance, held in sp, with typed get and put helpers; subclasses must
 * assign sp before any call. Every write opens an editor and commits synchronously on the calling
 * thread, logging failures instead of throwing them. Typed reads that fail because the stored
 * value has another type delete the key and return the caller's default. Serializable objects are
 * stored as Base64 text of their Java serialization through putString and read back through
 * getString.
 */
package com.huawei.fastapp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Set;

/**
 * SharedPreferences存储辅助类基类
 */
public abstract class BaseSharedPref {
    /**
     * 日志 TAG
     */
    private static final String TAG = "BaseSharedPref";
    /**
     * SharedPreferences 对象
     */
    protected SharedPreferences sp;

    /**
     * 清理所有内容
     */
    public void clear() {
        // Removes every key in this preferences file, not only keys written through this class.
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            AppLogger.error(TAG, "clear error!!: " + e.toString());
        }
    }

    /**
     * 提交
     */
    public void commit() {
        try {
            // Commits a fresh editor with no staged changes; errors are only logged.
            sp.edit().commit();
        } catch (Exception e) {
            AppLogger.error(TAG, "commit error!!: " + e.toString());
        }
    }

    /**
     * 是否包含
     *
     * @param key 键
     * @return 是否包含指定的key
     */
    public boolean contains(final String key) {
        // No exception is caught here, so an unassigned sp surfaces to the caller as a
        // NullPointerException.
        return sp.contains(key);
    }

    /**
     * 获取Boolean类型的值
     *
     * @param key       键
     * @param defValues 默认值
     * @return Boolean类型的值
     */
    public boolean getBoolean(final String key, final boolean defValues) {
        try {
            return sp.getBoolean(key, defValues);
        } catch (ClassCastException e) {
            // A ClassCastException means the key holds another type, for example the string
            // "true"; the entry is deleted so later reads return the default without failing.
            sp.edit().remove(key).commit();
        }
        return defValues;
    }

    /**
     * 获取int类型的值
     *
     * @param key       键
     * @param defValues 默认值
     * @return int类型的值
     */
    public int getInt(final String key, final int defValues) {
        try {
            return sp.getInt(key, defValues);
        } catch (ClassCastException e) {
            // Same recovery as getBoolean: the mismatched entry is removed and defValues returned.
            sp.edit().remove(key).commit();
        }
        return defValues;
    }

    /**
     * 获取 long 类型的值
     *
     * @param key       键
     * @param defValues 默认值
     * @return long类型的值
     */
    public long getLong(final String key, final long defValues) {
        try {
            return sp.getLong(key, defValues);
        } catch (Exception e) {
            sp.edit().remove(key).commit();
        }
        return defValues;
    }

    /**
     * 获取 Serializable 对象
     *
     * @param key 键
     * @return Serializable对象
     */
    public Serializable getSerializable(final String key) {

        // A missing key and an empty string both end up as null, because the default passed here
        // is the empty string.
        String value = getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Decoding has to mirror the Base64Codec.encode call in putSerializable.
        byte[] buf = Base64Codec.decode(value);

        if ((buf == null) || (buf.length <= 0)) {
            // An empty decode result is treated the same as no stored value.
            return null;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        ObjectInputStream ois;
        Serializable object = null;
        try {
            ois = new ObjectInputStream(bais);
            // Any failure, such as a stored class that no longer loads, is logged and leaves
            // object null; unlike the typed getters, the stored entry is not removed.
            object = (Serializable) ois.readObject();
        } catch (StreamCorruptedException e) {
            AppLogger.error(TAG, "getObject failed!!: StreamCorruptedException");
        } catch (IOException e) {
            AppLogger.error(TAG, "getObject failed!!: IOException");
        } catch (ClassNotFoundException e) {
            AppLogger.error(TAG, "getObject failed!!: ClassNotFoundException");
        } catch (Exception e) {
            AppLogger.error(TAG, "getObject failed!!: Exception");
        }
        return object;
    }

    /**
     * 获取String类型的值
     *
     * @param key       键
     * @param defValues 默认值
     * @return String类型的值
     */
    public String getString(final String key, final String defValues) {
        try {
            return sp.getString(key, defValues);
        } catch (Exception e) {
            // String reads recover the same way as getLong, removing the key on any exception.
            sp.edit().remove(key).commit();
        }
        return defValues;
    }

    /**
     * 获取set类型的值
     *
     * @param key       键
     * @param defValues 默认值
     * @return Set类型的值
     */
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        try {
            Set<String> result = sp.getStringSet(key, defValues);
            if (result == null) {
                return defValues;
            }
            return result;
        } catch (Exception e) {
            sp.edit().remove(key).commit();
        }
        return defValues;
    }

    /**
     * 存入Boolean类型的值
     *
     * @param key    键
     * @param values 具体的值
     */
    public void putBoolean(final String key, final boolean values) {
        try {
            // commit writes synchronously and its boolean result is ignored, so only thrown
            // exceptions reach the log.
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, values);
            editor.commit();
        } catch (Exception e) {
            AppLogger.error(TAG, "putBoolean error!!key:" + key);
        }
    }

    /**
     * 存入int类型的值
     *
     * @param key    键
     * @param values 具体的值
     */
    public void putInt(final String key, final int values) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, values);
            editor.commit();
        } catch (Exception e) {
            AppLogger.error(TAG, "putInt error!!key:" + key);
        }
    }

    /**
     * 存入long类型的值
     *
     * @param key    键
     * @param values 具体的值
     */
    public void putLong(final String key, final long values) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, values);
            editor.commit();
        } catch (Exception e) {
            AppLogger.error(TAG, "putLong error!!key:" + key);
        }
    }

    /**
     * 存入Object
     *
     * @param key    key
     * @param object 被存储的object object需要实现 Serializable
     */
    public void putSerializable(final String key, final Serializable object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            // A NotSerializableException from any nested field is an IOException, so nothing is
            // stored in that case.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64 text lets the binary serialization bytes be kept as a string preference.
            putString(key, Base64Codec.encode(baos.toByteArray()));
        } catch (IOException e) {
            AppLogger.error(TAG, "putSerializable :saveObject failed!!");
        }
    }

    /**
     * 存入 String 类型的值
     *
     * @param key    键
     * @param values 具体的值
     */
    public void putString(final String key, final String values) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, values);
            editor.commit();
        } catch (Exception e) {
            AppLogger.error(TAG, "putString error!!key:" + key);
        }
    }

    /**
     * 存入set类型的值
     *
     * @param key    键
     * @param values 具体的值
     */
    public void putStringSet(final String key, final Set<String> values) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet(key, values);
            editor.commit();
        } catch (Exception e) {
            // Failures are logged with the key only, never the values.
            AppLogger.error(TAG, "putStringSet error!!key:" + key);
        }
    }

    /**
     * 删除指定的值
     *
     * @param key 键
     */
    public void remove(final String key) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            AppLogger.error("baseSharedPre", "remove error.");
        }
    }
}
