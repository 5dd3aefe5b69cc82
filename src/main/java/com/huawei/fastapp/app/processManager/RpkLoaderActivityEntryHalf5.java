/*
 * Half-screen variant of RpkLoaderActivityEntry5. Half-screen setup and receiver registration
 * precede the parent's onCreate, onHalfScreenCreated follows it even if the parent finished on a
 * bad intent, and the release precedes onDestroy.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.app.management.helper.HalfScreenManager;

public class RpkLoaderActivityEntryHalf5 extends RpkLoaderActivityEntry5 {
    @Override
    public boolean actionButton() {
        HalfScreenManager manager = HalfScreenManager.getInstance();
        // A null manager only skips the hand-off; super.actionButton still decides the result.
        if (manager != null){
            manager.handleAction(halfScreenFragment);
        }
        return super.actionButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initHalfScreen();
        registerHalfScreenReceiver();
        super.onCreate(savedInstanceState);
        onHalfScreenCreated();
    }

    @Override
    public void onDestroy() {
        releaseHalfScreen();
        super.onDestroy();
    }
}
