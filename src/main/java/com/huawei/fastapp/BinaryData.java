package com.huawei.fastapp;

/**
 * Frame data of the binary type.
 */
public class BinaryData extends AbstractWebSocketFrame {
    /**
     * The frame type is fixed at construction; nothing here changes it.
     */
    public BinaryData() {
        super(org.java_websocket.enums.Opcode.BINARY);
    }
}
