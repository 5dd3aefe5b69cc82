/*
 * Buffers trace log lines and writes them in batches through TraceFileProcessor, configured with a
 * 1 MiB size and a count of two. log builds an entry with the time, thread id and submodule and
 * sends it through the shared TraceDispatcher to a handler installed on first use. The handler
 * collects entries and writes the whole batch once more than ten are held, or when a delayed flush
 * message fires two seconds after entries began arriving. At most one delayed flush is pending at
 * a time. Calling init before logging gives file names and the directory the process name.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 存储各模块产生的streamlog
 *
 */

public class TraceLogWriter extends TraceFileProcessor {

    public static final String TAG = "TraceFileWriter";

    /**
     * Static and shared. It stays empty until init runs, so entries formatted before then receive
     * an empty name.
     */
    public static String processName = "";

    /**
     * The cache is written when it holds more than this, so the eleventh entry triggers a write.
     */
    public static final int MAX_CACHE_SIZE = 10;

    public static final int MAX_FILE_COUNT = 2;

    public static final long MAX_FILE_SIZE = 1024 * 1024;

    public static final int FLUSH_DELAY_MS = 2000;

    public static final String TRACE_DIR_NAME = "trace";

    public static final TraceLogWriter INSTANCE = new TraceLogWriter();

    /**
     * 新trace到达标志
     */
    private static final int MSG_FORCE_FLUSH_FLAG = 666;
    /**
     * 定时刷数据标志
     */
    private static final int MSG_FLUSH_FLAG = 888;

    /**
     * 单例获取TraceFileWriter
     */
    public static TraceLogWriter getInstance() {
        return INSTANCE;
    }

    public TraceLogWriter() {
        super(MAX_FILE_SIZE, MAX_FILE_COUNT);
        this.subDir = TRACE_DIR_NAME;
        // Used until init replaces the prefix with the process name.
        this.filePrefix = "unknown-process-";
    }

    /**
     * 初始化进程名和日志目录
     *
     * @param context 全局context
     */
    public void init(@NonNull Context context) {
        processName = IoUtils2.getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = "unknown-process";
        }

        //日志文件名里不能带":", 所以替换一下
        this.filePrefix = processName;
        // Example: a process named app:remote gives the prefix app.remote- for its files.
        if (this.filePrefix.contains(":")) {
            this.filePrefix = this.filePrefix.replace(":", ".");
        }
        this.filePrefix = this.filePrefix + "-";

        try {
            // Logs go under the app's private files directory, in fastappEngineLog.
            this.baseDir = context.getFilesDir().getCanonicalPath() + "/fastappEngineLog";
        } catch (IOException e) {
            // 保留原有目录
        }
    }

    // 异步缓存的trace，对缓存个数进行限制，防止占用过多内存
    public final MessageHandler handler = new MessageHandler() {
        // Entries waiting to be written. It is cleared after each batch write.
        public final List<TraceEntry> cache = new ArrayList<>();

        // True while a delayed flush message is pending, so only one is queued. It is reset when
        // that message arrives.
        public boolean scheduled = false;

        private void scheduleFlush() {
            // 定时flush,防止小于flush条件的debug日志没法写入文件
            if (!scheduled) {
                scheduled = true;
                Message message = TraceDispatcher.obtainMessage(MSG_FLUSH_FLAG);
                // When obtainMessage returns null, no delayed message is sent.
                if (message != null) {
                    TraceDispatcher.sendMessageDelayed(message, FLUSH_DELAY_MS);
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Entries arrive in msg.obj on force messages. Flush messages carry no entry.
            if (msg.obj instanceof TraceEntry) {
                TraceEntry traceLog = (TraceEntry) msg.obj;
                cache.add(traceLog);
                LogCore.ensureInit();
                //重复
                traceLog.format(TraceLogWriter.getProcessName());
            }

            //定时刷OR缓存满，行为一致
            if (msg.what == MSG_FLUSH_FLAG && !IoUtils2.isEmpty(cache) || cache.size() > MAX_CACHE_SIZE) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("handle message cache.size:").append(cache.size())
                        .append(",msg.what:").append(msg.what);
                List<String> writeLogs = new ArrayList<>();
                for (TraceEntry traceCacheLog : cache) {
                    // Each entry is formatted with the current process name, and the whole batch
                    // goes to the writer in one call.
                    writeLogs.add(traceCacheLog.format(TraceLogWriter.getProcessName()));
                }
                TraceLogWriter.getInstance().writeCache(writeLogs);
                cache.clear();
            }

            // A flush message clears the pending mark whether or not anything was written, so the
            // next arriving entry can schedule another flush.
            if (msg.what == MSG_FLUSH_FLAG) {
                scheduled = false;
            } else if (msg.what == MSG_FORCE_FLUSH_FLAG && cache.size() > 0) {
                // 有数据到来时才安排定时刷数据，减少不刷数据且不刷数据时的延迟消息
                scheduleFlush();
            }
        }
    };

    public static String getProcessName() {
        return processName;
    }

    public final void ensureHandler() {
        // Installs this handler only when the dispatcher has none, so a handler set earlier is
        // kept.
        if (TraceDispatcher.getHandler() == null) {
            TraceDispatcher.setHandler(handler);
        }
    }

    /**
     * handler使用
     *
     * @param logs 本次要存储的日志
     */
    public void writeCache(@NonNull List<String> logs) {
        writeLogs(logs);
    }


    public void log(String subModule, String logStr) {
        // Returns without work when tracing is off, or below when the text is null or empty.
        if (!TraceManager.isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(logStr)) {
            return;
        }
        // The time and thread id are captured at the caller, not when the handler later processes
        // the entry.
        TraceEntry traceContentLog = new TraceEntry(new Date(),
                Thread.currentThread().getId(), subModule, logStr);
        ensureHandler();
        Message msg = TraceDispatcher.obtainMessage(MSG_FORCE_FLUSH_FLAG);
        // When no message can be obtained, the entry is dropped.
        if (msg != null) {
            msg.obj = traceContentLog;
            TraceDispatcher.sendMessage(msg);
        }
    }
}
