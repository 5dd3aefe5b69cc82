/*
 * Runnable that marks the native side not ready, then calls its exit routine.
 */
package com.cocos.game;

public final class ExitGameTask implements Runnable {
    @Override
    public final void run() {
        JNI.nativeReady = false;
        JNI.nativeExit();
    }
}
