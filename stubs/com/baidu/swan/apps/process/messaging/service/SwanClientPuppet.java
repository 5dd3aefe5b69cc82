// Stand-in for the swan SDK's main-process view of one smart-program process (outside code).
package com.baidu.swan.apps.process.messaging.service;

import com.baidu.swan.apps.process.SwanAppProcessInfo;

public class SwanClientPuppet {
    public final SwanAppProcessInfo mProcess;
    private String mAppId;
    private boolean mOnline;
    private boolean mPreloadReady;

    public SwanClientPuppet(SwanAppProcessInfo process) {
        mProcess = process;
    }

    public SwanAppProcessInfo getProcess() {
        return mProcess;
    }

    public String getAppId() {
        return mAppId;
    }

    public SwanClientPuppet setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public boolean hasAppOccupied() {
        return mAppId != null && !mAppId.isEmpty();
    }

    public boolean isProcessOnline() {
        return mOnline;
    }

    public SwanClientPuppet setOnline(boolean online) {
        mOnline = online;
        return this;
    }

    public boolean isPreloadReady() {
        return mPreloadReady;
    }

    public SwanClientPuppet setPreloadReady(boolean ready) {
        mPreloadReady = ready;
        return this;
    }

    @Override
    public String toString() {
        return "SwanClientPuppet{" + mProcess + ", appId=" + mAppId + ", online=" + mOnline + "}";
    }
}
