/*
 * Holds a log message pattern with its placeholder arguments and an optional throwable, all set
 * once in the constructor and read through getters.
 */
package com.huawei.fastapp;

/**
 * 封装日志对象.
 *
 */
public class LogMessage {
    /**
     * Empty message.
     */
    public static LogMessage EMPTY = new LogMessage(null);

    /**
     * 参数化message, 字符串可包含类似{}内容.
     */
    public final String message;

    /**
     * args 参数, 针对{}内容的替换.
     */
    public final Object[] args;

    /**
     * throwable.
     */
    public final Throwable throwable;

    /**
     * Creates a message with no arguments and no throwable; EMPTY is built this way with a null
     * message.
     */
    public LogMessage(String message){
        this(message, null, null);
    }

    public LogMessage(String message, Object[] args, Throwable throwable){
        this.message = message;
        this.throwable = throwable;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
