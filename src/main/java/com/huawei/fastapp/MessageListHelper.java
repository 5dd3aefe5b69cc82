package com.huawei.fastapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of MessageManagerListActivity (MessageItem types: 0 notification, 1 message, 2 group). The app
 * page (pageType 1) lists the apps' notifications; the subscribe page (pageType 0) lists the subscribe messages
 * under one folded group card for the app messages, which shows the newest app message and opens the app page.
 * With no message at all the subscribe page keeps the group card, named after this app, as its entry to the app
 * page.
 */
public final class MessageListHelper {
    public static final int TYPE_NOTIFICATION = 0;

    public static final int TYPE_MESSAGE = 1;

    public static final int TYPE_GROUP = 2;

    private static final int PAGE_TYPE_APP = 1;

    private MessageListHelper() {
    }

    public static List<MessageItem> buildMessageList(List<RpkMessage> messages, int pageType) {
        List<MessageItem> items = new ArrayList<>();
        if (messages == null) {
            return items;
        }
        int type = pageType == PAGE_TYPE_APP ? TYPE_NOTIFICATION : TYPE_MESSAGE;
        for (RpkMessage message : messages) {
            items.add(new MessageItem(type, message));
        }
        return items;
    }

    public static List<MessageItem> buildMessageListWithFirst(List<RpkMessage> messages, RpkMessage firstAppMessage,
        int pageType) {
        List<MessageItem> items = new ArrayList<>();
        items.add(new MessageItem(TYPE_GROUP, firstAppMessage));
        items.addAll(buildMessageList(messages, pageType));
        return items;
    }

    public static List<MessageItem> buildMessageListFromContext(Context context, int pageType) {
        List<MessageItem> items = new ArrayList<>();
        if (pageType == PAGE_TYPE_APP) {
            return items;
        }
        RpkMessage entry = new RpkMessage();
        entry.setRpkName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        entry.setPushTitle("");
        entry.setTime(System.currentTimeMillis());
        items.add(new MessageItem(TYPE_GROUP, entry));
        return items;
    }
}
