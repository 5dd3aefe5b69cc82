package com.huawei.fastapp;

/**
 * One row of the mini-program usage history grid: a section header (its type and title) or an
 * app entry (its type and app); the screen counts entries by type (2 recent, 3 all) and reads
 * whether an entry is selected.
 */
public class HistoryItem {
    private final int type;

    private final boolean header;

    private final String title;

    private final AppInfo2 appInfo;

    private boolean selected = false;

    private HistoryItem(int type, boolean header, String title, AppInfo2 appInfo) {
        this.type = type;
        this.header = header;
        this.title = title;
        this.appInfo = appInfo;
    }

    public static HistoryItem createHeader(int type, String title) {
        return new HistoryItem(type, true, title, null);
    }

    public static HistoryItem createItem(int type, AppInfo2 appInfo) {
        return new HistoryItem(type, false, null, appInfo);
    }

    public int getType() {
        return type;
    }

    public boolean isHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }

    public boolean isSelected() {
        return selected;
    }
}
