/*
 * Static logging front end that filters messages by debuggable build and configured log level,
 * replaces line breaks, prints through HbsLog, and forwards calls to an optional debug-tool class
 * reached by reflection. The class names for the debug tool and the console log util live in
 * static fields. setDebugToolClass and setLogUtilClass load the named class into clazzMaps and
 * clear the cached Method, so the next sendLog or writeConsoleLog resolves "log" again. Messages
 * tagged jsLog take their own path. A level suffix is stripped, the text may go to the console log
 * util, and app-written JS logs go to CpLogCollector. The CpLogCollector listener is installed on
 * first use and hands a file descriptor either to onWriteCpLog or to the V8 host proxy set through
 * setHbsV8HostProxy.
 */
package com.huawei.quickapp.framework.utils;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ConsoleLogWriter;
import com.huawei.fastapp.CpLogCollector;
import com.huawei.fastapp.V8HostProxy;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class QALogUtils {
    public static final String HBS_TAG = "DeltaCore";
    public static final String HBS_PERF_TAG = "hbs_perf";
    public static final String HBS_API_PERF_TAG = "hbs_api_perf";


    public static final boolean SHOW_LINE_NUMBER = false;

    private static final String TAG = "QALogUtils";

    private static String clazzNameDebugTool = "com.huawei.quickapp.framework.WXDebugTool";
    private static String clazzNameLogUtil = "com.huawei.quickapp.framework.devtools.common.LogUtil";


    /**
     * Maps a configured class name to the Class loaded for it, or to null when loading failed. It
     * is read by sendLog and writeConsoleLog on every call.
     */
    private static HashMap<String, Class> clazzMaps = new HashMap<String, Class>(2);

    /**
     * Cached reflective handles for the static "log" methods. They are volatile so a reset by a
     * setter is seen by other threads, and null means the method is looked up again on next use.
     */
    private static volatile Method mDebugToolLog;
    private static volatile Method mLogUitlLog;
    /**
     * Receives the CP log file descriptor when the process is not the APK loader; while it is
     * null, such descriptors are dropped.
     */
    private static volatile V8HostProxy hbsV8HostProxy = null;

    public static void setHbsV8HostProxy(V8HostProxy v8HostProxy) {
        hbsV8HostProxy = v8HostProxy;
    }

    /**
     * Logs whenever the build is debuggable or perf mode is on, ignoring sLogLevel. Carriage
     * returns and newlines become underscores so one entry stays on one line, e.g. "a\nb" is
     * printed as "a_b".
     */
    public static void apiPerformanceLog(String api, long time) {
        if (QAEnvironment.isApkDebugable() || QAEnvironment.isPerf()) {
            String msg = "[api performance]" + api + ":" + time;
            msg = msg.replaceAll("\r", "_").replaceAll("\n", "_");
                HbsLog.d(HBS_API_PERF_TAG, getLineNumber() + msg);
        }
    }

    /**
     * Reloads both configured names even when only one changed, so each setter refreshes the whole
     * map.
     */
    private static void updateclazzMap() {
        clazzMaps.put(clazzNameDebugTool, loadClass(clazzNameDebugTool));
        clazzMaps.put(clazzNameLogUtil, loadClass(clazzNameLogUtil));
    }

    /**
     * Set a log tool class
     */
    public static void setDebugToolClass(String clazzName) {
        // The cached Method is cleared before reloading so that sendLog resolves "log" on the new
        // class rather than reusing the old one.
        clazzNameDebugTool = clazzName;
        mDebugToolLog = null;
        updateclazzMap();
    }

    /**
     * Set a log utility class
     */
    public static void setLogUtilClass(String clazzName) {
        // Same order as setDebugToolClass: set the name, drop the cached Method, then reload, so
        // writeConsoleLog looks up "log" on the new class.
        clazzNameLogUtil = clazzName;
        mLogUitlLog = null;
        updateclazzMap();
    }

    public static String getStackTrace(@Nullable Throwable e) {
        return "";
    }

    private static String getLineNumber() {
        return "";
    }


    /**
     * Returns null when the message must not be printed: a null message, a non-debuggable build,
     * or sLogLevel.compare(level) below zero. Otherwise it returns the flattened text behind the
     * getLineNumber prefix, which is an empty string.
     */
    private static String convertMsg(String msg, LogLevel level) {
        String ret = null;
        if (msg != null && QAEnvironment.isApkDebugable() && QAEnvironment.sLogLevel.compare(level) >= 0) {
            String text = msg.replaceAll("\r", "_").replaceAll("\n", "_");
            ret = getLineNumber() + text;
        }
        return ret;
    }

    public static void v(String msg) {
        v(HBS_TAG, msg);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        // Only the printing is filtered; sendLog still receives the raw message at every level
        // setting.
        String ret = convertMsg(msg, LogLevel.VERBOSE);
        if (ret != null) {
            HbsLog.d(tag, ret);
        }

        sendLog(LogLevel.VERBOSE, tag, msg, throwable);
    }

    public static void d(String msg) {
        d(HBS_TAG, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /**
     * Unlike v and i, msg is overwritten in place. sendLog therefore gets the flattened text when
     * it was printed and the raw text otherwise, and an empty message is not printed but is still
     * forwarded.
     */
    public static void d(String tag, String msg, Throwable throwable) {
        if (QAEnvironment.isApkDebugable() && QAEnvironment.sLogLevel.compare(LogLevel.DEBUG) >= 0
                && !TextUtils.isEmpty(msg)) {
            String text = msg.replaceAll("\r", "_").replaceAll("\n", "_");
            msg = getLineNumber() + text;
            HbsLog.d(tag, msg);
        }
        sendLog(LogLevel.DEBUG, tag, msg, throwable);
    }

    /**
     * Decodes the bytes as UTF-8. If the encoding is refused, the error text is logged through e
     * with an empty tag.
     */
    public static void d(String tag, byte[] loading) {
        try {
            d(tag, new String(loading, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e("", e.getMessage());
        }
    }

    public static void w(String msg) {
        w(HBS_TAG, msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * Warnings bypass both the debuggable check and the level check and are always printed.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        HbsLog.w(tag, msg);
        sendLog(LogLevel.WARN, tag, msg, throwable);
    }

    public static void w(String msg, Throwable throwable) {
        w(HBS_TAG, msg, throwable);
    }

    public static void e(String msg) {
        e(HBS_TAG, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * A null or empty message returns before anything is printed or forwarded. For the jsLog tag,
     * messages starting with "[JS Framework]" are printed only on a debuggable build at DEBUG
     * level but are always forwarded. Other jsLog messages go to jsLogprint, which chooses the
     * console and CP log output by suffix.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (TextUtils.isEmpty(msg))
            return;
        if ("jsLog".equals(tag)) {
            if (msg.startsWith("[JS Framework]")) {
                if (QAEnvironment.isApkDebugable() && QAEnvironment.sLogLevel.compare(LogLevel.DEBUG) >= 0) {
                    msg = getLineNumber() + msg;
                    HbsLog.e(tag, msg);
                }
                sendLog(LogLevel.ERROR, tag, msg, throwable);
                return;
            }
            jsLogprint(tag, msg);
        } else {
            // Errors under any other tag are printed without a level check.
            HbsLog.e(tag, msg);
            sendLog(LogLevel.ERROR, tag, msg, throwable);
        }
    }

    public static void eTag(String tag, Throwable throwable) {
        // The message is String.valueOf(throwable), so a null throwable gives the non-empty text
        // "null" and is still logged.
        QALogUtils.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        e(HBS_TAG, msg, throwable);
    }

    public static void i(String msg) {
        i(HBS_TAG, msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        String ret = convertMsg(msg, LogLevel.INFO);
        if (ret != null) {
            HbsLog.i(tag, ret);
        }
        sendLog(LogLevel.INFO, tag, msg, throwable);
    }

    public static void i(String msg, Throwable throwable) {
        i(HBS_TAG, msg, throwable);
    }

    public static void v(String msg, Throwable throwable) {
        v(HBS_TAG, msg, throwable);
    }

    public static void d(String msg, Throwable throwable) {
        d(HBS_TAG, msg, throwable);
    }

    public static void info(String log) {
        i(HBS_TAG, log);
    }

    public static void p(String msg) {
        d(HBS_PERF_TAG, msg);
    }

    public static void p(String msg, Throwable throwable) {
        // The throwable is dropped; only the text reaches the perf tag.
        p(msg);
    }

    /**
     * Gated like apiPerformanceLog. For example, info "load" with interval 120 prints "[render
     * time] load: 120".
     */
    public static void renderPerformanceLog(String info, long interval) {
        if (QAEnvironment.isApkDebugable() || QAEnvironment.isPerf()) {
            String msg = "[render time] " + info + ": " + interval;
            msg = msg.replaceAll("\r", "_").replaceAll("\n", "_");
                HbsLog.d(HBS_PERF_TAG, getLineNumber() + msg);
        }
    }

    private static void jsLogprint(String tag, String msg) {
        if(TextUtils.isEmpty(msg)){
            return;
        }

        // strip the level suffix appended by the JS side
        LogLevel level = LogLevel.DEBUG;
        // Only the last suffix is removed. For example, "x__INFO__ERROR" logs at ERROR with text
        // "x__INFO", and "msg__WARN" logs "msg" at WARN.
        if (msg.endsWith("__ERROR")) {
            level = LogLevel.ERROR;
            msg = msg.substring(0, msg.length() - "__ERROR".length());
        } else if (msg.endsWith("__WARN")) {
            level = LogLevel.WARN;
            msg = msg.substring(0, msg.length() - "__WARN".length());
        } else if (msg.endsWith("__INFO")) {
            level = LogLevel.INFO;
            msg = msg.substring(0, msg.length() - "__INFO".length());
        } else if (msg.endsWith("__LOG")) {
            level = LogLevel.LOG;
            msg = msg.substring(0, msg.length() - "__LOG".length());
        } else if (msg.endsWith("__DEBUG")) {
            level = LogLevel.DEBUG;
            msg = msg.substring(0, msg.length() - "__DEBUG".length());
        } else {
            // A message without a recognised suffix is logged unchanged at DEBUG.
            logJS(tag, msg, LogLevel.DEBUG);
            return;
        }
        logJS(tag, msg, level);
    }

    private static void logJS(String tag, String msg, LogLevel level) {
        // Stripping a suffix can leave nothing, e.g. "__ERROR" alone, and such messages are
        // dropped here.
        if(TextUtils.isEmpty(msg)){
            return;
        }

        String text;
        // The console branch runs in restriction mode, in quick-sprite run mode, or in the APK
        // loader when the JS log level admits this level. Inside it, HbsLog.e is used on
        // debuggable builds whatever the JS level.
        if (QASDKEngine.isRestrictionMode() || QASDKEngine.getRunMode() == QASDKEngine.RunMode.QUICK_SPRITE
                || (QAEnvironment.isApkLoader() && QAEnvironment.getsJSLogLevel().compare(level) >= 0)) {
            text = msg;
            msg = getLineNumber() + text;
            if (QAEnvironment.isApkDebugable()) {
                HbsLog.e(tag, msg);
            }
            writeConsoleLog(level.getName(), msg);
            sendLog(level, tag, msg, null);
        }

        // writeCpLog is always attempted and applies its own filters. It receives msg with the
        // getLineNumber prefix if the branch above ran.
        text = msg;
        writeCpLog(tag, text, level);
    }

    private static void writeCpLog(String tag, String msg, LogLevel level) {
        // Forwards only jsLog-tagged app messages that pass the JS log level. Restriction mode,
        // quick-sprite mode and framework or renderer prefixes are all excluded.
        if (QAEnvironment.getsJSLogLevel().compare(level) < 0) return;
        if (QASDKEngine.isRestrictionMode()
                || QASDKEngine.getRunMode() == QASDKEngine.RunMode.QUICK_SPRITE
                || !"jsLog".equals(tag) || msg == null) {
            return;
        } else if (msg.startsWith("[JS Framework]") || msg.startsWith("[h5-render]")|| msg.startsWith("[h5-render]")
                || msg.startsWith("[web-render]") || msg.startsWith("[vue-render]")
                || msg.startsWith("[Vue Render]")) {
            return;
        }

        // The listener is installed once and then reused. In the APK loader the descriptor is
        // written locally through onWriteCpLog; otherwise it goes to the V8 host proxy, and a
        // RemoteException from that call is swallowed.
        if (!CpLogCollector.hasListener()) {
            CpLogCollector.init(fd -> {
                if (QAEnvironment.isApkLoader()) {
                    onWriteCpLog(fd);
                    return;
                }
                if (hbsV8HostProxy == null) {
                    return;
                }
                try {
                    hbsV8HostProxy.attachFd(fd);
                } catch (RemoteException e) {
                    // no need to handle exception.
                }
            });
        }
        CpLogCollector.postLog(level.getName(), msg);
    }

    private static void writeConsoleLog(String level, String msg) {
        // Runs only in the APK loader. log(String, String) is resolved once and cached, and
        // reflection failures are reported as warnings rather than thrown.
        if (QAEnvironment.isApkLoader()) {
            try {
                Class clazz = clazzMaps.get(clazzNameLogUtil);
                if (clazz != null && mLogUitlLog == null) {
                    mLogUitlLog = clazz.getMethod("log",
                            String.class, String.class);
                }
                if (mLogUitlLog != null) {
                    mLogUitlLog.invoke(clazz, level, msg);
                }
            } catch (RuntimeException e) {
                HbsLog.w("Console", "RuntimeException when get LogUtilClass");
            } catch (Exception e) {
                HbsLog.w("Console", "Exception when get LogUtilClass");
            }
        }
    }

    public static void onWriteCpLog(ParcelFileDescriptor fd) {
        // Returns without writing for a null descriptor, an isolated process, a missing
        // application context, missing app info or an empty package name.
        if (fd == null || android.os.Process.isIsolated()) {
            return;
        }
        if (QAEnvironment.getApplication() == null
                || QAEnvironment.getApplication().getApplicationContext() == null) {
            return;
        }
        Context context = QAEnvironment.getApplication().getApplicationContext();
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo == null) {
            return;
        }

        String pkgName = appInfo.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        ConsoleLogWriter.getInstance().writeLogsFromDescriptor(context, pkgName, fd);
    }

    /**
     * Send console log
     */
    private static void sendLog(LogLevel level, String tag, String msg, @Nullable Throwable e) {
        // Resolves log(LogLevel, String, String, Throwable) once and caches it. When the class
        // failed to load, its map entry is null and nothing is sent. The Class object passed as
        // receiver is ignored when log is static.
        try {
            Class clazz = clazzMaps.get(clazzNameDebugTool);
            if (clazz != null && mDebugToolLog == null) {
                mDebugToolLog = clazz.getMethod("log", LogLevel.class, String.class, String.class, Throwable.class);
            }
            if (mDebugToolLog != null) {
                mDebugToolLog.invoke(clazz, level, tag, msg, e);
            }

        } catch (RuntimeException ex) {
            HbsLog.w("Console", "RuntimeException when get DebugToolClass");
        } catch (Exception ex) {
            HbsLog.w("Console", "Exception when get DebugToolClass");
        }
    }

    /**
     * On failure the error goes through e, which itself calls sendLog, and null is returned for
     * the caller to store.
     */
    private static Class loadClass(String clazzName) {
        Class clazz = null;
        try {
            clazz = Class.forName(clazzName);
            clazzMaps.put(clazzName, clazz);
        } catch (ClassNotFoundException e) {
            QALogUtils.e("[QALogUtils] ClassNotFoundException");
        }
        return clazz;
    }
}
