/*
 * Keeps a context and hands out a new MultiFilePickerBuilder bound to it on every createBuilder
 * call.
 */
package com.huawei.fastapp.album.app.multifile;

import android.content.Context;

/**
 * MultiFilePickerFactory
 */
public class MultiFilePickerFactory {
    private Context context;

    public MultiFilePickerFactory(Context context) {
        this.context = context;
    }

    public MultiFilePickerBuilder createBuilder() {
        return new MultiFilePickerBuilder(context);
    }
}
