package com.huawei.fastapp;

/**
 * A tab's position and the URL of its header image, as handed on while the tabs are swiped.
 */
public class TabHeaderInfo {
    private final int position;

    private final String imageUrl;

    public TabHeaderInfo(int position, String imageUrl) {
        this.position = position;
        this.imageUrl = imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
