/*
 * Creates an instance of the given BiService subtype reflectively through its no-argument
 * constructor; on an access, instantiation or class-lookup failure it logs and returns null.
 */
package com.huawei.fastapp;

import android.util.Log;

public class BiFactory
{
    public static final String TAG = "BIFactory";

    public static <T extends BiService> T instantiate(Class<T> clazz)
    {
        T instance = null;
        try
        {
            instance = (T) Class.forName(clazz.getName()).newInstance();
        }
        catch (IllegalAccessException | InstantiationException | ClassNotFoundException ex)
        {
            Log.e(TAG, "instantiate failed: " + ex.getMessage(), ex);
        }
        return instance;
    }
}
