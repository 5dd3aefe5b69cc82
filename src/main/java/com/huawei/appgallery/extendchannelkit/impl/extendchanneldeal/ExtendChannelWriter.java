package com.huawei.appgallery.extendchannelkit.impl.extendchanneldeal;

import com.huawei.appgallery.extendchannelkit.ExtendChannelKitLog;
import com.huawei.appgallery.extendchannelkit.api.ExtendChannelConstants.ZipDirectory;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.apk.v2.V2BlockParser;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util.Pair;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.zip.ZipUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * APK signing block value(ID-value).
 * 没有处理 zip64 的相关内容
 *
 */
public class ExtendChannelWriter {
    private static final String TAG = "ExtendChannelManager";

    /**
     * 用于处理APK签名块中的 ID-value
     */
    public interface ApkSigningBlockHandler {
        /**
         * 根据给定的 ID-value 映射创建一个新的APK签名块
         */
        ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues);
    }

    /**
     * 用给定处理器生成的APK签名块替换apk中的签名块。
     * 没有处理 zip64 的相关内容.
     *
     * @param apk             input zip file.
     * @param idValueHandler 根据已有的 ID-value 生成新的签名块
     * @param parseAllIdValues true 时中央目录经临时文件转存，false 时读入内存
     * @param isV2Signatrue 是否v2版本签名
     *
     * @throws IOException                         如果apk文件错误，则从磁盘读取或写入数据时抛出异常。
     * @throws V2BlockParser.SignatureNotFoundException  如果apk文件没有签名，将引发此异常。
     */
    public static void handleApkSigningBlock(File apk, ApkSigningBlockHandler idValueHandler, boolean parseAllIdValues, boolean isV2Signatrue)
        throws IOException, V2BlockParser.SignatureNotFoundException {
        // 本地读写方式打开文件,"rw"，Support for simultaneous read and write
        FileChannel apkReader = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "rw");
            // The channel shares its position with raf, so setting the channel's position also
            // moves where raf writes next.
            apkReader = raf.getChannel();
            // 获取注释的长度
            long commentPosition = ZipUtils.getCommentLength(apkReader);
            // 获取中央目录开始的位置
            long centralDirStartOffset = ZipUtils.findCentralDirStartOffset(apkReader, commentPosition);
            // Zero means no block start was found. The check below then returns without changing
            // the file.
            long apkSigningBlockOffset = 0;
            Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
            ApkSigningBlock apkSigningBlock = null;
            if (isV2Signatrue) {
                // 查找已有的APK签名块.
                Pair<ByteBuffer, Long> pair = ZipUtils.findApkSigningBlock(apkReader, centralDirStartOffset);
                ByteBuffer apkSigningBlockBuffer = pair.getFirst();
                apkSigningBlockOffset = pair.getSecond();
                idValues = V2BlockParser.findV2IdValuesBlock(apkSigningBlockBuffer);
                // The old padding entry is dropped, so it is neither handed to the handler nor
                // copied. Whether it existed decides if addPayload pads the new block.
                boolean hasPaddingBlock = idValues.remove(ZipDirectory.VERITY_PADDING_BLOCK_ID) != null;
                // 处理已存在的值更改内部信息.
                apkSigningBlock = idValueHandler.handle(idValues);
                // 插入一个4K对齐的填充块.
                addPayload(apkSigningBlock, hasPaddingBlock);
            } else {
                // 没有已有的签名块时，新签名块写在中央目录原来的位置
                apkSigningBlock = idValueHandler.handle(idValues);
                // Nothing in front of the central directory is replaced here, so the file grows by
                // the size of the new block.
                apkSigningBlockOffset = centralDirStartOffset;
            }
            // From here on, the tail from the central directory to the end of the file is saved
            // first. The new block is then written over the old block and the old central
            // directory, since its size may differ from the old block's.
            if (apkSigningBlockOffset == 0 || centralDirStartOffset == 0) {
                return;
            }
            // 将文件指针(与字节偏移量一致)，定位到 Central directory 区
            raf.seek(centralDirStartOffset);
            // 创建一个临时File，用于转存 Central directory 到文件末尾的数据，避免全部读入内存
            File tempCentralBytesFile = new File(apk.getParent(), UUID.randomUUID().toString());
            // 读取中央目录记录的字节数据
            byte[] centralDirBytes = readCentralData(parseAllIdValues, raf, apkReader.size() - centralDirStartOffset, tempCentralBytesFile);
            // 将文件指针(与字节偏移量一致)，定位到 电子签名区(apk signing block) 的开始.
            apkReader.position(apkSigningBlockOffset);
            // 将apk signing block 区写入apk文件，返回签名块大小字段的值
            long writeLen = apkSigningBlock.writeApkSigningBlock(raf);
            // 将 Central directory-to-End of central directory record 区写入RandomAccessFile
            writeCentralData(parseAllIdValues, raf, centralDirBytes, tempCentralBytesFile);
            // 设置 apk的大小 = 文件指针的值.
            raf.setLength(raf.getFilePointer());
            // 定位到 EOCD 中的中央目录起始偏移字段
            raf.seek(apkReader.size() - commentPosition
                - (ZipDirectory.ZIP_EOCD_REC_MIN_SIZE - ZipDirectory.ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET));
            // The EOCD record ends just before the comment, and its central directory offset field
            // starts 22 - 16 = 6 bytes before the record's end. The new offset is block start +
            // writeLen + 8; e.g. a block at 1000 with writeLen 46 puts the directory at 1054. The
            // int cast keeps 32 bits, since zip64 is not handled.
            ByteBuffer positionBuff = ByteBuffer.allocate(4);
            //是编码小端 <
            positionBuff.order(ByteOrder.LITTLE_ENDIAN);
            // 新的中央目录起始偏移 = 签名块起始位置 + 签名块大小 + 8
            positionBuff.putInt((int) (writeLen + centralDirStartOffset + 8 - (centralDirStartOffset - apkSigningBlockOffset))); // 计算偏移量
            positionBuff.flip();
            // Only this 4-byte offset changes; the entry count, directory size and comment stay as
            // copied.
            raf.write(positionBuff.array());

        } finally {
            // 通道关闭
            closeStream(apkReader);
            // Closing the channel also closes raf, so the second close does nothing.
            closeStream(raf);
        }

    }

    /**
     * 为apk签名块插入一个新的 ID-value
     *
     * @param apk       输入的zip文件。
     * @param id        要写入的数据块ID
     * @param bytesVaue 要写入的内容
     * @param parseAllIdValues true 时中央目录经临时文件转存，false 时读入内存
     * @param isV2Signatrue 支持v2
     * @throws IOException                         如果apk文件错误，则从磁盘读取或写入数据时抛出异常。
     * @throws V2BlockParser.SignatureNotFoundException  如果apk文件没有签名，将引发此异常。
     */
    public static void put(File apk, int id, String bytesVaue, boolean parseAllIdValues, boolean isV2Signatrue)
        throws IOException, V2BlockParser.SignatureNotFoundException {
        // The value is stored as its UTF-8 bytes, with no terminator; the payload length field
        // marks its end.
        byte[] valueBytes = bytesVaue.getBytes(ZipDirectory.DEFAULT_CHARSET);
        ByteBuffer byteBuffer = ByteBuffer.allocate(valueBytes.length);
        // ApkSigningPayload requires little-endian order and throws otherwise.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(valueBytes, 0, valueBytes.length);
        byteBuffer.flip();
        put(apk, id, byteBuffer, parseAllIdValues, isV2Signatrue);
    }

    /**
     * Inserting all new ID-values into the apk signing block of apk
     *
     * @param apk         Input zip file
     * @param idValues   If the ID in the "idvalues" is the same as the ID currently in the apk signing block, the "value" will be overwritten
     * @param parseAllIdValues true 时中央目录经临时文件转存，false 时读入内存
     * @param isV2Signatrue 支持v2
     * @throws IOException                         If the APK file is incorrect, an exception is thrown when reading or writing data from the disk.
     * @throws V2BlockParser.SignatureNotFoundException  If the APK file does not have a signature, this exception is thrown
     */
    public static void putAll(File apk, Map<Integer, ByteBuffer> idValues, boolean parseAllIdValues, boolean isV2Signatrue)
        throws IOException, V2BlockParser.SignatureNotFoundException {
        // An id that is already present gets the new value. A null or empty map keeps the existing
        // entries, but the block is still rewritten.
        handleApkSigningBlock(apk, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> apkIdValues) {
                // Merge existing and new ID-value.
                if (idValues != null && !idValues.isEmpty()) {
                    // If the ID value is repeated, the old value is overwritten
                    apkIdValues.putAll(idValues);
                }
                // 创建新的签名块.
                ApkSigningBlock apkSigningBlock = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : apkIdValues.entrySet()) {
                    // A value that is not little-endian throws here, before anything is written to
                    // the file.
                    apkSigningBlock.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                }
                return apkSigningBlock;
            }
        }, parseAllIdValues, isV2Signatrue);
    }

    /**
     * 删除apk签名块中指定的 ID-value，id==0 时删除整个apk signing block.
     *
     * @param apk The zip file.
     * @param id  The id of the data block.
     * @param parseAllIdValues true 时中央目录经临时文件转存，false 时读入内存
     * @throws IOException                         如果apk文件错误，则从磁盘读取或写入数据时抛出异常。
     * @throws V2BlockParser.SignatureNotFoundException  如果apk文件没有签名，将引发此异常。
     */
    public static void remove(File apk, int id, boolean parseAllIdValues) throws IOException, V2BlockParser.SignatureNotFoundException {
        // Id 0 means the whole block.
        if (id == 0) {
            // 删除整个apk signing block
            removeApkSigningBlock(apk, parseAllIdValues);
        } else {
            // 删除指定id的 value
            handleApkSigningBlock(apk, new ApkSigningBlockHandler() {
                @Override
                public ApkSigningBlock handle(Map<Integer, ByteBuffer> apkIdValues) {
                    // Removing an absent id still rewrites the block with its padding recomputed.
                    // This path always looks up an existing block.
                    apkIdValues.remove(id);
                    // 用剩余的 ID-value 创建签名块.
                    ApkSigningBlock apkSigningBlock = new ApkSigningBlock();
                    Iterator<Map.Entry<Integer, ByteBuffer>> iterator = apkIdValues.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, ByteBuffer> entry = iterator.next();
                        apkSigningBlock.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                    }
                    return apkSigningBlock;
                }
            }, parseAllIdValues, true);
        }
    }

    /**
     * raf must already sit at the central directory start. With parseAllIdValues set, the tail is
     * copied to tempCentralBytesFile; otherwise it is read into an array sized by the int cast of
     * centralDataLength.
     */
    private static byte[] readCentralData(boolean parseAllIdValues, RandomAccessFile raf, long centralDataLength, File tempCentralBytesFile)
        throws IOException {
        byte[] centralDirBytes = null;
        if (parseAllIdValues) {
            // 将中央目录到文件末尾的数据写入临时文件，返回空数组
            FileOutputStream tempCentralBytesStream = null;
            try {
                tempCentralBytesStream = new FileOutputStream(tempCentralBytesFile);
                byte[] bytes = new byte[1024];
                int readLen = 0;
                while ((readLen = raf.read(bytes)) > 0) {
                    tempCentralBytesStream.write(bytes, 0, readLen);
                }
                // writeCentralData must get the same flag; it then reads the temp file and ignores
                // this array.
                return new byte[0];
            } finally {
                // 关闭临时文件的输出流，临时文件在writeCentralData中删除
                closeStream(tempCentralBytesStream);
            }
        } else {
            // 直接读到内存数组避免临时文件的读写
            centralDirBytes = new byte[(int) centralDataLength];
            int cennLenTemp = raf.read(centralDirBytes);
            ExtendChannelKitLog.LOG.i(TAG, "handleApkSigningBlock centralDirBytes centralDirBytesSize: " + cennLenTemp);
            return centralDirBytes;
        }

    }

    /**
     * Writes at raf's current pointer, which the callers place where the central directory must
     * start. The temp file is deleted even if copying fails, and a failed delete is only logged.
     */
    private static void writeCentralData(boolean parseAllIdValues, RandomAccessFile raf, byte[] centralDirBytes, File tempCentralBytesFile)
        throws IOException {
        if (parseAllIdValues) {
            FileInputStream tempCentralBytesStreamIn = null;
            try {
                tempCentralBytesStreamIn = new FileInputStream(tempCentralBytesFile);
                byte[] bytes = new byte[1024];
                int readLen = 0;
                while ((readLen = tempCentralBytesStreamIn.read(bytes)) > 0) {
                    raf.write(bytes, 0, readLen);
                }
            } finally {
                // 关闭临时的inputStream
                closeStream(tempCentralBytesStreamIn);
                // 删除中央目录区的临时文件
                boolean deleteResult = tempCentralBytesFile.delete();
                ExtendChannelKitLog.LOG.d(TAG, "handleApkSigningBlock delete tempCentralBytesFile result: " + deleteResult);
            }
        } else {
            // 将中央目录开始到文件末尾的数据写入
            raf.write(centralDirBytes);
        }

    }

    private static void removeApkSigningBlock(File apk, boolean parseAllIdValues) throws IOException, V2BlockParser.SignatureNotFoundException {
        // 本地读写方式打开文件,"rw"，Support for simultaneous read and write
        FileChannel apkReader = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "rw");
            apkReader = raf.getChannel();
            // 获取注释的长度
            long commentPosition = ZipUtils.getCommentLength(apkReader);
            // 获取中央目录开始的位置
            long centralDirStartOffset = ZipUtils.findCentralDirStartOffset(apkReader, commentPosition);
            long apkSigningBlockOffset = 0;
            // 查找已有的APK签名块.
            Pair<ByteBuffer, Long> pair = ZipUtils.findApkSigningBlock(apkReader, centralDirStartOffset);
            // Only the block's start is used; everything from there to the central directory is
            // dropped.
            apkSigningBlockOffset = pair.getSecond();
            if (apkSigningBlockOffset == 0 || centralDirStartOffset == 0) {
                return;
            }
            // 将文件指针(与字节偏移量一致)，定位到 Central directory 区
            raf.seek(centralDirStartOffset);
            // 创建一个临时File，用于转存 Central directory 到文件末尾的数据，避免全部读入内存
            File tempCentralBytesFile = new File(apk.getParent(), UUID.randomUUID().toString());
            // 读取中央目录区字节数据
            byte[] centralDirBytes = readCentralData(parseAllIdValues, raf, apkReader.size() - centralDirStartOffset, tempCentralBytesFile);
            // 将文件指针(与字节偏移量一致)，定位到 电子签名区(apk signing block) 的开始.
            // 写入 Central directory-to-End of central directory record 区写入RandomAccessFile
            apkReader.position(apkSigningBlockOffset);
            // The saved tail is written at the old block start, moving the central directory back
            // over the removed block.
            writeCentralData(parseAllIdValues, raf, centralDirBytes, tempCentralBytesFile);
            // 设置 apk的大小 = 文件指针的值.
            raf.setLength(raf.getFilePointer());
            // 定位到 EOCD 中的中央目录起始偏移字段
            raf.seek(apkReader.size() - commentPosition
                - (ZipDirectory.ZIP_EOCD_REC_MIN_SIZE - ZipDirectory.ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET));
            ByteBuffer positionBuff = ByteBuffer.allocate(4);
            //是编码小端 <
            positionBuff.order(ByteOrder.LITTLE_ENDIAN);
            // 中央目录现在从原签名块的开始处开始
            positionBuff.putInt((int) apkSigningBlockOffset);
            positionBuff.flip();
            raf.write(positionBuff.array());

        } finally {
            // 通道关闭
            closeStream(apkReader);
            closeStream(raf);
        }
    }

    /**
     * Accepts null, since the finally blocks may run before anything was opened. Close failures
     * are logged and not thrown.
     */
    private static void closeStream(Closeable closeable) {
        // 通道关闭
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ExtendChannelKitLog.LOG.e(TAG, "Close stream failed: ");
        }
    }

    /**
     * 原签名块含填充块时，插入一个新的填充块，使整个签名块大小为4K的倍数。
     */
    private static void addPayload(ApkSigningBlock apkSigningBlock, boolean hasPaddingBlock) {
        // 插入一个4K对齐的填充块(即整个签名块区是4K的倍数)
        if (hasPaddingBlock) {
            // Example: payloads totalling 100 bytes give 100 + 32 = 132. Padding is 4096 - 132 -
            // 12 = 3952, so the whole block is 4096 bytes.
            int size = 0;
            List<ApkSigningPayload> apkSigningPayloadList = apkSigningBlock.getPayloads();
            for (ApkSigningPayload apkSigningPayload : apkSigningPayloadList) {
                size += apkSigningPayload.getTotalSize();
            }
            // 签名块大小之和 + 结尾+头部总长度
            size += ZipDirectory.APK_SIG_BLOCK_MIN_SIZE;
            // A remainder of 0 means the block is already aligned, and no padding entry is added.
            size = size % ZipDirectory.ANDROID_COMMON_PAGE_ALIGNMENT_BYTES;
            if (size != 0) {
                // 填充块自身的长度 (8 字节) + ID (4 字节) + 填充内容，使总大小为 4096 的倍数
                int paddingSizeBytes = ZipDirectory.ANDROID_COMMON_PAGE_ALIGNMENT_BYTES
                    - size
                    -
                    (8 + 4);
                // A remainder above 4084 leaves no room for the 12-byte header. E.g. 4090 gives
                // -6, raised to 4090, making the block 8192 bytes.
                if (paddingSizeBytes < 0) {
                    paddingSizeBytes += ZipDirectory.ANDROID_COMMON_PAGE_ALIGNMENT_BYTES;
                }
                // A fresh buffer has position 0 and its limit at capacity, so all of it counts as
                // zero-filled padding, appended as the last payload.
                ByteBuffer padding = ByteBuffer.allocate(paddingSizeBytes);
                // 默认填充的数据值全部为0
                padding = padding.order(ByteOrder.LITTLE_ENDIAN);
                apkSigningBlock.addPayload(new ApkSigningPayload(ZipDirectory.VERITY_PADDING_BLOCK_ID, padding));
            }
        }
    }

    /**
     * 为apk签名块插入一个新的 ID-value
     *
     * @param apk         输入的zip文件。
     * @param id          要写入的数据块ID
     * @param data 要写入的内容数据
     * @param parseAllIdValues true 时中央目录经临时文件转存，false 时读入内存
     * @param isV2Signatrue 是否为V2签名
     * @throws IOException                         如果apk文件错误，则从磁盘读取或写入数据时抛出异常。
     * @throws V2BlockParser.SignatureNotFoundException  如果apk文件没有签名，将引发此异常。
     */
    public static void put(File apk, int id, ByteBuffer data, boolean parseAllIdValues, boolean isV2Signatrue)
        throws IOException, V2BlockParser.SignatureNotFoundException {
        Map<Integer, ByteBuffer> idValues = new HashMap<>();
        idValues.put(id, data);
        putAll(apk, idValues, parseAllIdValues, isV2Signatrue);
    }
}
