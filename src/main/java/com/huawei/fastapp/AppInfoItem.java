package com.huawei.fastapp;

/**
 * The row of the feedback screen's list that shows the app the feedback is about: its name and icon address.
 */
public class AppInfoItem extends ListItem {
    private final String name;

    private final String icon;

    public AppInfoItem(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
