package com.huawei.fastapp;

/**
 * One row of the message box list: its row type (0 notification, 1 message, 2 group, as
 * MessageManagerListAdapter maps them to view types) and the message it shows.
 */
public class MessageItem {
    private final int type;

    private final RpkMessage message;

    public MessageItem(int type, RpkMessage message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public RpkMessage getMessage() {
        return message;
    }
}
