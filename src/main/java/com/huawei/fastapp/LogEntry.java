/*
 * Mutable holder for one log record: tag, category, message, detail text and an optional
 * Throwable. Every field is public and is also exposed through a getter and a setter.
 */
package com.huawei.fastapp;

/**
 * For log entry
 */
public class LogEntry {
    public String tag;

    public String category;

    public String message;

    public String detail;

    public Throwable cause;

    public String getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public String getDetail() {
        return detail;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * Leaves message, detail and cause null.
     */
    public LogEntry(String tag, String category) {
        this.tag = tag;
        this.category = category;
    }

    public LogEntry(String message, String detail, String tag, String category, Throwable cause) {
        this.message = message;
        this.detail = detail;
        this.tag = tag;
        this.category = category;
        this.cause = cause;
    }

    /**
     * Without an explicit category, this constructor sets the category to "log"; the other
     * constructors take it from the caller.
     */
    public LogEntry(String message, String detail, String tag, Throwable cause) {
        this.message = message;
        this.detail = detail;
        this.tag = tag;
        this.cause = cause;
        category = "log";
    }
}
