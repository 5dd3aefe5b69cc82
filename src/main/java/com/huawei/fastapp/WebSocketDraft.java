/*
 * Contract for a WebSocket protocol variant that negotiates an offer string between client and
 * server and processes Framedata. It also supports copy and reset, which produce an instance with
 * fresh state.
 */
package com.huawei.fastapp;

import org.java_websocket.exceptions.InvalidDataException;

public interface WebSocketDraft {
    WebSocketDraft copy();

    boolean acceptOfferAsServer(String offer);

    String getOfferAsClient();

    boolean acceptOfferAsClient(String offer);

    void decodeFrame(org.java_websocket.framing.Framedata frame) throws InvalidDataException;

    String getOfferAsServer();

    void checkFrame(org.java_websocket.framing.Framedata frame) throws InvalidDataException;

    void encodeFrame(org.java_websocket.framing.Framedata frame);

    void reset();

    @Override
    String toString();
}
