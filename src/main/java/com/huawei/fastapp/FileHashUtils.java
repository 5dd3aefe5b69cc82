/*
 * Computes SHA-256 digests of a file's contents or of a byte array, returning an empty array
 * instead of throwing when the algorithm is missing or reading fails.
 */
package com.huawei.fastapp;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtils {
    public static final int BUFFER_SIZE = 4096;
    public static final String TAG = "HashUtils";

    /**
     * 对文件计算SHA-256
     *
     * @param file 被计算的文件
     * @return 哈希值
     */
    public static byte[] sha256OfFile(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            long read = 0;
            inputStream = new BufferedInputStream(new FileInputStream(file));
            final byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                read += len;
                digest.update(buffer, 0, len);
            }
            // An empty file yields an empty array, not the digest of empty input.
            return read > 0 ? digest.digest() : new byte[0];
        } catch (NoSuchAlgorithmException | IOException e) {
            // fall through to the empty result
        } finally {
            // Runs on every path, so the stream opened above is closed even after an IOException.
            if (inputStream != null) {
                closeQuietly(inputStream);
            }
        }
        // Reached only through the catch, which covers a missing algorithm and any IOException,
        // including a file that cannot be opened.
        return new byte[0];
    }

    /**
     * 对bytes进行SHA-256
     *
     * @param contents 被计算的bytes
     * @return 哈希值
     */
    public static byte[] sha256OfBytes(byte[] contents) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Unlike sha256OfFile, an empty array here still yields the 32-byte digest of empty
            // input.
            digest.update(contents);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
