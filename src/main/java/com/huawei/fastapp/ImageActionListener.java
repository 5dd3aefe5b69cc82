package com.huawei.fastapp;

/**
 * What the picture viewer does with a page: a long press offers the picture's actions, a tap leaves the viewer.
 */
public interface ImageActionListener {
    void showImageActions(int position, String url);

    void exitViewer(int position, String path);
}
