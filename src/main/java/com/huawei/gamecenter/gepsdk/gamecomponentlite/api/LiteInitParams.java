package com.huawei.gamecenter.gepsdk.gamecomponentlite.api;

import android.content.Context;

/**
 * What the game component is initialised with: the context, the host app id, the analytics URL
 * and service tag, and whether its log is on.
 */
public final class LiteInitParams {
    private Context context;

    private String appId;

    private String haUrl;

    private String serviceTag;

    private String tagPrefix;

    private boolean debug;

    private LiteInitParams() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getHAUrl() {
        return haUrl;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    /**
     * Null unless set: the logger then keeps its default tag.
     */
    public String getTagPrefix() {
        return tagPrefix;
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private final LiteInitParams params = new LiteInitParams();

        public Builder setContext(Context context) {
            params.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setHAUrl(String haUrl) {
            params.haUrl = haUrl;
            return this;
        }

        public Builder setServiceTag(String serviceTag) {
            params.serviceTag = serviceTag;
            return this;
        }

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public LiteInitParams build() {
            return params;
        }
    }
}
