/*
 * Computes two values used for zip entry headers: a version-made-by value built from a
 * specification code and a host-system code, and an entry format chosen from compression, size and
 * encryption.
 */
package com.huawei.fastapp;

public class ZipHeaderUtils {

    /**
     * The host code defaults to UNIX and switches to WINDOWS only when running on Windows with an
     * entry not in Unix mode; zipliner.readShort then combines the two bytes starting at offset 0.
     */
    public static int getVersionMadeBy(ZipEntryInfo zipEntryInfo, ZipOutputStreamHelper zipliner) {
        byte[] versionMadeParts = {
                ZipVersion.SPECIFICATION_VERSION.getCode(),
                ZipVersion.UNIX.getCode(),
        };
        if (PlatformUtils.isWindows() && !zipEntryInfo.isUnixMode()) {
            versionMadeParts[1] = ZipVersion.WINDOWS.getCode();
        }

        return zipliner.readShort(versionMadeParts, 0);
    }

    public static ZipEntryFormat getEntryFormat(final ZipEntryInfo zipEntryInfo) {
        ZipEntryFormat zipEntryFormat = ZipEntryFormat.DEFAULT;
        if (zipEntryInfo.getCompressionMethod() == CompressionMethod.DEFLATE) {
            zipEntryFormat = ZipEntryFormat.DEFLATE_COMPRESSED;
        }

        // 0xffffffffL is the largest size a 32-bit zip field holds, so a 5 GB entry gets zip64
        // even if it is deflated.
        if (zipEntryInfo.getEntrySize() > 0xffffffffL) {
            zipEntryFormat = ZipEntryFormat.ZIP_64_FORMAT;
        }

        // Checked last, so AES encryption overrides both zip64 and deflate.
        if (zipEntryInfo.isEncryptFiles() && zipEntryInfo.getEncryptionMethod().equals(EncryptionMethod.AES)) {
            zipEntryFormat = ZipEntryFormat.AES_ENCRYPTED;
        }
        return zipEntryFormat;
    }
}
