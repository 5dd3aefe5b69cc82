package com.huawei.fastapp;

import org.java_websocket.exceptions.InvalidDataException;

public abstract class AbstractWebSocketFrame extends WebSocketFrameBase {
    public AbstractWebSocketFrame(DataType opcode) {
        super(opcode);
    }

    /**
     * Validation is a no-op: frames of this type always pass.
     */
    @Override
    public void validate() throws InvalidDataException {
    }
}
