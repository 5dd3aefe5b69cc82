/*
 * Holds a title plus image URL and label lists; both lists start as empty ArrayLists, so the
 * getters return null only if the public fields are reassigned.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class ImageTextInfo {

    public String title;
    public List<String> imageUrls = new ArrayList<>();
    public List<String> labels = new ArrayList<>();

    public List<String> getLabels() {
        return labels;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
