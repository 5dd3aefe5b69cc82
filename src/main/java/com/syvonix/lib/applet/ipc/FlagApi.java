package com.syvonix.lib.applet.ipc;

import android.graphics.Bitmap;

/**
 * The applet IPC layer's bitmap callback type.
 */
public interface FlagApi {

    /**
     * Receives the one bitmap a call made in another process returns; null when there is none.
     */
    abstract class AppletIpcBitmapCallback {
        public abstract void onResult(Bitmap bitmap);
    }
}
