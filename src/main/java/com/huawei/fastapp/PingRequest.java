/*
 * A WebSocket control frame fixed to the PING opcode.
 */
package com.huawei.fastapp;

public class PingRequest extends org.java_websocket.framing.ControlFrame {
    public PingRequest() {
        super(org.java_websocket.enums.Opcode.PING);
    }
}
