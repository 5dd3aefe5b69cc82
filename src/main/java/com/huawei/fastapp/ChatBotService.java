package com.huawei.fastapp;

/**
 * The chat-bot service of the running app's process. The loader activity releases it when it is
 * destroyed; nothing in the tree opens a chat-bot session, so there is nothing held to drop yet.
 */
public final class ChatBotService {
    private static final ChatBotService INSTANCE = new ChatBotService();

    private ChatBotService() {
    }

    public static ChatBotService getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
