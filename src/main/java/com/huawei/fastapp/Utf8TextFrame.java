/*
 * Defines a WebSocket text frame. Its validate runs the base frame checks first, then rejects
 * payloads that are not valid UTF-8, using close code 1007.
 */
package com.huawei.fastapp;

import org.java_websocket.exceptions.InvalidDataException;

public class Utf8TextFrame extends AbstractWebSocketFrame {

    public Utf8TextFrame() {
        super(FrameOpcode.TEXT);
    }

    @Override
    public void validate() throws InvalidDataException {
        super.validate();
        if (!Utf8Validator.isValid(getPayloadData())) {
            // 1007 is the WebSocket close code for data that does not match the message type.
            throw new InvalidDataException(1007, "Received text is no valid utf8 string!");
        }
    }
}
