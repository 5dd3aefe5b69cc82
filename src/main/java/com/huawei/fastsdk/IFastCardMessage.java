package com.huawei.fastsdk;

/**
 * Receives messages sent by a card as plain strings.
 */
public interface IFastCardMessage {

    /**
     * The card sends a notification
     *
     * @param msg message
     */
    void ondCardMessage(String msg);
}
