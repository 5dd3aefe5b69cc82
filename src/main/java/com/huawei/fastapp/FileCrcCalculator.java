/*
 * Computes a file's CRC-32 by streaming it in 16 KB chunks, optionally reporting progress to a
 * zip4j ProgressMonitor and stopping when that monitor asks all tasks to cancel.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class FileCrcCalculator {
    public static final int BUFFER_SIZE = 16384;
    public static long calculateCrc32(File file, ProgressMonitor progressMonitor) throws IOException {
        // A null, missing or unreadable file fails with ZipException before any reading.
        if (file == null || !file.exists() || !file.canRead()) {
            throw new ZipException("input file is null or does not exist or cannot read. Cannot calculate CRC for the file");
        }

        byte[] buff = new byte[BUFFER_SIZE];
        long crc32 = 0;
        CRC32 crc32Engine = new CRC32();
        int readLen = -1;
        try (InputStream inputStream = new FileInputStream(file)) {
            while ((readLen = inputStream.read(buff)) != -1) {
                crc32Engine.update(buff, 0, readLen);
                if (progressMonitor == null) {
                    continue;
                }
                progressMonitor.updateWorkCompleted(readLen);
                // On cancel the monitor is marked CANCELLED and READY and 0 is returned, so
                // callers must check the monitor to tell this from a real CRC of 0.
                if (progressMonitor.isCancelAllTasks()) {
                    progressMonitor.setResult(ProgressMonitor.Result.CANCELLED);
                    progressMonitor.setState(ProgressMonitor.State.READY);
                    return 0L;
                }
            }
            crc32 = crc32Engine.getValue();
        }

        return crc32;
    }
}
