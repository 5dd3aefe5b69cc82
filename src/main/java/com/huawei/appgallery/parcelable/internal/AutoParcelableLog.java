/*
 * Routes log calls either to HmcAutoParcelableLog or to android.util.Log, the choice being made
 * once when the single LOG instance is built. The constructor probes whether LogAdaptor can be
 * loaded by name and records the result. Each logging method then forwards its arguments unchanged
 * to whichever sink that probe selected.
 */
package com.huawei.appgallery.parcelable.internal;

import android.util.Log;

/**
 * Log wrapper entity
 */
public class AutoParcelableLog
{
    /**
     * public access instance
     */
    public static final AutoParcelableLog LOG = new AutoParcelableLog();

    /**
     * True when LogAdaptor was found at construction. It is set only in the constructor and read
     * by every logging method to pick the sink.
     */
    private boolean logKitEnable;

    /**
     * Private, so LOG is the only instance and the probe runs once.
     */
    private AutoParcelableLog()
    {
        try
        {
            // Loading by name lets a missing class surface as a caught ClassNotFoundException
            // rather than a failure elsewhere.
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            logKitEnable = true;
        }
        catch (ClassNotFoundException exception)
        {
            // Without the log kit, every call falls back to android.util.Log with the same tag and
            // message.
            logKitEnable = false;
        }
    }

    public void v(String tag, String msg)
    {
        if (logKitEnable)
        {
            // HmcAutoParcelableLog.LOG is reached only in branches taken when the probe succeeded.
            HmcAutoParcelableLog.LOG.v(tag, msg);
        }
        else
        {
            Log.v(tag, msg);
        }
    }

    public void v(String tag, String msg, Throwable throwable)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.v(tag, msg, throwable);
        }
        else
        {
            Log.v(tag, msg, throwable);
        }
    }

    public void d(String tag, String msg)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.d(tag, msg);
        }
        else
        {
            Log.d(tag, msg);
        }
    }

    public void d(String tag, String msg, Throwable throwable)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.d(tag, msg, throwable);
        }
        else
        {
            Log.d(tag, msg, throwable);
        }
    }

    public void i(String tag, String msg)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.i(tag, msg);
        }
        else
        {
            Log.i(tag, msg);
        }
    }

    public void i(String tag, String msg, Throwable throwable)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.i(tag, msg, throwable);
        }
        else
        {
            Log.i(tag, msg, throwable);
        }
    }

    public void w(String tag, String msg)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.w(tag, msg);
        }
        else
        {
            Log.w(tag, msg);
        }
    }

    public void w(String tag, String msg, Throwable throwable)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.w(tag, msg, throwable);
        }
        else
        {
            Log.w(tag, msg, throwable);
        }
    }

    /**
     * Variant with no message text; only the throwable is logged.
     */
    public void w(String tag, Throwable throwable)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.w(tag, throwable);
        }
        else
        {
            Log.w(tag, throwable);
        }
    }

    public void e(String tag, String msg)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.e(tag, msg);
        }
        else
        {
            Log.e(tag, msg);
        }
    }

    public void e(String tag, String msg, Throwable throwable)
    {
        if (logKitEnable)
        {
            HmcAutoParcelableLog.LOG.e(tag, msg, throwable);
        }
        else
        {
            Log.e(tag, msg, throwable);
        }
    }
}
