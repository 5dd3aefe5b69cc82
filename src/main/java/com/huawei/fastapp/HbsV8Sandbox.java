package com.huawei.fastapp;

import android.os.RemoteException;

/**
 * The host's handle on the V8 sandbox process (HbsV8SandboxProxy), as the loader uses it: the JS log
 * level of the running app is passed on to the sandbox.
 */
public interface HbsV8Sandbox {
    void setLogLevel(String level) throws RemoteException;
}
