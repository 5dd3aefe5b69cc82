/*
 * Base class for the half-screen page loader activities. It turns half-screen mode on and
 * registers its receiver before the superclass creates the page, and releases the half-screen
 * state before the superclass tears down.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.app.PageLoaderActivity;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;

public class PageLoaderActivityEntryHalf extends PageLoaderActivity {
    @Override
    public boolean actionButton() {
        // The half-screen fragment goes to the HalfScreenManager singleton first; the returned
        // value is the superclass's.
        HalfScreenManager.getInstance().handleAction(halfScreenFragment);
        return super.actionButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHalfScreen(true);
        registerHalfScreenReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        releaseHalfScreen();
        super.onDestroy();
    }
}
