/*
 * Pairs register and release calls with an availability query.
 */
package com.huawei.fastapp.api.module.websocket;

public interface SocketNumEvent {
    public void register();
    public void release();
    public boolean isAvailable();
}
