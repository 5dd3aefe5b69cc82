package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Collects error information when java.lang.Throwable is unhandled, after a {@link #init(Context, boolean)} call.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    /**
     * Appended to by each handleCrash call and never reset here, so repeated crashes accumulate.
     */
    public StringBuilder crashLog = new StringBuilder(4096);

    public Context context;

    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Initialize the handler
     *
     * @param context   The application context
     * @param debugMode If it is debug mode
     */
    public synchronized void init(Context context, boolean debugMode) {
        this.context = context;
        // The previous default is saved before installing this handler so crashes still reach it.
        // Call this only once, because a second call would capture this handler as its own
        // default.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Invoked when an Throwable is not caught
     *
     * @param t: The thread when the exception is thrown
     * @param e: The exception getting caught
     */
    @Override
    public synchronized void uncaughtException(Thread t, Throwable e) {
        // Nothing is collected or forwarded when no previous default handler was set.
        if (defaultHandler != null) {
            handleCrash(context, e);
            // Info is collected first, because the delegated handler may end the process.
            defaultHandler.uncaughtException(t, e);
        }
    }
    /**
     * handle an exception
     * @param context the context
     * @param ex the exception into a log.
     */
    public final void handleCrash(Context context, Throwable ex) {
        // this.context is set by init, so nothing is collected before init. Device info uses
        // this.context, while onCrashHandled receives the argument.
        if (ex == null || this.context == null) {
            return;
        }
        collectDeviceInfo(this.context);
        collectStackTrace(ex);
        onCrashHandled(context, ex);
    }

    @SuppressLint("SimpleDateFormat")
    public final void collectDeviceInfo(Context ctx) {
        PackageInfo info = PackageUtils2.getPackageInfoWithFlags(ctx.getPackageName(), ctx, PackageManager.GET_ACTIVITIES);

        crashLog.append("packageName").append("=").append(ctx.getPackageName()).append("\n");

        if (info != null) {
            String versionName = info.versionName == null ? "null" : info.versionName;
            String versionCode = info.versionCode + "";
            crashLog.append("versionName").append("=").append(versionName).append("\n");
            crashLog.append("versionCode").append("=").append(versionCode).append("\n");
        } else {
            // packageInfo is null
            AppLogger.warn(TAG, "an error occured when collect package info");
        }
        if (shouldCollectBuildInfo()) {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);

                    // SERIAL is skipped, so the device serial is kept out of the log.
                    if (!field.getName().equalsIgnoreCase("SERIAL")) {
                        crashLog.append(field.getName()).append("=").append(String.valueOf(field.get(null))).append("\n");
                    }
                } catch (SecurityException e) {
                    AppLogger.error(TAG, "an error occured when collect crash info: SecurityException");
                } catch (IllegalArgumentException e) {
                    AppLogger.error(TAG, "an error occured when collect crash info: " + e.toString());
                } catch (IllegalAccessException e) {
                    AppLogger.error(TAG, "an error occured when collect crash info: " + e.toString());
                }
            }
        }
        // timestamp
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss SS");
        Date curDate = new Date(System.currentTimeMillis());
        // Local time zone. "SS" is milliseconds with at least two digits.
        String date = formatter.format(curDate);
        crashLog.append("time").append("=").append(date).append("\n");

        // Records the constant AppBuildInfo4.IS_DEBUG, not the debugMode passed to init.
        crashLog.append("BuildConfig").append("=").append(String.valueOf(AppBuildInfo4.IS_DEBUG)).append("\n");
    }
    /**
     * Build info should be collected or not
     *
     * @return boolean Ture if build info should be collected, false otherwise
     */
    public boolean shouldCollectBuildInfo() {
        // Subclasses can return false to leave out every Build field.
        return true;
    }

    public final void collectStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        try {
            // This prints the whole trace with its causes, and the loop below then prints each
            // cause again as its own trace.
            ex.printStackTrace(printWriter);

            Throwable cause = ex.getCause();

            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
        } finally {
            // Closing in finally still leaves the StringWriter's contents readable below.
            printWriter.close();
        }
        crashLog.append("StackTrace").append("=").append(writer.toString()).append("\n");
    }

    /**
     * Will be called right after an Throwable is handled
     *
     * @param context   The application context
     * @param throwable When occur the Throwable
     */
    public void onCrashHandled(Context context, Throwable throwable) {
    }

    @Override
    public String toString() {
        return crashLog.toString();
    }
}
