package com.huawei.fastapp;

/**
 * The host's GRS processor, which FastApplication hands to ServiceHolder: its address lookups are
 * GrsProcessor's. As a connection it has fixed results: open and setStatusListener report success at
 * once; canOpen and isReady are always true, isConnected always false, and the site name is null.
 */
public class FastAppGrsProcessor extends GrsProcessor {

    public static final String TAG = "FastAppServerGrsProcessor";

    @Override
    public int getSiteId() {
        return 0;
    }

    @Override
    public String getSiteName() {
        return null;
    }

    @Override
    public boolean canOpen(GrsRequest grsParam) {
        return true;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void open(GrsRequest grsParam, GrsCallback iGrsResult) {
        iGrsResult.onSuccess();
    }

    @Override
    public void setCallback(ConnectionListener iGrsResultV2) {

    }

    @Override
    public void setStatusListener(GrsCallback iGrsResult) {
        iGrsResult.onSuccess();
    }

    @Override
    public void release() {

    }

    @Override
    public int parseCode(String result) {
        return 0;
    }
}
