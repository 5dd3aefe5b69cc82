package com.syvonix.lib.applet.ipc;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/** The picture an applet process takes for the main process; null when there is none. */
public interface AppletBitmapCallback extends IInterface {

    void onResult(Bitmap bitmap) throws RemoteException;
}
