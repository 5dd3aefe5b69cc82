/*
 * Frame of type PONG that can copy its payload from a ping request.
 */
package com.huawei.fastapp;

public class PongFrame extends BaseRequest2 {

    /**
     * request must not be null, because its payload is read here.
     */
    public PongFrame(PingRequest request) {
        super(DataType.PONG);
        setPayload(request.getPayload());
    }

    public PongFrame() {
        super(DataType.PONG);
    }
}
