/*
 * Computes SHA-256 digests of strings, byte arrays and file contents. Each method returns an empty
 * array instead of throwing when the input is null, the file is empty or unreadable, or the
 * algorithm is unavailable. digestSha2 uses closeStream to close its file stream, which logs close
 * errors and discards them.
 */
package com.huawei.qgbase.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.qgbase.log.QGLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash value calculation method
 */
public class HashUtils {
    private static final String TAG = "HashUtils";
    /**
     * Chunk size for file hashing; the file is fed to the digest 4096 bytes at a time rather than
     * read whole.
     */
    private static final int BUFF_SIZE = 4096;

    /**
     * close stream
     *
     * @param stream close stream
     */
    static public void closeStream(final Closeable stream) {
        // Null streams are skipped, and an IOException from close is logged and not rethrown.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException exception) {
            QGLog.e(TAG, "HashUtils:closeStream IOException");
        }
    }

    /**
     * digest
     *
     * @param data data
     * @return NonNull byte[]
     */
    @NonNull
    public static byte[] digest(@Nullable String data) {
        // The string is encoded with the platform default charset and then hashed by the
        // byte-array overload; null gives an empty array.
        return data == null ? new byte[0] : digest(data.getBytes(Charset.defaultCharset()));
    }

    /**
     * digest Sha2
     *
     * @param file file
     * @return File byte[]
     */
    public static byte[] digestSha2(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[BUFF_SIZE];
            int size = -1;
            long totalnum = 0;
            // read returns -1 at end of file, and each pass updates the digest with only the bytes
            // actually read.
            while ((size = inputStream.read(buffer)) != -1) {
                totalnum += size;
                sha256.update(buffer, 0, size);
            }
            // An empty file returns an empty array rather than the digest of zero bytes, the same
            // result as a failure.
            return totalnum > 0 ? sha256.digest() : new byte[0];
        } catch (NoSuchAlgorithmException | IOException exception) {
            QGLog.e(TAG, "HashUtils:An exception occurred while computing file.");
        } finally {
            if (inputStream != null) {
                // Because this is in finally, the stream is closed after both the normal return
                // and the caught exception.
                closeStream(inputStream);
            }
        }
        return new byte[0];
    }

    /**
     * digest
     * @param data data
     * @return byte[]
     */
    public static byte[] digest(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] imageCheckCode = messageDigest.digest(data);
            // An empty array is returned on null data or a missing algorithm, matching the other
            // overloads.
            return imageCheckCode == null ? new byte[0] : imageCheckCode;
        } catch (NoSuchAlgorithmException e) {
            Log.e("SHA256", "NoSuchAlgorithmException: 'SHA-256'");
        }
        return new byte[0];
    }
}
