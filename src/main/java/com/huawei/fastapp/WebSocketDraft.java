package com.huawei.fastapp;

import org.java_websocket.exceptions.InvalidDataException;

/**
 * Negotiates handshake offers and encodes, decodes and checks frames for one protocol draft.
 */
public interface WebSocketDraft {
    WebSocketDraft copy();

    boolean acceptOfferAsServer(String offer);

    String getOfferAsClient();

    boolean acceptOfferAsClient(String offer);

    void decodeFrame(WebSocketFrame frame) throws InvalidDataException;

    String getOfferAsServer();

    void checkFrame(WebSocketFrame frame) throws InvalidDataException;

    void encodeFrame(WebSocketFrame frame);

    void reset();

    @Override
    String toString();
}
