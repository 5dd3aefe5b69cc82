/*
 * Sends each log event both to the platform log and to the base logger's own output. write builds
 * the detail text once, prints it through printRecord, which filters by the LogSwitch2 switches
 * and debug mode, and then passes the header plus the same text to output. Construction hands the
 * base class a null first argument and a 1 MiB size.
 */
package com.huawei.fastapp;

import android.util.Log;

public class AndroidLogSink extends BaseLogger2 {

    /**
     * 1024 * 1024 = 1,048,576.
     */
    public static final long LOG_BUFFER_SIZE = 1024 * 1024;

    public AndroidLogSink() {
        super(null, LOG_BUFFER_SIZE);
    }

    @Override
    public boolean isLoggable(String moduleTag, LogLevel5 logLevel) {
        return checkLoggable(moduleTag, logLevel);
    }

    @Override
    public void write(LogEvent logEvent) {
        // An OutOfMemoryError while building or writing the text is caught here, so write does not
        // throw it; only a fixed line goes to the platform log.
        try {
            String message = logEvent.toDetailString();
            printRecord(logEvent.tag, logEvent.level, message);
            output(logEvent.tag, logEvent.level, logEvent.formatHeader() + message);
        } catch (OutOfMemoryError e) {
            Log.e("AndroidLogger", "write error");
        }
    }

    public final boolean isLevelEnabled(LogLevel5 level) {
        // Debug and info also pass in debug mode, while warn and error depend only on the warn
        // switch. Any other value, verbose included, yields false.
        boolean isLevelEnabled = false;

        // level values: 2 verbose, 3 debug, 4 info, 5 warn, 6 error
        switch (level.getValue()) {
            case 3:
                isLevelEnabled = LogSwitch2.isDebugOn() || isDebugMode();
                break;
            case 4:
                isLevelEnabled = LogSwitch2.isInfoOn() || isDebugMode();
                break;
            case 5:
            case 6:
                isLevelEnabled = LogSwitch2.isWarnOn();
                break;
            default:
                break;
        }

        return isLevelEnabled;
    }

    public final void printRecord(
            String tag, LogLevel5 level, String log) {
        if (!isLevelEnabled(level)) {
            return;
        }
        // The platform tag carries the provider prefix, so tag "net" becomes the prefix followed
        // by ".net".
        tag = LogTagProvider.getPrefix() + "." + tag;
        switch (level.getValue()) {
            case 2:
                Log.v(tag, log);
                break;
            case 3:
                Log.d(tag, log);
                break;
            case 4:
                Log.i(tag, log);
                break;
            case 5:
                Log.w(tag, log);
                break;
            case 6:
                Log.e(tag, log);
                break;
            default:
                Log.w(tag, "[" + level.toString() + "] " + log);
                break;
        }
    }

}
