package com.huawei.fastapp;

/**
 * A connection to one site, identified by getSiteName and getSiteId. parseCode turns a string
 * error code into an int.
 */
public interface SiteConnection {

    int parseCode(String errorCode);
    boolean canOpen(SiteRequest request);
    void open(SiteRequest request, SiteCallback callback);
    boolean isReady();
    boolean isConnected();
    void setStatusListener(SiteCallback siteCallback);
    String getSiteName();
    int getSiteId();
    void setCallback(ConnectionListener connectionListener);
    void release();
}
