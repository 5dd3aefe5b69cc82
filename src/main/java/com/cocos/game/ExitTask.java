/*
 * Marks the native side not ready, then asks it to exit; exitGame queues it.
 */
package com.cocos.game;

public final class ExitTask implements Runnable {
    @Override
    public final void run() {
        JNI.nativeReady = false;

        JNI.nativeExit();
    }
}
