package com.huawei.fastapp;

/**
 * Who opened a message channel: the calling package, and the sender and sender name that
 * ChannelManager.SenderFilter matches.
 */
public class CallerInfo {
    private final String packageName;

    private final String sender;

    private final String senderName;

    public CallerInfo(String packageName, String sender, String senderName) {
        this.packageName = packageName;
        this.sender = sender;
        this.senderName = senderName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }
}
