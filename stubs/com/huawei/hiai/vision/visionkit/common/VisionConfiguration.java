// Stand-in for the vision kit's base configuration: the client fields every request carries.
package com.huawei.hiai.vision.visionkit.common;

import android.os.Bundle;

public class VisionConfiguration {
    public static final int MODE_IN = 0;

    public static final int MODE_OUT = 1;

    private final int mAppType;

    private final int mProcessMode;

    private final String mClientPkgName;

    private final int mClientState;

    private final String mClientVersion;

    protected VisionConfiguration(Builder<?> builder) {
        mAppType = builder.mAppType;
        mProcessMode = builder.mProcessMode;
        mClientPkgName = builder.mClientPkgName;
        mClientState = builder.mClientState;
        mClientVersion = builder.mClientVersion;
    }

    public int getAppType() {
        return mAppType;
    }

    public int getProcessMode() {
        return mProcessMode;
    }

    public String getClientPkgName() {
        return mClientPkgName;
    }

    public int getClientState() {
        return mClientState;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public Bundle getParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("app_type", mAppType);
        bundle.putInt("process_mode", mProcessMode);
        bundle.putString("client_pkg_name", mClientPkgName);
        bundle.putInt("client_state", mClientState);
        bundle.putString("client_version", mClientVersion);
        return bundle;
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected int mAppType;

        protected int mProcessMode = MODE_OUT;

        protected String mClientPkgName;

        protected int mClientState;

        protected String mClientVersion;

        public T setAppType(int appType) {
            mAppType = appType;
            return self();
        }

        public T setProcessMode(int processMode) {
            mProcessMode = processMode;
            return self();
        }

        public T setClientPkgName(String clientPkgName) {
            mClientPkgName = clientPkgName;
            return self();
        }

        public T setClientState(int clientState) {
            mClientState = clientState;
            return self();
        }

        public T setClientVersion(String clientVersion) {
            mClientVersion = clientVersion;
            return self();
        }

        protected abstract T self();
    }
}
