/*
 * A mutable holder for a log target's tag, file path, append mode, enabled flag and open
 * BufferedWriter, with getters and setters. The no-argument constructor leaves enabled true and
 * the other fields at their defaults. The full constructor sets all five fields.
 */
package com.huawei.fastapp;

import java.io.BufferedWriter;

public class LogConfig2 {
    public String tag;
    public String path;
    public boolean enabled = true;
    public boolean append;
    public BufferedWriter writer;

    public LogConfig2() {
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public BufferedWriter getWriter() {
        return writer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAppend() {
        return append;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public void setWriter(BufferedWriter writer) {
        this.writer = writer;
    }


    /**
     * The parameter order is tag, path, append, enabled, writer, so append comes before enabled.
     */
    public LogConfig2(String tag, String path, boolean append, boolean enabled, BufferedWriter writer) {
        this.tag = tag;
        this.path = path;
        this.append = append;
        this.enabled = enabled;
        this.writer = writer;
    }
}
