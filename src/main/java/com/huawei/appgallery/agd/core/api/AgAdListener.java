package com.huawei.appgallery.agd.core.api;

/**
 * The base of the ad load listeners: a failed load is reported with its error code.
 */
public abstract class AgAdListener {
    /**
     * Called when no ad could be loaded; does nothing unless a listener overrides it.
     *
     * @param errorCode why the load failed
     */
    public void onAdFailed(int errorCode) {
    }
}
