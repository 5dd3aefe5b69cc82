/*
 * Holds one process-wide Context, set once by init, and hands out that Context, its files
 * directory path and a lazily fetched ConnectivityManager. getInstance returns null until init has
 * been called.
 */
package com.huawei.appmarket.sdk.runtime.app;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityHelper
{

    private static final Object LOCK = new Object();
    private static ConnectivityHelper instance = null;
    private final Context context;
    private ConnectivityManager connectivityManager = null;

    public ConnectivityHelper(Context context1)
    {
        context = context1;
    }

    public static void init(Context context1)
    {
        synchronized (LOCK)
        {
            if (instance == null)
            {
                // Only the first init call creates the instance; later calls keep the first
                // Context and ignore the one passed.
                instance = new ConnectivityHelper(context1);
            }
        }
    }

    public static ConnectivityHelper getInstance()
    {
        ConnectivityHelper connectivityhelper;
        synchronized (LOCK)
        {
            connectivityhelper = instance;
        }
        return connectivityhelper;
    }

    public Context getContext()
    {
        return context;
    }

    public ConnectivityManager getConnectivityManager()
    {
        if (connectivityManager == null)
        {
            // Fetched from the application context on the first call and cached for every later
            // call.
            connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public String getFilesDirPath()
    {
        return context.getFilesDir().getAbsolutePath();
    }
}
