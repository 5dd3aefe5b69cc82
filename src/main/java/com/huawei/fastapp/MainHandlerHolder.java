/*
 * Lazily creates one process-wide asynchronous Handler on the main looper and returns that same
 * handler on every later call.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.os.HandlerCompat;

@RequiresApi(21)
public final class MainHandlerHolder
{

    public static volatile Handler mainHandler;

    @NonNull
    public static Handler getMainHandler()
    {
        // The volatile field lets this fast path skip the lock, and the second check inside it
        // stops two threads from each creating a handler.
        if (mainHandler != null)
        {
            return mainHandler;
        }
        synchronized (MainHandlerHolder.class)
        {
            if (mainHandler == null)
            {
                mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }
}
