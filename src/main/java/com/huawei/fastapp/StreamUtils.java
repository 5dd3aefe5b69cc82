package com.huawei.fastapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * The copy methods leave both streams open, so the caller owns closing them.
 */
public class StreamUtils {
    public static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Copy an input stream into an output stream.
     *
     * @param inputStream The input stream.
     * @param outputStream The output stream.
     * @return The copy byte number.
     * @throws IOException IOException
     */
    public static long copyStream(final InputStream inputStream, final OutputStream outputStream)
            throws IOException {
        // Allocates a new 4096-byte buffer on every call.
        return copyStreamWithBuffer(inputStream, outputStream, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Copy an input stream into an output stream with a specified buffer.
     *
     * @param inputStream The input stream.
     * @param outputStream The output stream.
     * @param buffer buffer It must not be null.
     * @return The copy byte number.
     * @throws IOException IOException
     */
    public static long copyStreamWithBuffer(
            final InputStream inputStream, final OutputStream outputStream, final byte[] buffer)
            throws IOException {
        // buffer must be non-empty. With a zero-length buffer, read returns 0 and the loop never
        // reaches -1.
        int read = inputStream.read(buffer);
        long total = 0;
        while (-1 != read) {
            outputStream.write(buffer, 0, read);
            // The total is kept as a long so counts past Integer.MAX_VALUE do not overflow.
            total += read;
            read = inputStream.read(buffer);
        }
        return total;
    }

    /**
     * To Copy a reader into a writer.
     *
     * @param reader This reader is input stream
     * @param writer This writer is output stream
     * @return The copy char number.
     * @throws IOException IOException
     */
    public static long copyReader(final Reader reader, final Writer writer) throws IOException {
        // Allocates a new 4096-char buffer on every call. Neither reader nor writer is closed.
        return copyReaderWithBuffer(reader, writer, new char[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Copy a reader into a writer with a specified buffer.
     *
     * @param reader This reader is input stream
     * @param writer This writer is output stream
     * @param buffer buffer
     * @return The copy char number.
     * @throws IOException IOException
     */
    public static long copyReaderWithBuffer(final Reader reader, final Writer writer,
                                            final char[] buffer) throws IOException {
        int read = reader.read(buffer);
        long total = 0;
        while (-1 != read) {
            writer.write(buffer, 0, read);
            total += read;
            read = reader.read(buffer);
        }
        return total;
    }

    /**
     * Read all bytes(binary)
     *
     * @param inputStream inputStream
     * @return byte[]
     * @throws IOException IOException
     */
    public static byte[] readAllBytes(final InputStream inputStream) throws IOException {
        // Only the internal output stream is closed here. inputStream stays open for the caller.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            copyStream(inputStream, outputStream);
            return outputStream.toByteArray();
        }
    }

    /**
     * Read a String(byte array) with a specified Charset.
     *
     * @param inputStream inputStream
     * @param charset charset
     * @return String
     * @throws IOException IOException
     */
    public static String readToString(final InputStream inputStream, final String charset)
            throws IOException {
        // Closing the reader also closes inputStream. An unknown charset name throws
        // UnsupportedEncodingException before anything is read.
        try (Reader reader = new InputStreamReader(inputStream, charset)) {
            try (Writer writer = new StringWriter()) {
                copyReader(reader, writer);
                return writer.toString();
            }
        }
    }
}
