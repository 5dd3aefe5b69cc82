/*
 * Checks channel writing and reading in the APK signing block. The test builds a plain zip and
 * inserts a hand-made signing block holding one signature entry. It writes a channel value with
 * ExtendChannelManager and reads it back, and confirms the original entry and the zip contents
 * survive. The unsigned zip yields an empty value, an empty block map, and a
 * SignatureNotFoundException from the V2 writer.
 */
package com.huawei.appgallery.extendchannelkit.impl.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;


import com.huawei.appgallery.extendchannelkit.impl.extendchanneldeal.ExtendChannelWriter;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.apk.ApkParser;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.apk.v2.V2BlockParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The channel job: the store writes a channel value into the APK signing block of a signed package, and the
 * reader (ApkParser over the signing block) gives it back beside the signature entry; a zip with no signing
 * block holds no value and the V2 writer refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendChannelManagerTest {
    /**
     * Id under which the channel value is written into and read from the signing block.
     */
    private static final int CHANNEL_ID = 0x71777777;

    /**
     * Id of the one entry that withSigningBlock places in the block before any channel is written.
     */
    private static final int SIGNATURE_ID = 0x7109871a;

    @Test
    public void channelWrittenIntoSignedZipIsReadBackAndUnsignedZipIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] zip = plainZip();
        File signed = new File(context.getCacheDir(), "signed.apk");
        write(signed, withSigningBlock(zip));

        ExtendChannelManager manager = ExtendChannelManager.getInstance();
        // A return of 0 is the success result for writing the channel into the signed file.
        assertEquals(0, manager.writeInjectInfoToPackage(context, CHANNEL_ID, "store-channel-7", signed.getPath()));
        assertEquals("store-channel-7", manager.readInjectInfoByApkPath(context, CHANNEL_ID, signed.getPath()));
        // Reading the pre-existing entry after the write shows the writer kept the block's other
        // pairs.
        assertEquals("signature", ApkParser.getBlockValueById(context, SIGNATURE_ID, signed.getPath()));
        try (ZipFile reopened = new ZipFile(signed)) {
            // The zip entries must still open after the block has grown, so the central directory
            // offset in the end record has to stay right.
            assertEquals("hello", new String(readAll(reopened, "assets/a.txt"), StandardCharsets.UTF_8));
        }

        File unsigned = new File(context.getCacheDir(), "unsigned.apk");
        write(unsigned, zip);
        // With no signing block, the channel read gives the empty string rather than null or an
        // exception.
        assertEquals("", manager.readInjectInfoByApkPath(context, CHANNEL_ID, unsigned.getPath()));
        assertTrue(ApkParser.getIdValueBlockFromApk(context, unsigned.getPath()).isEmpty());
        try {
            ExtendChannelWriter.put(unsigned, CHANNEL_ID, "store-channel-7", false, true);
            fail("an unsigned zip has no signing block to write into");
        } catch (V2BlockParser.SignatureNotFoundException expected) {
            // refused
        }
    }

    /**
     * Builds a zip with one stored text entry and no archive comment, so the
     * end-of-central-directory record is the last 22 bytes.
     */
    private static byte[] plainZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("assets/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Inserts an APK signing block holding one signature entry before the central directory. */
    private static byte[] withSigningBlock(byte[] zip) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Assumes the archive has no comment, so the end record starts 22 bytes before the end.
        int eocd = zip.length - 22;
        // The central directory's start offset sits 16 bytes into the end record.
        int cdOffset = in.getInt(eocd + 16);
        byte[] value = "signature".getBytes(StandardCharsets.UTF_8);
        int pairs = 8 + 4 + value.length;
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(pairs + 8 + 16);
        // Each pair's length counts the 4-byte id plus the value, here 4 + 9 = 13.
        block.putLong(4 + value.length).putInt(SIGNATURE_ID).put(value);
        block.putLong(pairs + 8 + 16);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the entry data and the central directory, so every byte from the
        // central directory on shifts by the block's size.
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // The end record has moved by the block's size too, so its offset field is rewritten there
        // to point at the shifted central directory.
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        return out.array();
    }

    private static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Reads one named entry fully; a missing name would make getEntry return null and the read
     * fail.
     */
    private static byte[] readAll(ZipFile zip, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        zip.getInputStream(zip.getEntry(name)).transferTo(out);
        return out.toByteArray();
    }
}
