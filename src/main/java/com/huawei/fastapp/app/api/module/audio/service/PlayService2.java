/*
 * Numbered play service subclass whose onDestroy only defers to PlayService.
 */
package com.huawei.fastapp.app.api.module.audio.service;

public class PlayService2 extends PlayService {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
