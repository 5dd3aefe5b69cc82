/*
 * Each static call reads the volatile logImp once into a local and works only with that copy. This
 * way a setLogImp on another thread cannot swap the implementation between the null check and the
 * call. Level calls fall back to android.util.Log only while consoleLogOpen is set; appender calls
 * have no fallback. setMaxAliveTime can be reached only through getImpl.
 */
package com.syvonix.xlog;

/**
 * The static front of the applet SDK's file logger. Every call goes to the implementation set by
 * {@link #setLogImp}; before one is set, log lines go to the platform log only while the console
 * output is open, and the appender calls do nothing.
 */
public final class Log {

    /** What a logger implementation does: write lines at a level and run the file appender. */
    public interface LogImp {
        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderClose();

        void appenderFlush(boolean isSync);

        void setConsoleLogOpen(boolean isOpen);

        void setMaxAliveTime(long logInstancePtr, long aliveSeconds);
    }

    /**
     * Null until setLogImp is called, and null again if set so, which returns the level calls to
     * the console fallback.
     */
    private static volatile LogImp logImp;

    /**
     * Kept here as well as forwarded, because the fallback path needs the flag when no
     * implementation is set.
     */
    private static volatile boolean consoleLogOpen;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    /**
     * Works before setLogImp too: the flag is stored, but an implementation set later is not told
     * of it by setLogImp.
     */
    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
        LogImp imp = logImp;
        if (imp != null) {
            imp.setConsoleLogOpen(isOpen);
        }
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
            int cacheDays) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    /**
     * Forwards with isSync false; appenderFlushSync(true) is the other choice.
     */
    public static void appenderFlush() {
        appenderFlushSync(false);
    }

    public static void appenderFlushSync(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void v(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logV(tag, msg);
        } else if (consoleLogOpen) {
            // String.valueOf turns a null message into the text "null" before it reaches
            // android.util.Log; the other levels do the same.
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logD(tag, msg);
        } else if (consoleLogOpen) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logI(tag, msg);
        } else if (consoleLogOpen) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logW(tag, msg);
        } else if (consoleLogOpen) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, msg);
        } else if (consoleLogOpen) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
