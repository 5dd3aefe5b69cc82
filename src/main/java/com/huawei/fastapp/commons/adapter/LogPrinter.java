package com.huawei.fastapp.commons.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>API of the LogAdapter (adapter for Android Log)</p>
*/
public interface LogPrinter
{
    /**
     * Print the log info.
     *
     * @param priority the log level, see android.util.Log
     * @param tag tag of log
     * @param msg content of log
     * @param tr throwable exception
     */
    void print(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable tr);
}
