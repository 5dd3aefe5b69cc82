package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Registers listeners for picture-in-picture mode changes.
 */
public interface PipModeChangeListeners {
    /**
     * Adds a listener for picture-in-picture mode changes.
     * @param consumer listener to add
     */
    void addOnPictureInPictureModeChangedListener(@NonNull ValueConsumer<androidx.core.app.PictureInPictureModeChangedInfo> consumer);

    /**
     * Removes a listener for picture-in-picture mode changes.
     * @param listener listener to remove
     */
    void removeOnPictureInPictureModeChangedListener(@NonNull ValueConsumer<androidx.core.app.PictureInPictureModeChangedInfo> listener);
}
