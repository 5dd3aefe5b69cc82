package com.huawei.fastapp;

/**
 * The album pickers' result callback under another name: see
 * {@link com.huawei.fastapp.album.AlbumCallback}.
 *
 * @param <T> what is handed back
 */
public interface AlbumCallback<T> extends com.huawei.fastapp.album.AlbumCallback<T> {
}
