package com.huawei.fastapp;

/**
 * What the host app hands in through FastAppConfig.hostAdapter; null parts mean the host adds nothing.
 */
public interface HostAdapter {
    ShortcutGuideAdapter getShortcutGuideAdapter();
}
