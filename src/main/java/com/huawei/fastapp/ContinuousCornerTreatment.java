/*
 * A WebSocket frame fixed to the CONTINUOUS opcode.
 */
package com.huawei.fastapp;

public class ContinuousCornerTreatment extends AbstractWebSocketFrame {
    public ContinuousCornerTreatment() {
        super(org.java_websocket.enums.Opcode.CONTINUOUS);
    }
}
