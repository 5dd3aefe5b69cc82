package com.huawei.fastapp;

import android.content.Context;

/**
 * A share channel (WeChat, "more"): its name, whether its app is there, and the release when the share screen ends.
 */
public abstract class AbstractNamedItem implements NamedItem {
    public abstract String getChannelName();

    public abstract boolean isAppInstalled(Context context);

    public abstract void onDestroy();

    /**
     * Reads GrsUrlManager.getShareUrl() on every call rather than storing it; subclasses get this
     * name unless they override.
     */
    @Override
    public String getName() {
        return GrsUrlManager.getShareUrl();
    }
}
