package com.huawei.fastapp.album;

import android.widget.ImageView;

/**
 * Shows an album file's picture in a grid cell of the file picker.
 */
public interface AlbumLoader {
    void load(ImageView imageView, AlbumFile albumFile);
}
