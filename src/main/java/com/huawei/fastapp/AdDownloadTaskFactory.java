/*
 * Supplies a new AdDownloadTask bound to the given context each time create is called, as this
 * provider's FastAppAdController.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.ad.AdDownloadTask;

/**
 * Service provider for download ad fastapp.
 */
public class AdDownloadTaskFactory extends ServiceProvider {
    @Override
    public FastAppAdController create(Context context) {
        return new AdDownloadTask(context);
    }
}
