/*
 * Keeps one process-wide logger that hands each log record to a list of output nodes. Before init
 * the list holds only a logcat node and the level check falls back to INFO. init swaps in the
 * nodes from the given parameters, initialises each with the context, and then writes a banner
 * with package, version, process and time through the same path. init and println share one lock
 * over the node list, so a record is never delivered while the list is being replaced.
 */
package com.huawei.appgallery.log.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;
import com.huawei.appgallery.log.nodes.LogcatNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogImpl {
    private static final String TAG = "LogImpl";
    /**
     * 日志功能的单例对象。
     */
    private static final LogImpl INSTANCE = new LogImpl();
    /**
     * 用于保存日志输出节点的列表。
     */
    private final List<LogNode> mLogNodes = new ArrayList<LogNode>();
    /**
     * 保存日志输出节点列表的锁。
     */
    private final Object mLogNodesLock = new Object();
    /**
     * 当前日志功能的参数
     */
    private LogParam mLogParam;
    /**
     * 是否已初始化标识。
     */
    private boolean mIsInitialized = false;

    /**
     * 日志的默认构造方法。
     */
    private LogImpl() {
        // Logcat output works before init, but init clears this node, so afterwards it stays only
        // if the parameters list it.
        this.mLogNodes.add(new LogcatNode());
    }

    /**
     * 获取日志功能的单例对象。
     */
    public static LogImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Formats the version as code and name; e.g. versionCode 120 with versionName 1.2.0 gives "120
     * : 1.2.0", and a null name gives "120 : ". A missing package manager or package info, or any
     * exception, logs an error and returns the empty string.
     */
    private static String getPackageVersion(Context context) {
        String appVer = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "Failed to get instance of PackageManager.");
            return appVer;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                appVer = String.valueOf(packageInfo.versionCode) + " : "
                        + (packageInfo.versionName == null ? "" : packageInfo.versionName);
            } else {
                Log.e(TAG, "Failed to read Package-Info(versionName and versionCode).");
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred while read Package-Info(versionName and versionCode).", e);
        }
        return appVer;
    }

    /**
     * 获取当前进程名称（包括进程 ID）。
     *
     * @param context 应用程序上下文
     * @return 进程名称，失败时会返回空字符串。
     */
    private static String getProcess(Context context) {
        // From Android P the platform gives the name directly, without the pid prefix that the
        // lookup below adds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.e(TAG, "Failed to get instance of ActivityManager.");
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                // Only an entry with this process's pid and a non-empty name counts; e.g. pid 4321
                // named app:remote gives "4321 : app:remote".
                if (appProcess.pid == pid) {
                    if (!TextUtils.isEmpty(appProcess.processName)) {
                        return String.valueOf(pid) + " : " + appProcess.processName;
                    }
                }
            }
        }
        Log.e(TAG, "Failed to get the current process name.");
        return "";
    }

    /**
     * 输出 Log 的头信息。
     *
     * @param context 应用环境的上下文
     */
    private void logHead(Context context) {
        // Each call builds its own formatter, since SimpleDateFormat instances are not safe to
        // share across threads.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String packageName = "== Package: " + context.getPackageName() + "\n";
        String packageVersion = "== Version: " + getPackageVersion(context) + "\n";
        String process = "== Process: " + getProcess(context) + "\n";
        String time = "== Time: " + sdf.format(System.currentTimeMillis()) + "\n";
        String head = "\n" + "==================================================" + "\n" + packageName + packageVersion + process + time + "==================================================\n";

        // The banner is passed as both record and message, with an empty tag and no throwable, and
        // it skips isLoggable, so it reaches every node whatever the configured level.
        println(head, Log.INFO, "", head, null);
    }

    /**
     * 初始化日志功能。
     * <p>
     * 初始化的时候会收集上下文信息以调试输出。
     * </p>
     *
     * @param context 应用环境的上下文
     * @param logParam 日志参数
     */
    public void init(Context context, LogParam logParam) {
        if (context == null || logParam == null) {
            throw new NullPointerException("context or param must not be null.");
        }

        // Only the first successful call takes effect; later calls keep the first parameters and
        // nodes and print no second banner.
        if (this.mIsInitialized) {
            return;
        }

        this.mLogParam = logParam;

        synchronized (mLogNodesLock) {
            // The nodes are replaced and initialised under the same lock println uses, so no
            // record reaches a node before its init has run.
            mLogNodes.clear();
            mLogNodes.addAll(logParam.getLogNodeList());
            for (LogNode logNode : mLogNodes) {
                logNode.init(context, logParam);
            }
        }

        this.mIsInitialized = true;

        logHead(context);
    }

    public boolean isIsBuildLogLine() {
        return this.mLogParam != null && this.mLogParam.isBuildLogLine();
    }

    /**
     * 日志输出级别是否可以被输出的判定。
     * <p>
     * 如果输出的日志的优先级大于或等于当前设置的日志输出级别，则返回 true。否则，返回 false。
     * </p>
     *
     * @param priority 日志输出级别
     * @return true 可被输出false 不可被输出
     * @see Log#isLoggable(String, int)
     */
    public boolean isLoggable(int priority) {
        // With no parameters the threshold is INFO: before init DEBUG (3) is dropped and WARN (5)
        // passes, while after init with level VERBOSE (2) both pass.
        return this.mLogParam != null ? priority >= this.mLogParam.getLevel() : priority >= Log.INFO;
    }

    public boolean isTraceStack() {
        return this.mLogParam != null && this.mLogParam.isTraceStack();
    }

    /**
     * 打印日志
     *
     * @param record 日志内容
     * @param level 日志级别;
     * @param tag 日志标签
     * @param msg 日志主体
     * @param thr 异常堆栈
     * @see android.util.Log
     * @see com.huawei.appgallery.log.LogLevel
     */
    public void println(String record, int level, String tag, String msg, Throwable thr) {
        // Nodes receive the record in list order, one thread at a time; a node that throws stops
        // delivery to the nodes after it.
        synchronized (this.mLogNodesLock) {
            for (LogNode logNode : this.mLogNodes) {
                logNode.println(record, level, tag, msg, thr);
            }
        }
    }
}
