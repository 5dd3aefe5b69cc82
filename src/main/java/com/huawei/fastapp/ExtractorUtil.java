package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.UnstableApi;

import java.io.EOFException;
import java.io.IOException;

import org.checkerframework.dataflow.qual.Pure;

/** Utility methods for reading from an {@link ExtractorInput}. */
@UnstableApi
public final class ExtractorUtil {

    /**
     * Checks a condition is true, throwing a {@link ParserException} otherwise.
     *
     * @param condition The condition.
     * @param message The message to use for the exception. Only evaluated if {@code condition} is
     *     false.
     * @throws ParserException If {@code condition} is false.
     */
    @Pure
    public static void checkParserCondition(boolean condition, @Nullable String message)
            throws ParserException {
        if (!condition) {
            throw ParserException.a(message, null);
        }
    }

    /**
     * Reads {@code length} bytes from {@code input} to {@code target}, returning whether the read
     * succeeded.
     *
     * @param input The {@link ExtractorInput} from which to read.
     * @param target A target array into which data should be written.
     * @param offset The offset into the target array at which to write.
     * @param length The number of bytes to read from the input.
     * @param allowEndOfInput True if encountering the end of the input is allowed, and should
     *     result in {@code false} being returned. False if it should be considered an error,
     *     causing an {@link EOFException} to be thrown.
     * @return Whether the read succeeded.
     * @throws EOFException If the end of input was encountered and {@code allowEndOfInput} is
     *     false.
     * @throws IOException If an error occurs reading from the input.
     */
    public static boolean readFullyAllowEof(
            ExtractorInput input, byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException {
        try {
            // Both a false return and an EOFException become false when allowEndOfInput is true.
            // Otherwise the EOFException is rethrown unchanged.
            return input.peekFullyOrEnd(target, offset, length, allowEndOfInput);
        } catch (EOFException e) {
            if (allowEndOfInput) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Reads up to {@code length} bytes from {@code input} to {@code target}, returning the number of
     * bytes successfully read. This may be fewer than {@code length} only if the end of the input was
     * encountered.
     *
     * @param input The {@link ExtractorInput} from which to read.
     * @param target A target array into which data should be written.
     * @param offset The offset into the target array at which to write.
     * @param length The number of bytes to read from the input.
     * @return The number of bytes read, which may be {@code length} or, if the end of the input was
     *     encountered, a value in the range [0, length).
     * @throws IOException If an error occurs reading from the input.
     */
    public static int readUpTo(ExtractorInput input, byte[] target, int offset, int length)
            throws IOException {
        int totalBytesRead = 0;
        boolean peekEnded = false;
        // Keeps peeking until length bytes arrive or -1 signals the end. For example, with length
        // 10 and peeks returning 4, 3, then -1, the result is 7, with the bytes at target[offset]
        // through target[offset + 6].
        while (totalBytesRead < length && !peekEnded) {
            // Each partial peek writes after the previous one and asks only for the bytes still
            // missing.
            int bytesRead = input.peek(target, offset + totalBytesRead, length - totalBytesRead);
            // -1 marks the end of the input
            if (bytesRead == -1) {
                peekEnded = true;
            } else {
                totalBytesRead += bytesRead;
            }
        }
        return totalBytesRead;
    }

    /**
     * Equivalent to {@link ExtractorInput#readFully(byte[], int, int)} except it signals end of input
     * by returning false instead of throwing.
     *
     * @param extractorInput The {@link ExtractorInput} from which to read.
     * @param buffer The array into which the data should be written.
     * @param offset The offset into the array at which the data should be written.
     * @param length The number of bytes to read.
     * @return Whether the read succeeded.
     * @throws IOException If an error occurs reading from the input.
     */
    public static boolean tryReadFully(
            ExtractorInput extractorInput, byte[] buffer, int offset, int length) throws IOException {
        try {
            // Only EOFException maps to false; any other IOException propagates to the caller.
            extractorInput.readFully(buffer, offset, length);
        } catch (EOFException e) {
            return false;
        }
        return true;
    }

    /**
     * Equivalent to {@link ExtractorInput#advancePeekPosition(int)} except it signals end of input by
     * returning false instead of throwing.
     *
     * @param extractorInput The {@link ExtractorInput} to skip.
     * @param length The number of bytes to skip before peeking.
     * @return Whether the skip succeeded.
     * @throws IOException If an error occurs skipping from the input.
     */
    public static boolean trySkipFully(ExtractorInput extractorInput, int length) throws IOException {
        try {
            // As in tryReadFully, only end of input becomes false, and other IOExceptions
            // propagate.
            extractorInput.advancePeekPosition(length);
        } catch (EOFException e) {
            return false;
        }
        return true;
    }
}
