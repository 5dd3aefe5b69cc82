/*
 * Exercises SharedInputStream.get, which wraps a source stream for a reader and hands a second
 * stream to a callback that copies what is read. The callbacks copy with the same readAll loop as
 * the test. Latches let the test wait for the copying callback, and timeouts keep a hang from
 * blocking the suite.
 */
package com.baidu.swan.apps.core.streamload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A resource read from disk while a copy of what is read goes to the memory cache. */
@RunWith(RobolectricTestRunner.class)
public class SharedInputStreamTest {

    /**
     * Reads until read returns SharedInputStream.EOF, 4096 bytes at a time; an IOException from
     * the stream reaches the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != SharedInputStream.EOF) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test(timeout = 20000)
    public void aSecondResourceIsReadAndCopiedWhileTheFirstIsStillOpen() throws Exception {
        byte[] content = new byte[8192];
        Arrays.fill(content, (byte) 7);
        AtomicReference<byte[]> copy = new AtomicReference<>();
        CountDownLatch copied = new CountDownLatch(1);

        // This resource stays open and unread until the finally block, so the second one must make
        // progress while it is still open.
        InputStream first = SharedInputStream.get(new ByteArrayInputStream(new byte[8192]), stream -> {
            try {
                readAll(stream);
            } catch (IOException e) {
                // the first page resource is closed unread
            }
        });
        InputStream second = SharedInputStream.get(new ByteArrayInputStream(content), stream -> {
            try {
                copy.set(readAll(stream));
            } catch (IOException e) {
                // no copy
            }
            copied.countDown();
        });
        try {
            // The reader takes all 8192 bytes of value 7 before closing, so a full copy can reach
            // the callback.
            assertArrayEquals(content, readAll(second));
            second.close();
            // Waits up to 10 seconds for the copying callback to finish.
            assertTrue(copied.await(10, TimeUnit.SECONDS));
            assertArrayEquals(content, copy.get());
        } finally {
            first.close();
        }
    }

    @Test(timeout = 20000)
    public void aResourceClosedBeforeItsEndGivesNoCopy() throws Exception {
        AtomicReference<byte[]> copy = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        InputStream resource = SharedInputStream.get(new ByteArrayInputStream(new byte[8192]), stream -> {
            try {
                copy.set(readAll(stream));
            } catch (IOException e) {
                // no copy
            }
            done.countDown();
        });
        // Only 4096 of the 8192 source bytes are read before closing.
        assertEquals(4096, resource.read(new byte[4096]));
        resource.close();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The copy is unset, so the callback's readAll ended in IOException; the latch still
        // counted down because countDown sits after the catch.
        assertNull(copy.get());
    }
}
