/*
 * Buffers log records on a background handler and writes them to log files in batches. write
 * builds a timestamped record and posts it as message 22 to the handler that ensureHandler
 * installs. The handler caches records and schedules one delayed message 23. On that message, or
 * when the cache grows past the maximum, it formats every cached record with the process name and
 * passes the lines to writeLogs. Until init runs, records are formatted with an empty process name
 * and files use the prefix unknown-process-.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.log.api.FastAppLogApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FastAppLog file writer.
 *
 */
public class LogFileWriter extends LogFileWriter2 {
    /**
     * FastAppLog tag.
     */
    public static final String TAG = "LogFileWriter";

    /**
     * Created eagerly; the handler formats records with the static process name and writes through
     * this instance.
     */
    public static final LogFileWriter instance = new LogFileWriter();
    public static String processName = "";

    public final MessageHandler writeHandler = new MessageHandler() {
        // True while a flush message 23 is pending, so repeated records schedule only one delayed
        // flush.
        private boolean isSchedule = false;
        private final List<LogRecord2> cache = new ArrayList<>();

        private void schedule() {
            if (!isSchedule) {
                isSchedule = true;
                // 23: flush the cached records
                Message msg = LogBackgroundHandler.obtainMessage(23);
                if (msg != null) {
                    LogBackgroundHandler.sendMessageDelayed(msg, LogCore.getFlushDelay());
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.obj instanceof LogRecord2) {
                LogRecord2 logRecord = (LogRecord2) msg.obj;
                cache.add(logRecord);
            }
            // Flushes on message 23 when the cache is non-empty, or on any message once the cache
            // exceeds the maximum. For example, with a maximum of 100 the 101st record is written
            // at once, without waiting for the delay.
            if ((msg.what == 23 && !IoUtils2.isEmpty(cache)) || cache.size() > LogCore.getMaxCacheSize()) {
                StringBuilder logSink = new StringBuilder();
                logSink.append("handle message cache.size:").append(cache.size())
                        .append(",msg.what:").append(msg.what);
                List<String> logRecords = new ArrayList<>();
                for (LogRecord2 record : cache) {
                    logRecords.add(record.format(LogFileWriter.getProcessName()));
                }
                LogFileWriter.getInstance().writeLogs(logRecords);
                // The cache is cleared only after writeLogs has taken the formatted lines, so the
                // same records are not written twice.
                cache.clear();
            }
            if (msg.what == 23) {
                // Clearing the flag here lets the next message 22 schedule a new flush.
                isSchedule = false;
            }
            // 22: a new record was added to the cache
            if (msg.what == 22 && cache.size() > 0) {
                schedule();
            }
        }
    };

    public LogFileWriter() {
        super(LogCore.getFileSizeLimit(), LogCore.getFileCountLimit());
        logSubDir = LogCore.getLogSubDir();
        fileNamePrefix = "unknown-process-";
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * Return the only instance of the log file.
     *
     * @return LogFileWriter instance
     */
    public static LogFileWriter getInstance() {
        return instance;
    }

    /**
     * Release handler.
     */
    public void releaseHandler() {
        LogBackgroundHandler.setLogSink(null);
    }

    /**
     * Initialize the log directories and the file name prefix from the context.
     *
     * @param context context
     */
    public void init(@NonNull Context context) {
        // Colons in the process name become dots and a dash is appended, e.g. app:remote gives the
        // prefix app.remote-.
        processName = IoUtils2.getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = "unknown-process";
        }
        fileNamePrefix = processName;
        if (fileNamePrefix.contains(":")) {
            fileNamePrefix = fileNamePrefix.replace(":", ".");
        }
        fileNamePrefix += "-";
        try {
            // If the canonical path cannot be read, primaryDir keeps its previous value. The same
            // holds for secondaryDir when there is no external files directory or its path fails.
            primaryDir = context.getFilesDir().getCanonicalPath();
        } catch (IOException ignored) {
        }
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return;
        }
        try {
            secondaryDir = externalFilesDir.getCanonicalPath();
        } catch (IOException e) {
        }
    }

    public final void ensureHandler() {
        // An already active sink is kept, so the handler is installed once unless releaseHandler
        // has cleared it.
        if (LogBackgroundHandler.getActiveLogSink() == null) {
            LogBackgroundHandler.setLogSink(writeHandler);
        }
    }

    /**
     * Write records to the cache.
     *
     * @param level log level.
     * @param tag log tag.
     * @param msg log content.
     */
    public void write(int level, String tag, String msg) {
        // Records are dropped while file logging is off, while the log API is not initialized, or
        // when the message is empty.
        if (!LogCore.isFileLogEnabled() || !FastAppLogApi.isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Log messages are written to the cache.
        LogRecord2 logRecord = new LogRecord2(new Date(), Thread.currentThread().getId(),
                level, tag, msg);
        ensureHandler();
        // If no message can be obtained, the record is dropped.
        Message message = LogBackgroundHandler.obtainMessage(22);
        if (message != null) {
            message.obj = logRecord;
            LogBackgroundHandler.sendMessage(message);
        }
    }

    /**
     * Write logs to the cache file.
     *
     * @param records log records to write
     */
    public void writeLogs(@NonNull List<String> records) {
        writeSecondary(records);
        // Secondary files are always written; primary files only when enabled.
        if (LogCore.isPrimaryWriteEnabled()) {
            writePrimary(records);
        }
    }

}
