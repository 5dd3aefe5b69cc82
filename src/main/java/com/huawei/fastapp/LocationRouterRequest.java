/*
 * Holds a pending intent and a router callback together as one mutable request; the fields are
 * public, so callers can change them without going through the setters.
 */
package com.huawei.fastapp;

import android.app.PendingIntent;

import com.huawei.location.router.interfaces.IRouterCallback;

public class LocationRouterRequest {
    public PendingIntent pendingIntent;
    public IRouterCallback routerCallback;

    public final IRouterCallback getRouterCallback() {
        return this.routerCallback;
    }

    public final PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    public final void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public final void setRouterCallback(IRouterCallback router) {
        this.routerCallback = router;
    }
}
