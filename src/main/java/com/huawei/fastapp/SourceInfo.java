package com.huawei.fastapp;

/**
 * Where the running game was opened from, as the host sets it in AppEnvironment; reported as "source"
 * in the game's operation reports (GesOperReportImpl).
 */
public class SourceInfo {
    private final String source;

    public SourceInfo(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
