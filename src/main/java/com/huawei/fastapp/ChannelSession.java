package com.huawei.fastapp;

/**
 * One open message channel between this app and a calling app (ChannelManager's listener and
 * MessageChannelManager receive it): its id, who opened it, the caller's instance, and the ways to
 * answer and to close it.
 */
public interface ChannelSession {
    String getChannelId();

    CallerInfo getCallerInfo();

    InstanceInfo getInstanceInfo();

    void postMessage(ChannelMessage message);

    void close(String reason);
}
