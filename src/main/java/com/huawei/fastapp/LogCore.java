package com.huawei.fastapp;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.log.api.ILogAdapter;
import com.huawei.fastapp.log.api.LogConfigs;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * The log component behind FastAppLogApi: it holds the configuration, hands FastLogUtils the adapter that prints
 * (to Logcat when printing is on, and for the F calls to the log files through LogFileWriter), and answers the
 * file writer's limits.
 */
public final class LogCore {
    private static volatile LogConfigs configs = new LogConfigs.Builder().build();

    private static volatile boolean fileLogEnabled = true;

    private static volatile Application application;

    private static volatile boolean writerReady;

    private LogCore() {
    }

    public static void init(@NonNull Application app, @NonNull LogConfigs logConfigs) {
        configs = logConfigs;
        application = app;
        writerReady = false;
        ensureInit();
        FastLogUtils.setLogAdapter(new ConfiguredLogAdapter(logConfigs));
    }

    /**
     * The host prints the logs itself through its adapter.
     */
    public static void init(@NonNull ILogAdapter logAdapter) {
        FastLogUtils.setLogAdapter(logAdapter);
    }

    /**
     * Readies the file writer for this process once the component has an application.
     */
    public static synchronized void ensureInit() {
        Application app = application;
        if (app != null && !writerReady) {
            LogFileWriter.getInstance().init(app);
            writerReady = true;
        }
    }

    public static void enableLogFileWrite() {
        fileLogEnabled = true;
    }

    public static void disableLogFileWrite() {
        fileLogEnabled = false;
    }

    public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    /**
     * The private copy (the app's files dir) is kept for beta builds; the copy on external storage always.
     */
    public static boolean isPrimaryWriteEnabled() {
        return configs.isBetaVersion();
    }

    /**
     * Where the log files of this process go ("" before init with an application).
     */
    @NonNull
    public static String getLogDir() {
        Application app = application;
        if (app == null) {
            return "";
        }
        File base = app.getExternalFilesDir(null);
        if (base == null) {
            base = app.getFilesDir();
        }
        return new File(base, getLogSubDir()).getPath();
    }

    public static String getLogSubDir() {
        return configs.getLogDir();
    }

    public static int getFileCountLimit() {
        return configs.getMaxLogFileCount();
    }

    public static long getFileSizeLimit() {
        return configs.getMaxLogFileLength();
    }

    public static int getMaxCacheSize() {
        return configs.getMaxLogCache();
    }

    public static long getFlushDelay() {
        return configs.getFileWriteDelay();
    }

    /**
     * Prints under the configured tag with the caller's tag (and app id) in front; warnings and errors at or above
     * the trace level carry the calling frames when tracing is on.
     */
    static final class ConfiguredLogAdapter implements ILogAdapter {
        private final LogConfigs logConfigs;

        ConfiguredLogAdapter(LogConfigs logConfigs) {
            this.logConfigs = logConfigs;
        }

        @Override
        public void print(int level, @NonNull String tag, @NonNull String appId, @NonNull String message,
                @Nullable Throwable tr) {
            print(level, tag, "[" + appId + "] " + message, tr);
        }

        @Override
        public void print(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr) {
            if (logConfigs.getLogPrintFlag()) {
                Log.println(level, logConfigs.getLogTag(), compose(level, tag, message, tr));
            }
        }

        @Override
        public void printF(int level, @NonNull String tag, @NonNull String appId, @NonNull String message,
                @Nullable Throwable tr) {
            printF(level, tag, "[" + appId + "] " + message, tr);
        }

        @Override
        public void printF(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr) {
            print(level, tag, message, tr);
            LogFileWriter.getInstance().write(level, tag, compose(level, tag, message, tr));
        }

        private String compose(int level, String tag, String message, @Nullable Throwable tr) {
            StringBuilder sb = new StringBuilder();
            if (tag != null && !tag.isEmpty()) {
                sb.append(tag).append(": ");
            }
            sb.append(message);
            if (tr != null) {
                sb.append('\n').append(Log.getStackTraceString(tr));
            } else if (logConfigs.isTraceStack() && level >= logConfigs.getTraceStackMinLevel()) {
                StackTraceElement[] frames = new Throwable().getStackTrace();
                int shown = 0;
                for (StackTraceElement frame : frames) {
                    String className = frame.getClassName();
                    if (className.startsWith(LogCore.class.getName())
                            || className.equals(FastLogUtils.class.getName())) {
                        continue;
                    }
                    sb.append("\n\tat ").append(frame);
                    if (++shown >= logConfigs.getTraceStackDepth()) {
                        break;
                    }
                }
            }
            return sb.toString();
        }
    }
}
