package com.huawei.fastapp;

public abstract class AbstractNamedItem implements NamedItem {

    /**
     * Reads GrsUrlManager.getShareUrl() on every call rather than storing it; subclasses get this
     * name unless they override.
     */
    @Override
    public String getName() {
        return GrsUrlManager.getShareUrl();
    }
}
