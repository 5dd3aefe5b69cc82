/*
 * Declares native calls to start and stop the engine, run socket processing, set up classes and
 * set a proxy; all are implemented in native code.
 */
package com.baidu.mapcomplatform.comjni.engine;

import android.content.Context;

public class JNIEngine {
	public static native boolean InitEngine(Context context);
    public static native boolean UnInitEngine();
    public static native boolean StartSocketProc();
    public static native int initClass(Object osysinfo ,int num);
    public static native void SetProxyInfo(String ip, int port);
}
