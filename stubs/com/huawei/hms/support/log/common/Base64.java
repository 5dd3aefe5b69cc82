// Stand-in for the HMS core Base64 helper: standard Base64, through java.util.Base64.
package com.huawei.hms.support.log.common;

public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * @return the bytes, or an empty array when the text is not Base64
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return java.util.Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
