package com.huawei.fastapp;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * Implements methods for reading data from or writing data from channels to sockets
 */
public class WebSocketIoUtil {

    public WebSocketIoUtil() {
        // Always throws; the class is meant to be used through its static methods only.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Writes as much as possible of the internal write buffer
     *
     * @return Returns whether all buffered data was written
     */
    public static boolean writeBuffered(WebSocketConnection connection, ByteChannel channel) throws IOException {
        if (connection == null) {
            return false;
        }
        // A buffer is peeked and only polled once fully written, so a partial write keeps it at
        // the head for the next call.
        ByteBuffer buffer = connection.outQueue.peek();
        ByteStreamChannel bsc = null;
        if (buffer == null) {
            // With nothing queued, a ready ByteStreamChannel is flushed instead.
            if (channel instanceof ByteStreamChannel) {
                bsc = (ByteStreamChannel) channel;
                if (bsc.isReady()) {
                    bsc.flush();
                }
            }
        } else {
            do {
                channel.write(buffer);
                if (buffer.remaining() > 0) {
                    // The rest stays queued, and the caller must call again when the channel is
                    // writable.
                    return false;
                }
                connection.outQueue.poll(); // Buffer finished
                buffer = connection.outQueue.peek();
            } while (buffer != null);
        }
        // Closes only a server-role connection that asked to flush and close, once its queue is
        // empty.
        if (connection.outQueue.isEmpty()
                && connection.isFlushAndClose()
                && connection.getDraft() != null
                && connection.getDraft().getRole() != null
                && connection.getDraft().getRole() == Role.SERVER) {
            connection.closeConnection();
        }
        // bsc is set only on the empty-queue path. Otherwise a drained queue counts as fully
        // written.
        return bsc == null || !((ByteStreamChannel) channel).isReady();
    }

    /**
     * Reads from the socket
     *
     * @param buffer     buffer ByteBuffer
     * @param connection WebSocketImpl
     * @param channel    ByteChannel
     * @return Returns whether any data was read
     */
    public static boolean readFromChannel(final ByteBuffer buffer, WebSocketConnection connection, ByteChannel channel) throws IOException {
        ((Buffer) buffer).clear();
        int read = channel.read(buffer);
        ((Buffer) buffer).flip();
        // -1 marks end of stream; after the flip the buffer holds nothing for the caller.
        if (read == -1) {
            connection.onEndOfStream();
            return false;
        }
        // Zero bytes read means nothing new, not end of stream.
        return read != 0;
    }

    /**
     * Reads from the socket
     *
     * @param buffer     buffer ByteBuffer
     * @param connection WebSocketImpl
     * @param channel    ByteStreamChannel
     * @return Returns whether there is more data to read
     */
    public static boolean readFromSslChannel(final ByteBuffer buffer, WebSocketConnection connection, final ByteStreamChannel channel) throws IOException {
        ((Buffer) buffer).clear();
        int read = channel.readBuffer(buffer);
        ((Buffer) buffer).flip();
        if (read == -1) {
            connection.onEndOfStream();
            return false;
        }
        // Returns isFlushing rather than whether bytes arrived; true tells the caller more data
        // remains to read.
        return channel.isFlushing();
    }

}
