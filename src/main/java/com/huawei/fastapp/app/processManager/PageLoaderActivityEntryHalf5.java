package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.ProcessResolver;

public class PageLoaderActivityEntryHalf5 extends PageLoaderActivityEntryHalf {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, which then sets up half-screen mode.
        appPackageName = ProcessResolver.process5;
        super.onCreate(savedInstanceState);
    }
}
