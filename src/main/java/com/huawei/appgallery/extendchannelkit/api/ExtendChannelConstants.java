/*
 * Groups the constants for locating and rebuilding the APK signing block inside a ZIP file, the id
 * and marker for extend channel data, and the result codes for writing it.
 */
package com.huawei.appgallery.extendchannelkit.api;

public interface ExtendChannelConstants {

    interface ZipDirectory {

        /**
         * APK 签名块最小大小：APK 签名块大小 (8 字节) + APK 签名块大小 (8 字节) + 魔数 (16 字节)。
         */
        int APK_SIG_BLOCK_MIN_SIZE = 32;

        /**
         * APK 签名块魔数 (16 字节, 小端)，由低 8 字节和高 8 字节组成。
         */
        long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
        /**
         * Each half is written as a little-endian long, low half first, so the 16 bytes on disk
         * form the signing block magic.
         */
        long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;

        /**
         * ZIP 中央目录结束记录 (EOCD) 的签名、最小长度及各字段偏移。
         */
        int ZIP_EOCD_REC_SIG = 0x06054b50;
        /**
         * An EOCD record with no comment is 22 bytes; the comment length field at offset 20 says
         * how far past that the record ends.
         */
        int ZIP_EOCD_REC_MIN_SIZE = 22;
        int ZIP_EOCD_CENTRAL_DIR_TOTAL_RECORD_COUNT_OFFSET = 10;
        int ZIP_EOCD_CENTRAL_DIR_SIZE_FIELD_OFFSET = 12;
        /**
         * ExtendChannelWriter finds this 4-byte field by seeking to file end minus comment length
         * minus (22 - 16) = 6 bytes, then rewrites it.
         */
        int ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET = 16;
        int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;

        /** 无符号 16 位整数的最大值 (65535) */
        int UINT16_MAX_VALUE = 0xffff;
        /** 通用标志位：使用了数据描述符 */
        short GP_FLAG_DATA_DESCRIPTOR_USED = 0x0008;
        /** 压缩类型（没有压缩） */
        short COMPRESSION_METHOD_STORED = 0;


        /**
         * APK Signature Scheme v2 块的ID。
         */
        int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;

        /**
         * APK Signature Scheme v3 块的ID。
         */
        int APK_SIGNATURE_SCHEME_V3_BLOCK_ID = 0xf05368c0;

        /**
         * 用于4K对齐的填充块的ID。
         */
        int VERITY_PADDING_BLOCK_ID = 0x42726577;
        /**
         * APK签名块对齐的字节数。
         */
        int ANDROID_COMMON_PAGE_ALIGNMENT_BYTES = 4096;

        /**
         * Charset used to turn a channel string into the bytes stored in the block.
         */
        String DEFAULT_CHARSET = "UTF-8";

        /**
         * 缓冲区中没有找到EOCD记录。
         */
        int NO_EOCD_RECORD_FOUND_IN_THE_BUFFER = 0XFFFFFFFF;

    }

    /**
     * Id and marker identifying extend channel data in the signing block, and the manifest key it
     * can be read from.
     */
    interface ExtendChannel {
        /**
         * 在APK签名块中写入/读取扩展渠道时使用的id和魔术字.
         */
        int EXTEND_CHANNEL_APPTOUCH_ID = 0x45584348;
        /**
         * Concatenation of literals is still a compile-time constant equal to the joined string.
         */
        String EXTEND_CHANNEL_APPTOUCH_MAGIC = "#EXCH#" + "block" + "#";

        /**
         * manifest中扩展渠道信息的meta-data键.
         */
        String MANIFEST_META_DATA_NAME = "com.apptouch" + ".extChannel";
    }

    /**
     * Result codes returned by the agent's write and remove calls; DUPLICATE_ID is positive, set
     * apart from FAIL.
     */
    interface WriteExtendChannel {
        /**
         * 写入扩展渠道信息到APK成功.
         */
        int SUCCESS = 0;
        /**
         * 写入扩展渠道信息到APK失败.
         */
        int FAIL = -1;
        /**
         * 写入扩展渠道信息到APK的id重复了.
         */
        int DUPLICATE_ID = 1;
    }
}
