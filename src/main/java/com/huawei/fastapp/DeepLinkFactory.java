package com.huawei.fastapp;

/**
 * The share URL hook (FastAppConfig.setShareUrlHook): the URL a share of a hosted app carries, per share target.
 */
public interface DeepLinkFactory {
    String getShareUrl(String packageName);

    String getFriendShareUrl(String packageName);

    String getTimelineShareUrl(String packageName);
}
