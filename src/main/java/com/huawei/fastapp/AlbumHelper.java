package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.album.AlbumConfig;

/**
 * Sets the album up once per process (the engine start in FastApplicationInitUnit): its pictures
 * are loaded through Glide, the thumbnail where the file has one, else the file itself.
 */
public final class AlbumHelper {
    private static volatile AlbumConfig albumConfig;

    private AlbumHelper() {
    }

    public static void initAlbum(Context context) {
        if (context == null || albumConfig != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        albumConfig = new AlbumConfig((imageView, albumFile) -> {
            String path = albumFile.getThumbnailPath();
            Glide.with(appContext).load(TextUtils.isEmpty(path) ? albumFile.getPath() : path).into(imageView);
        });
    }

    /**
     * Null until initAlbum has run in this process.
     */
    public static AlbumConfig getAlbumConfig() {
        return albumConfig;
    }
}
