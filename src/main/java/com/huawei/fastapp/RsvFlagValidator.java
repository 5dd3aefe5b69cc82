/*
 * Rejects received frames whose reserved RSV bits are set where the frame type does not allow
 * them, throwing InvalidFrameException with all three flags.
 */
package com.huawei.fastapp;

import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.InvalidFrameException;

/**
 * 检测收到的帧的RSV标志位是否合法
 */
public abstract class RsvFlagValidator extends WebSocketExtension {

    @Override
    public void validateFrame(WebSocketFrame frame) throws InvalidDataException {
        // AbstractWebSocketFrame instances may carry RSV1 but not RSV2 or RSV3.
        if (frame instanceof AbstractWebSocketFrame && (frame.isRsv2() || frame.isRsv3())) {
            throw new InvalidFrameException("bad rsv RSV1: " + frame.isRsv1() + " RSV2: " + frame.isRsv2() + " RSV3: " + frame.isRsv3());
        }
        // BaseRequest2 frames may carry no RSV bit at all. Frames of any other type pass
        // unchecked.
        if (frame instanceof BaseRequest2 && (frame.isRsv1() || frame.isRsv2() || frame.isRsv3())) {
            throw new InvalidFrameException("bad rsv RSV1: " + frame.isRsv1() + " RSV2: " + frame.isRsv2() + " RSV3: " + frame.isRsv3());
        }
    }
}
