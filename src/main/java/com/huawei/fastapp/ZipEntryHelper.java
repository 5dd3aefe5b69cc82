/*
 * Derives zip header values from EncryptionParameters.
 */
package com.huawei.fastapp;

public class ZipEntryHelper {
    /**
     * 计算创建者版本（version made by）字段
     */
    public static int getGeneralPurposeFlags(EncryptionParameters zipParameters,ZipDataReader zipDataReader ) {
        // Two bytes: specification version, then host system. The host byte becomes WINDOWS only
        // on Windows with unix mode off, and decodeShortAt reads both bytes back as one value.
        byte[] buff = new byte[] {ZipVersionMadeBy.SPECIFICATION_VERSION.getValue(), ZipVersionMadeBy.UNIX.getValue()};
        if (PlatformUtils.isWindows() && !zipParameters.isUnixMode()) {
            buff[1] = ZipVersionMadeBy.WINDOWS.getValue();
        }
        return zipDataReader.decodeShortAt(buff, 0);
    }

    /**
     * 根据压缩方式、条目大小和加密方式确定所需的格式级别
     */
    public static ti8 getCompressionMethod(EncryptionParameters zipParameters) {
        // Later checks override earlier ones: AES encryption outranks a size above 4294967295 (the
        // largest unsigned 32-bit value), which in turn outranks DEFLATE. Example: an unencrypted
        // 5,000,000,000-byte DEFLATE entry yields ZIP_64_FORMAT.
        ti8 compressionMethod = ti8.DEFAULT;

        if (zipParameters.getCompressionMethod() == CompressionMethod2.DEFLATE) {
            compressionMethod = ti8.DEFLATE_COMPRESSED;
        }

        if (zipParameters.getEntrySize() > 4294967295L) {
            compressionMethod = ti8.ZIP_64_FORMAT;
        }

        if (zipParameters.isEncrypted() && zipParameters.getEncryptionMethod().equals(EncryptionMethod.AES)) {
            compressionMethod = ti8.AES_ENCRYPTED;
        }

        return compressionMethod;
    }
}
