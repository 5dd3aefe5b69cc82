package com.huawei.fastapp.album;

/**
 * The album's settings that the file picker reads while binding its cells: the loader of the
 * pictures.
 */
public final class AlbumConfig {
    private final AlbumLoader albumLoader;

    public AlbumConfig(AlbumLoader albumLoader) {
        this.albumLoader = albumLoader;
    }

    public AlbumLoader getAlbumLoader() {
        return albumLoader;
    }
}
