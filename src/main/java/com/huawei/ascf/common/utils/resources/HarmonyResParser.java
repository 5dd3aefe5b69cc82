package com.huawei.ascf.common.utils.resources;

import com.huawei.ascf.common.utils.resources.model.Key;
import com.huawei.ascf.common.utils.resources.model.NameValue;
import com.huawei.ascf.common.utils.resources.model.ResType;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Base of the resources.index readers: the shared little-endian helpers and the choice between the
 * two index layouts.
 */
public abstract class HarmonyResParser {
    /**
     * Length of the version text at the start of every index.
     */
    protected static final int HEADER_LENGTH = 128;

    private static final String KEYS_TAG = "KEYS";

    protected final byte[] fourLenBytes = new byte[4];

    /**
     * Reads an index file. The first layout has the file size and the key count after the header and
     * then the first "KEYS" block; the second has one more reserved word before it.
     *
     * @param file resources.index
     * @return the parser for the file's layout
     * @throws IOException when the file can't be read
     */
    public static HarmonyResParser buildResParser(File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        if (all.length < HEADER_LENGTH + 12) {
            throw new IOException("resources index too short: " + all.length);
        }
        byte[] header = new byte[HEADER_LENGTH];
        System.arraycopy(all, 0, header, 0, HEADER_LENGTH);
        ByteBuffer byteBuffer = ByteBuffer.wrap(all);
        byteBuffer.position(HEADER_LENGTH);
        String tag = new String(all, HEADER_LENGTH + 8, 4, StandardCharsets.UTF_8);
        if (KEYS_TAG.equals(tag)) {
            return new HarmonyResV1Parser(byteBuffer, header);
        }
        return new HarmonyResV2Parser(byteBuffer, header);
    }

    /**
     * One string per qualifier list, so that lists read from the index and lists parsed from a folder
     * name compare equal.
     *
     * @param keys qualifier keys
     * @return "type:value" pairs joined with "-"
     */
    public static String keysToStr(List<Key> keys) {
        StringBuilder builder = new StringBuilder();
        if (keys == null) {
            return "";
        }
        for (Key key : keys) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(key.getKeyType()).append(':').append(key.getKeyValue());
        }
        return builder.toString();
    }

    protected static int byteArrToInt(byte[] bytes) {
        return byteArrToInt(bytes, 0, bytes.length);
    }

    /**
     * Little-endian integer of len bytes (at most four) from offset.
     */
    protected static int byteArrToInt(byte[] bytes, int offset, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * Little-endian two byte length.
     */
    protected static int byteArrToInt(byte low, byte high) {
        return (low & 0xff) | ((high & 0xff) << 8);
    }

    protected static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    public abstract String getPermissionReason(String targetDir, int resId);

    public abstract String getValueByResId(int resId);

    protected abstract boolean replaceValue(String folderName, List<NameValue> nvs, ResType resType);

    public abstract void writeResourceFile(File file) throws IOException;
}
