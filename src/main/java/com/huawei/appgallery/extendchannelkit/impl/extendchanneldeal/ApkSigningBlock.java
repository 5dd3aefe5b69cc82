/*
 * Collects ID-value payloads and serializes them as an APK signing block. The layout is a leading
 * 8-byte size, then each payload as an 8-byte length, a 4-byte id and its data, then a trailing
 * copy of the size and the 16-byte magic, all little-endian. ExtendChannelWriter fills it through
 * addPayload, including any alignment padding, before calling writeApkSigningBlock at the target
 * offset.
 */
package com.huawei.appgallery.extendchannelkit.impl.extendchanneldeal;

import com.huawei.appgallery.extendchannelkit.api.ExtendChannelConstants.ZipDirectory;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * APK签名方案v2/v3块。
 */
public class ApkSigningBlock {

    /**
     * Payloads are written in list order; ids are not deduplicated here.
     */
    private final List<ApkSigningPayload> payloads = new ArrayList<ApkSigningPayload>();

    /**
     * Adds a payload value.
     */
    public void addPayload(ApkSigningPayload payload) {
        payloads.add(payload);
    }

    /**
     * Gets the payload value.
     */
    public final List<ApkSigningPayload> getPayloads() {
        // Returns the live list, so the padding step sees every payload added so far.
        return payloads;
    }

    /**
     * 将此APK签名块写入给定的输出，返回签名块大小字段的值。
     */
    public long writeApkSigningBlock(DataOutput targetFile) throws IOException {
        // 如果需要与4K对齐的填充块，则填充值已经由ExtendChannelWriter的addPayload方法添加。
        // 签名块大小不包括开头的签名块大小字段 (8 字节)，即结尾的签名块大小 (8 字节) + 魔数 (16 字节) + 各数据块。
        long apkSigningBlockSize = 8 + 8 + 8; // size of APK Signing Block
        // The size counts the trailing size field, the 16-byte magic, and 12 + data bytes per
        // payload; for example, one 10-byte payload gives 24 + 22 = 46, and the block then takes
        // 46 + 8 bytes on disk.
        for (int i = 0; i < payloads.size(); i++) {
            // 8 byte приходится на размер + 4 byte на id
            apkSigningBlockSize += 8 + 4 + payloads.get(i).getByteBuffer().length;
        }
        // 写入块长度（小端 8 字节）
        ByteBuffer resultCommentBlockSize = ByteBuffer.allocate(8);
        resultCommentBlockSize.order(ByteOrder.LITTLE_ENDIAN);
        resultCommentBlockSize.putLong(apkSigningBlockSize);
        resultCommentBlockSize.flip();
        // array() returns the whole 8-byte backing array, so all 8 bytes are written regardless of
        // the flip.
        targetFile.write(resultCommentBlockSize.array());
        // 写入数据
        for (int i = 0; i < payloads.size(); i++) {
            ApkSigningPayload payload = payloads.get(i);
            // Returns a copy of the payload's remaining bytes, so its length is the data length
            // alone.
            byte[] byteBufferArray = payload.getByteBuffer();
            // 写入数据内容长度
            ByteBuffer payloadSizeByteBuff = ByteBuffer.allocate(8);
            payloadSizeByteBuff.order(ByteOrder.LITTLE_ENDIAN);
            // The stored length counts the 4-byte id plus the data, not this length field itself.
            payloadSizeByteBuff.putLong((long) byteBufferArray.length + 4);
            payloadSizeByteBuff.flip();
            targetFile.write(payloadSizeByteBuff.array());
            // 写入当前数据id
            ByteBuffer payloadIdByteBuff = ByteBuffer.allocate(4);
            payloadIdByteBuff.order(ByteOrder.LITTLE_ENDIAN);
            payloadIdByteBuff.putInt(payload.getId());
            payloadIdByteBuff.flip();
            targetFile.write(payloadIdByteBuff.array());
            // 写入数据内容
            targetFile.write(byteBufferArray);
        }
        // 写入块长度（小端 8 字节）
        ByteBuffer resultCommentBlockSizeEnd = ByteBuffer.allocate(8);
        // The same size is repeated after the payloads, directly before the magic.
        resultCommentBlockSizeEnd.order(ByteOrder.LITTLE_ENDIAN);
        resultCommentBlockSizeEnd.putLong(apkSigningBlockSize);
        resultCommentBlockSizeEnd.flip();
        targetFile.write(resultCommentBlockSizeEnd.array());
        // 写入魔数
        ByteBuffer lowLong = ByteBuffer.allocate(8);
        lowLong.order(ByteOrder.LITTLE_ENDIAN);
        // The low half goes first so the 16 magic bytes come out in the expected order.
        lowLong.putLong(ZipDirectory.APK_SIG_BLOCK_MAGIC_LO);
        lowLong.flip();
        targetFile.write(lowLong.array());
        ByteBuffer hightLong = ByteBuffer.allocate(8);
        hightLong.order(ByteOrder.LITTLE_ENDIAN);
        hightLong.putLong(ZipDirectory.APK_SIG_BLOCK_MAGIC_HI);
        hightLong.flip();
        targetFile.write(hightLong.array());
        // The returned value excludes the leading 8-byte field; the writer adds 8 back when
        // computing the new central directory offset.
        return apkSigningBlockSize;
    }
}
