/*
 * The static initializer calls init, which only sets the public initialized flag, so isInitialized
 * reports true after class loading.
 */
package com.huawei.fastapp;

public class MlInitUtil
{
    public static final String TAG = "MLInitUtil";

    public static boolean initialized;
    public static final String LIBRARY_NAME = "ml-vadenergy";

    static
    {
        init();
    }

    public static void init()
    {
        initialized = true;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }
}
