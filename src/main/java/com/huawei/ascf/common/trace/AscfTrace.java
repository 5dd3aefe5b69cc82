/*
 * Routes native, view and JavaScript log output through one replaceable static logger, and also
 * answers whether the current process is the main process. Native lines go through getLogMsg,
 * which joins tag, message and throwable text with four-space gaps and can mask every second
 * digit, letter or ideograph; they are written under ascf-native. jsLog splits a framework prefix
 * and a level suffix off script text, then logJS picks the level under ascf-fwk or ascf-app and
 * also reports framework errors as FwkError analytics events. Debug output is gated by isDebug,
 * which returns false.
 */
package com.huawei.ascf.common.trace;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.control.entry.AscfLogger;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@KeepNotProguard
public class AscfTrace {

    /**
     * Masking period: a character that matches M_PATTERN is replaced when its running count is a
     * multiple of this value, so every second one is replaced.
     */
    private static final int LEN_CONST = 2;

    private static final char STAR = '*';

    /**
     * Applied to one character at a time, so a character matches when it is an ASCII digit, an
     * ASCII letter, the '|' character, or an ideograph in the U+4E00 to U+9FA5 range.
     */
    private static final Pattern M_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    private static final String ASCF_NATIVE_TAG = "ascf-native";

    private static final String ASCF_FWK_TAG = "ascf-fwk";

    /**
     * A script message must start with this prefix, trailing space included, for jsLog to treat it
     * as framework output.
     */
    private static final String ASCF_FWK_PREFIX = ASCF_FWK_TAG + " ";

    private static final String ASCF_VIEW_TAG = "ascf-view";
    
    private static final String ASCF_APP_TAG = "ascf-app";

    private static final String ASCF_ENGINE_TAG = "ascf-engine";

    private static final String TAB_STR = "    ";

    /**
     * Initial StringBuilder capacity for getLogMsg; longer messages just grow the builder.
     */
    private static final int LOG_CAPACITY = 256;

    /**
     * Shared by every logging method; it starts as DefaultLogger and is replaced by setLogger.
     */
    private static AscfLogger sLogger = new DefaultLogger();

    private AscfTrace() {
    }

    /**
     * Returns false, so both d overloads exit before building a message, and the debug check in
     * logJS never blocks the FwkError report.
     */
    private static boolean isDebug() {
        return false;
    }

    /**
     * 判断是否是主进程
     *
     * @param context Context
     * @return boolean boolean
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = AscfTrace.getProcessName(context);
        // A null name counts as the main process; when no running process matches this pid,
        // getProcessName returns an empty string, which differs from the package name, so the
        // result is false.
        return processName != null ? processName.equals(packageName) : true;
    }

    /**
     * 获取当前进程名称
     *
     * @param context 上下文
     * @return 进程名称
     */
    public static String getProcessName(Context context) {
        // Scans the running app processes for the entry whose pid equals this process's pid; the
        // loop does not break, so a later match would overwrite an earlier one, and no match
        // leaves the empty string.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager)context.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public static void d(String tag, String message) {
        if (!isDebug()) {
            return;
        }

        String log = getLogMsg(tag, message, null, false);
        sLogger.d(ASCF_NATIVE_TAG, log);
    }

    /**
     * 拼接日志，可选用*代替部分敏感信息
     *
     * @param tag          打印标识
     * @param message      日志信息
     * @param e            异常
     * @param maskMessage  是否使用*代替敏感信息,true代替
     */
    private static String getLogMsg(String tag, String message, Throwable e, boolean maskMessage) {
        // Example: tag "Net", message "ok" and a throwable whose message is "boom" give "Net    ok
        // boom". An empty tag or message is left out along with its gap, but the gap before the
        // throwable text is always added, so a throwable alone yields four leading spaces.
        StringBuilder builder = new StringBuilder(LOG_CAPACITY);
        if (!TextUtils.isEmpty(tag)) {
            builder.append(tag);
            builder.append(TAB_STR);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.append(maskMessage ? formatLogWithStar(message) : message);
        }

        if (e != null) {
            builder.append(TAB_STR);
            builder.append(getMessage(e));
        }

        return builder.toString();
    }

    /**
     * 打印debug日志
     *
     * @param tag          TAG
     * @param message      日志信息
     * @param maskMessage  是否使用*代替敏感信息,true代替
     */
    public static void d(String tag, String message, boolean maskMessage) {
        if (!isDebug()) {
            return;
        }

        String log = getLogMsg(tag, message, null, maskMessage);
        sLogger.d(ASCF_NATIVE_TAG, log);
    }

    public static void i(String tag, String message, boolean maskMessage) {
        String log = getLogMsg(tag, message, null, maskMessage);
        sLogger.i(ASCF_NATIVE_TAG, log);
    }

    private static void logJS(String tag, String message, LogLevel logLevel) {
        // Empty messages are dropped here as well as in jsLog, because jsLog can strip a framework
        // message down to nothing once its suffix is removed.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        switch (logLevel) {
            case DEBUG:
                sLogger.d(tag, message);
                break;
            case LOG:
            // LOG and INFO both go to the info channel.
            case INFO:
                sLogger.i(tag, message);
                break;
            case WARN:
                sLogger.w(tag, message);
                break;
            case ERROR:
                sLogger.e(tag, message);
                // Only framework errors are forwarded to analytics; app errors are only logged.
                if (!isDebug() && ASCF_FWK_TAG.equals(tag)) {
                    AscfMaintainDataHianalytics.getInstance().reportEvent("FwkError", message);
                }
                break;
            default:
                sLogger.d(tag, message);
                break;
        }
    }

    /**
     * 获取异常信息
     *
     * @param throwable throwable对象
     * @return 异常信息
     */
    public static String getMessage(Throwable throwable) {
        // A null throwable gives an empty string; otherwise the throwable's own message is
        // returned, and that message may itself be null.
        if (throwable != null) {
            return throwable.getMessage();
        }
        return "";
    }

    public static void e(String tag, String message) {
        // Passes a null Throwable, so getLogMsg appends no exception text and does no masking.
        e(tag, message, (Throwable) null);
    }

    public static void e(String tag, Throwable e) {
        // With a null message, the output is the tag, a four-space gap and then the throwable's
        // message.
        e(tag, null, e);
    }

    /**
     * 打印error日志
     * @param tag 打印标识
     * @param message 日志信息
     * @param maskMessage 是否隐藏敏感信息, true: 隐藏
     */
    public static void e(String tag, String message, boolean maskMessage) {
        String log = getLogMsg(tag, message, null, maskMessage);
        sLogger.e(ASCF_NATIVE_TAG, log);
    }

    public static void e(String tag, String message, Throwable e) {
        String log = getLogMsg(tag, message, e, false);
        sLogger.e(ASCF_NATIVE_TAG, log);
    }
    public static void i(String tag, String message) {
        String log = getLogMsg(tag, message, null, false);
        sLogger.i(ASCF_NATIVE_TAG, log);
    }

    public static void w(String tag, String message) {
        String log = getLogMsg(tag, message, null, false);
        sLogger.w(ASCF_NATIVE_TAG, log);
    }

    public static void w(String tag, String message, boolean maskMessage) {
        String log = getLogMsg(tag, message, null, maskMessage);
        sLogger.w(ASCF_NATIVE_TAG, log);
    }

    /**
     * 日志格式化，字母、数字和汉字隔位使用*代替
     *
     * @param strLogMsg strLogMsg
     */
    private static String formatLogWithStar(String strLogMsg) {
        if (TextUtils.isEmpty(strLogMsg)) {
            return strLogMsg;
        }
        // count numbers only the matching characters, starting at 1, so the 2nd, 4th and 6th
        // matches become '*'. Other characters pass through without advancing the count; for
        // example "ab-12" becomes "a*-1*".
        int count = 1;
        int logLen = strLogMsg.length();
        // A one-character message is fully hidden as '*' whether or not it matches, since the loop
        // would leave a single character unchanged.
        if (logLen == 1) {
            return String.valueOf(STAR);
        }

        StringBuilder logMsgBuilder = new StringBuilder(logLen);
        for (int i = 0; i < logLen; ++i) {
            char number = strLogMsg.charAt(i);
            Matcher matcher = M_PATTERN.matcher(String.valueOf(number));
            if (!matcher.matches()) {
                logMsgBuilder.append(number);
                continue;
            }

            if (count % LEN_CONST == 0) {
                number = STAR;
            }
            ++count;
            logMsgBuilder.append(number);
        }

        return logMsgBuilder.toString();
    }

    /**
     * viewLog
     *
     * 日志打印，仅供VIEW模块使用，其他地方请使用对应i/d/w/e接口
     *
     * @param log msg
     */
    public static void viewLog(String log) {
        // Writes the text as given under the ascf-view tag, with no tag prefix, masking or isDebug
        // check.
        sLogger.d(ASCF_VIEW_TAG, log);
    }

    /**
     * js侧日志打印
     *
     * @param logLevel logLevel
     * @param log logMsg
     */
    public static void jsLog(String logLevel, String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }

        String tag;
        // Framework messages have the "ascf-fwk " prefix cut off and the tag switched; everything
        // else is app output.
        if (log.startsWith(ASCF_FWK_PREFIX)) {
            tag = ASCF_FWK_TAG;
            log = log.substring(ASCF_FWK_PREFIX.length());
        } else {
            tag = ASCF_APP_TAG;
        }
        // App messages always log at DEBUG with any suffix left in place; only framework messages
        // can carry a level suffix.
        LogLevel newLevel = LogLevel.DEBUG;
        if (ASCF_FWK_TAG.equals(tag)) {
            // Each branch removes exactly its suffix length: 7 for __ERROR and __DEBUG, 6 for
            // __WARN and __INFO, 5 for __LOG. For example, "ascf-fwk load failed__ERROR" becomes
            // "load failed" at ERROR. A framework message with no known suffix stays DEBUG and
            // unchanged.
            if (log.endsWith("__ERROR")) {
                newLevel = LogLevel.ERROR;
                log = log.substring(0, log.length() - 7);
            } else if (log.endsWith("__WARN")) {
                newLevel = LogLevel.WARN;
                log = log.substring(0, log.length() - 6);
            } else if (log.endsWith("__INFO")) {
                newLevel = LogLevel.INFO;
                log = log.substring(0, log.length() - 6);
            } else if (log.endsWith("__LOG")) {
                newLevel = LogLevel.LOG;
                log = log.substring(0, log.length() - 5);
            } else if (log.endsWith("__DEBUG")) {
                newLevel = LogLevel.DEBUG;
                log = log.substring(0, log.length() - 7);
            }
        }
        logJS(tag, log, newLevel);
    }

    public static void setLogger(AscfLogger logger) {
        // A null logger is ignored and the current one is kept; after a swap, the confirmation
        // line goes through the new logger.
        if (logger != null) {
            AscfTrace.sLogger = logger;
            AscfTrace.i(ASCF_NATIVE_TAG, "setLogger success");
        }
    }
}
