package com.huawei.ascf.testing;

import com.huawei.ascf.framework.jni.bridge.AscfQABridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the JS engine's array-buffer natives (libascfv8lib, built for Android devices, which the JVM host
 * can't load): the buffers that pass between scripts and the API layer by address are kept in memory, each under an
 * address of its own, so that an address handed out (getBytesAddress, mmapFile) reads back (addressToBytes) as the
 * same bytes.
 */
@Implements(value = AscfQABridge.class, isInAndroidSdk = false)
public class ShadowAscfQABridge {
    private static final Map<String, ByteBuffer> BUFFERS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_ADDRESS = new AtomicLong();

    /**
     * The engine's library is not loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        BUFFERS.clear();
    }

    @Implementation
    protected static String getBytesAddress(byte[] bytes) {
        return hold(ByteBuffer.wrap(bytes.clone()));
    }

    @Implementation
    protected static ByteBuffer addressToBytes(String address) {
        ByteBuffer buffer = address == null ? null : BUFFERS.get(address);
        return buffer == null ? null : buffer.duplicate();
    }

    /**
     * The file's bytes from offset, len of them; null when the file can't be read there.
     */
    @Implementation
    protected static String mmapFile(String filePath, long offset, long len) {
        try (FileChannel channel = FileChannel.open(Paths.get(filePath))) {
            return hold(channel.map(FileChannel.MapMode.READ_ONLY, offset, len));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String hold(ByteBuffer buffer) {
        String address = "arraybuffer:" + NEXT_ADDRESS.incrementAndGet();
        BUFFERS.put(address, buffer);
        return address;
    }
}
