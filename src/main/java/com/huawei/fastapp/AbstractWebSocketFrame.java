/*
 * Base for WebSocket frames built on the library's frame implementation; isValid is overridden so
 * no frame fails validation.
 */
package com.huawei.fastapp;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.FramedataImpl1;

public abstract class AbstractWebSocketFrame extends FramedataImpl1 {
    public AbstractWebSocketFrame(Opcode opcode) {
        super(opcode);
    }

    @Override
    public void isValid() throws InvalidDataException {
    }
}
