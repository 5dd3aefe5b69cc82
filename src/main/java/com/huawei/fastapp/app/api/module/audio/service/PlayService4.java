/*
 * Numbered play service subclass whose onCreate only defers to PlayService.
 */
package com.huawei.fastapp.app.api.module.audio.service;

public class PlayService4 extends PlayService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
