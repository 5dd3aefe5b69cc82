/*
 * Mutable holder for one log entry's message, domain, tag, level and optional throwable, with
 * plain getters and setters and no validation.
 */
package com.huawei.fastapp;

/**
 * Define a log object {@link LogRecord3}
 */
public class LogRecord3 {

    public String message;

    public String domain;

    public String tag;

    public String level;

    // Associated throwable information.
    public Throwable throwable;

    /**
     * No message is passed here, so the message is set to "log".
     */
    public LogRecord3(String domain, String level, String tag, Throwable throwable) {
        this.domain = domain;
        this.level = level;
        this.tag = tag;
        this.throwable = throwable;
        this.message = "log";
    }

    /**
     * Sets only the tag and message; domain, level and throwable stay null until their setters are
     * called.
     */
    public LogRecord3(String tag, String msg) {
        this.tag = tag;
        this.message = msg;
    }

    /**
     * Stores every argument as given, including nulls.
     */
    public LogRecord3(String domain, String level, String tag, String msg, Throwable throwable) {
        this.domain = domain;
        this.level = level;
        this.tag = tag;
        this.message = msg;
        this.throwable = throwable;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getTag() {
        return this.tag;
    }

    public String getLevel() {
        return this.level;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
