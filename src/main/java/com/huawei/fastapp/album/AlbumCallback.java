package com.huawei.fastapp.album;

import androidx.annotation.NonNull;

/**
 * Receives what a picker screen hands back: the picked item(s), or a cancel message.
 *
 * @param <T> what is handed back
 */
public interface AlbumCallback<T> {
    void onAction(@NonNull T result);

    /**
     * The same delivery under the name the file picker calls.
     */
    default void onResult(@NonNull T result) {
        onAction(result);
    }
}
