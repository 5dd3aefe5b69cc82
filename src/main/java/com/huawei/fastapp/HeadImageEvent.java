package com.huawei.fastapp;

/**
 * Asks the activity's head-image area to show an image: the kind of event and the image's URL.
 */
public class HeadImageEvent {
    private final int type;

    private final String imageUrl;

    public HeadImageEvent(int type, String imageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
