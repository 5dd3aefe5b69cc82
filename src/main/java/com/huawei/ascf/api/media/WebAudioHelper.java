/*
 * Holds one process-wide audio buffer address and turns it into bytes through the native bridge;
 * the setter and getters share that static field without synchronization.
 */
package com.huawei.ascf.api.media;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;

import java.nio.ByteBuffer;

public class WebAudioHelper {
    private static String bufferAddress;

    public static String getBufferAddress() {
        return bufferAddress;
    }

    public static byte[] getAudioBytes() {
        if (bufferAddress == null) {
            AscfTrace.e("WebAudioHelper", "getAudioByte is null");
            return null;
        }
        ByteBuffer byteBuffer = AscfQABridge.addressToBytes(bufferAddress);
        if (byteBuffer == null) {
            AscfTrace.e("WebAudioHelper", "webAudio AudioBuffer is null");
            return null;
        }
        byte[] audioBuffer;
        // When the buffer has an accessible backing array, that whole array is returned without
        // copying; otherwise the remaining bytes are copied into a new array.
        if (byteBuffer.hasArray()) {
            audioBuffer = byteBuffer.array();
        } else {
            audioBuffer = new byte[byteBuffer.remaining()];
            byteBuffer.get(audioBuffer);
        }
        return audioBuffer;
    }

    public static void setBufferAddress(String address) {
        WebAudioHelper.bufferAddress = address;
    }
}
