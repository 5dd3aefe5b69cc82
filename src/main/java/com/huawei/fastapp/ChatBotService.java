package com.huawei.fastapp;

/**
 * The chat-bot session of the running app's process. The loader activity releases it when it is
 * destroyed; nothing in the tree opens a session yet, so release only drops the one held.
 */
public final class ChatBotService {
    private static final ChatBotService INSTANCE = new ChatBotService();

    private volatile Object session;

    private ChatBotService() {
    }

    public static ChatBotService getInstance() {
        return INSTANCE;
    }

    public void release() {
        session = null;
    }
}
