/*
 * Builds Album.camera capture wrappers for images or videos from the stored context. The contract
 * methods return the same wrappers as plain Objects, because the raw contract leaves Image and
 * Video unbound.
 */
package com.huawei.fastapp.album.api.provider;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * media factory
 */
public class MediaFactory implements MediaFactoryContract {
    private Context context;

    public MediaFactory(Context context) {
        this.context = context;
    }

    public Album.CaptureWrapper newImageProvider(){
        return Album.camera(context).image();
    }

    public Album.CaptureWrapper newVideoProvider(){
        return Album.camera(context).video();
    }

    @Override
    public Object createImageProvider() {
        return newImageProvider();
    }

    @Override
    public Object createVideoProvider() {
        return newVideoProvider();
    }
}
