/*
 * Captures when and where a log call happened and renders it as a bracketed header followed by a
 * message body. The constructor records the time, thread id, pid, and the file and line of the
 * stack frame at the given offset. p appends message text or a throwable's stack trace to a
 * buffer. head, body and toString format these values on demand, as "[time level/module/tag
 * pid:tid file:line]" followed by a space and the buffered text.
 */
package com.huawei.appgallery.log.impl;

import android.util.Log;

import com.huawei.appgallery.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogLineBuilder {
    private String filename;
    private int lineNum;
    private String moduleInfo = null;
    private String tagInfo = "";
    private int levelInfo = 0;
    private long timeInfo = 0L;
    private long threadId = 0L;
    private int pidInfo;
    private int methodOffset = 0;
    private final StringBuilder buffer = new StringBuilder();

    /**
     * 构造方法。
     *
     * @param methodOffset 堆栈跟踪的偏移位置
     * @param moduleInfo 日志所属模块名称
     * @param levelInfo 日志级别
     * @param tagInfo 日志标签
     */
    public LogLineBuilder(int methodOffset, String moduleInfo, int levelInfo, String tagInfo) {
        super();
        this.methodOffset = methodOffset;
        this.moduleInfo = moduleInfo;
        this.levelInfo = levelInfo;
        if (tagInfo != null) {
            this.tagInfo = tagInfo;
        }
        // Capture happens at construction, so the timestamp and call site reflect when the builder
        // was made, not when head is formatted.
        this.build();
    }

    private LogLineBuilder build() {
        timeInfo = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        threadId = currentThread.getId();
        pidInfo = android.os.Process.myPid();

        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        final int stackIndex = methodOffset;
        // If the trace has no frame at the offset, filename stays null and lineNum 0, and the
        // header shows "null:0".
        if (stackTrace.length > stackIndex) {
            StackTraceElement stackTraceElement = stackTrace[stackIndex];
            filename = stackTraceElement.getFileName();
            lineNum = stackTraceElement.getLineNumber();
        }

        return this;
    }

    /**
     * 获取记录的主体数据。
     */
    public String body() {
        StringBuilder builder = new StringBuilder();
        this.body(builder);
        return builder.toString();
    }

    /**
     * 获取记录的头部数据。
     */
    public String head() {
        StringBuilder builder = new StringBuilder();
        this.head(builder);
        return builder.toString();
    }

    /**
     * 追记消息主体。
     *
     * @param text 要追记的文本
     * @param <T> 要追记的文本的数据类型
     */
    public <T> LogLineBuilder p(T text) {
        // Chars and other non-Throwable values, including null, are appended in their string form;
        // p('\n') lands here.
        buffer.append(text);
        return this;
    }

    /**
     * 转换成字符串表示。
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        this.head(builder);
        this.body(builder);
        return builder.toString();
    }

    /**
     * 追记异常/错误信息。
     *
     * @param throwable 异常/错误信息
     * @return 日志主体
     */
    public LogLineBuilder p(Throwable throwable) {
        if (throwable != null) {
            // A newline separates the trace from earlier text; a null throwable adds nothing.
            p('\n').p(Log.getStackTraceString(throwable));
        }
        return this;
    }

    private StringBuilder body(StringBuilder builder) {
        // The body always starts with a space, so an empty buffer still yields " ".
        builder.append(' ').append(buffer.toString());
        return builder;
    }

    private StringBuilder head(StringBuilder builder) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        builder.append('[');
        builder.append(sdf.format(timeInfo));
        String levelName = LogLevel.priorityToString(levelInfo);
        // With module net, tag Http, pid 100, thread 2 and frame Foo.java:42, the part after the
        // level name reads "/net/Http 100:2 Foo.java:42]"; a null module is shown as "null".
        builder.append(' ').append(levelName).append('/').append(moduleInfo).append('/').append(tagInfo);
        builder.append(' ').append(pidInfo).append(':').append(threadId);
        builder.append(' ').append(filename).append(':').append(lineNum);
        builder.append(']');
        return builder;
    }
}
