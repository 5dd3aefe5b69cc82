package com.huawei.hiai.pdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 *
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /**
     * Packs the cached files into one zip archive, one entry per file name with its content.
     *
     * @param dataMap file name -> file content
     * @return the archive's bytes; empty when there is nothing to pack or packing fails
     */
    public static byte[] zipData(Map<String, byte[]> dataMap) {
        if (dataMap == null || dataMap.isEmpty()) {
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream)) {
            for (Map.Entry<String, byte[]> entry : dataMap.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                zipOutputStream.putNextEntry(new ZipEntry(entry.getKey()));
                zipOutputStream.write(entry.getValue());
                zipOutputStream.closeEntry();
            }
        } catch (IOException e) {
            HiAILog.e(TAG, "zipData occur IOException");
            return new byte[0];
        }
        return outputStream.toByteArray();
    }
}
