/*
 * Contract for a connection to a site with a name and id. It checks and opens GrsRequest calls,
 * reports readiness and connection state, and is released when done.
 */
package com.huawei.fastapp;

public interface SiteConnection {

    int parseCode(String errorCode);
    boolean canOpen(GrsRequest request);
    void open(GrsRequest request, GrsCallback callback);
    boolean isReady();
    boolean isConnected();
    void setStatusListener(GrsCallback siteCallback);
    String getSiteName();
    int getSiteId();
    void setCallback(ConnectionListener connectionListener);
    void release();
}
