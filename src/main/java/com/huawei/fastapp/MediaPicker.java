package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Every method returns void, so results reach the caller only through the JSCallback passed in.
 * The two takeVideo overloads differ only by an options object whose type is left open.
 */
public interface MediaPicker {

    /**
     * Take photo by the camera.
     *
     * @param pickCallback Result of take photo.
     */
    void takePhoto(final JSCallback pickCallback);

    /**
     *
     * Pick Image
     *
     * @param pickCallback Result of pick file
     */
    void pickImage(final JSCallback pickCallback);

    /**
     * pick Video file.
     *
     * @param pickCallback Result of each pick file
     */
    void pickVideo(final JSCallback pickCallback);

    /**
     * Take video from the camera.
     *
     * @param pickCallback Result of take video
     */
    void takeVideo(final JSCallback pickCallback);

    /**
     * Take video from the camera.
     *
     * @param options Options of take video
     * @param pickCallback Result of take video
     */
    void takeVideo(final Object options, final JSCallback pickCallback);

    /**
     * Save to photos album.
     *
     * @param params Parameter of fastapp
     * @param pickCallback Result of each pick file
     */
    void saveToPhotosAlbum(final Object params, final JSCallback pickCallback);

    /**
     * pickFile from file System of system.
     *
     * @param pickCallback Result of pick file
     */
    void pickFile(final JSCallback pickCallback);
}
