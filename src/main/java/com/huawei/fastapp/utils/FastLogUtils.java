/*
 * Static logging facade that forwards to adapters installed at runtime. The three-argument d, i, w
 * and e methods call the adapter's print with priorities 3, 4, 5 and 6 (Android's DEBUG, INFO,
 * WARN and ERROR). The F variants call printF with the same priorities, and their shorter
 * overloads fill in an empty tag or a null throwable. The one- and two-argument d, i, w and e
 * overloads have empty bodies and log nothing. A second adapter receives JavaScript log lines
 * through print2Ide. While an adapter is null, its messages are dropped.
 */
package com.huawei.fastapp.utils;

import com.huawei.fastapp.log.api.IIdeLogAdapter;
import com.huawei.fastapp.log.api.ILogAdapter;

public class FastLogUtils {
    public static final String HBS_PERF_TAG = "hbs_perf";
    /**
     * Set through setIDELogAdapter; print2Ide copies it into a local before use.
     */
    private static IIdeLogAdapter mAdapter;
    private static ILogAdapter mLogAdapter;

    public static void d(String s) {
    }

    public static void e(String s) {
    }

    public static void eF(String s) {
        eF("", s, null);
    }

    public static ILogAdapter getLogAdapter() {
        return mLogAdapter;
    }

    public static void i(String s) {
    }

    public static void iF(String s) {
        iF("", s, null);
    }

    /**
     * The priority picks a suffix that is appended to the message, always under the tag "jsLog":
     * 3, 4, 5 and 6 give __DEBUG, __INFO, __WARN and __ERROR, and anything else gives __LOG, so
     * print2Ide(5, "x") sends "x__WARN".
     */
    public static void print2Ide(int priority, String msg) {
        // The adapter is read once, so a concurrent reset to null between the check and the call
        // cannot cause a NullPointerException.
        IIdeLogAdapter adapter = mAdapter;

        if (adapter == null) {
            return;
        }

        String tag = "__LOG";
        switch (priority) {
            case 3:
                tag = "__DEBUG";
                break;
            case 4:
                tag = "__INFO";
                break;
            case 5:
                tag = "__WARN";
                break;
            case 6:
                tag = "__ERROR";
                break;
            default:
                tag = "__LOG";
                break;
        }

        adapter.print("jsLog", msg + tag);
    }

    /**
     * Null messages are dropped before the adapter is reached; null tags and throwables are passed
     * through.
     */
    private static void printLog(int priority, String tag, String msg, Throwable t) {
        if (msg == null) {
            return;
        }

        ILogAdapter adapter = mLogAdapter;
        if (adapter != null) {
            adapter.print(priority, tag, msg, t);
        }
    }

    private static void printLogF(int priority, String tag, String msg, Throwable t) {
        if (msg == null) {
            return;
        }

        ILogAdapter adapter = mLogAdapter;
        if (adapter != null) {
            adapter.printF(priority, tag, msg, t);
        }
    }

    public static void setIDELogAdapter(IIdeLogAdapter adapter) {
        mAdapter = adapter;
    }

    public static void setLogAdapter(ILogAdapter adapter) {
        mLogAdapter = adapter;
    }

    public static void w(String s) {
    }

    public static void wF(String s) {
        wF("", s, null);
    }

    public static void d(String s, Throwable throwable) {
    }

    public static void d(String s, String s1) {
    }

    public static void e(String s, Throwable throwable) {
    }

    public static void e(String s, String s1) {
    }

    public static void eF(String s, Throwable throwable) {
        eF("", s, throwable);
    }

    /**
     * Here the first argument is the tag, while in eF(String, Throwable) the string is the message
     * and the tag is empty.
     */
    public static void eF(String s, String s1) {
        eF(s, s1, null);
    }

    public static void i(String s, Throwable throwable) {
    }

    public static void i(String s, String s1) {
    }

    public static void iF(String s, Throwable throwable) {
        iF("", s, throwable);
    }

    public static void iF(String s, String s1) {
        iF(s, s1, null);
    }

    public  static void w(String s, Throwable throwable) {
    }

    public static void w(String s, String s1) {
    }

    public static void wF(String s, Throwable throwable) {
        wF("", s, throwable);
    }

    public static void wF(String s, String s1) {
        wF(s, s1, null);
    }

    // The "ToFile" names that callers use for the F variants (logged to file through the adapter).
    public static void errorToFile(String s) {
        eF(s);
    }

    public static void errorToFile(String s, String s1) {
        eF(s, s1);
    }

    public static void infoToFile(String s, String s1) {
        iF(s, s1);
    }

    public static void warnToFile(String s, String s1) {
        wF(s, s1);
    }

    /**
     * Unlike the shorter d overloads, this one actually reaches the adapter.
     */
    public static void d(String s, String s1, Throwable throwable) {
        printLog(3, s, s1, throwable);
    }

    public static void e(String s, String s1, Throwable throwable) {
        printLog(6, s, s1, throwable);
    }

    public static void eF(String s, String s1, Throwable throwable) {
        printLogF(6, s, s1, throwable);
    }

    public static void i(String s, String s1, Throwable throwable) {
        printLog(4, s, s1, throwable);
    }

    public static void iF(String s, String s1, Throwable throwable) {
        printLogF(4, s, s1, throwable);
    }

    public static void w(String s, String s1, Throwable throwable) {
        printLog(5, s, s1, throwable);
    }

    public static void wF(String s, String s1, Throwable throwable) {
        printLogF(5, s, s1, throwable);
    }
}
