/*
 * Pairs a ZipEntry with the ZipFile it belongs to, so one object carries both the entry's metadata
 * and the archive needed to read its contents.
 */
package com.huawei.ascf.common.utils;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipItem {
    private ZipEntry entry;
    private ZipFile zipFile;

    public ZipItem(ZipEntry entry, ZipFile zipFile) {
        this.entry = entry;
        this.zipFile = zipFile;
    }

    /**
     * get ZipEntry
     *
     * @return ZipEntry
     */
    public ZipEntry getEntry() {
        return entry;
    }

    /**
     * get ZipFile
     *
     * @return ZipFile
     */
    public ZipFile getZipFile() {
        return zipFile;
    }
}
