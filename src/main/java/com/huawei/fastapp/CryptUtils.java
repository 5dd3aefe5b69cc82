/*
 * Converts strings to and from Base64 and hashes them with SHA-256, using UTF-8 for every
 * string-to-byte conversion. Callers choose Base64 options by a flag name looked up in FLAGS, and
 * an unknown or null name falls back to the default flags. Decoding never throws to the caller:
 * each failure is logged through logAndReturn and becomes an empty string.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

public class CryptUtils {
    public static final String CHARSET_NAME = "UTF-8";

    public static final String TAG = "CryptMethodImpl";

    /**
     * Maps each flag name to one android.util.Base64 flag bit. The capacity of 5 matches the five
     * names put in the static block.
     */
    public static final HashMap<String, Integer> FLAGS = new HashMap<String, Integer>(5);

    static {
        FLAGS.put("DEFAULT", 0);
        FLAGS.put("NO_PADDING", 1);
        FLAGS.put("NO_WRAP", 2);
        FLAGS.put("CRLF", 4);
        FLAGS.put("URL_SAFE", 8);
    }

    /**
     * Returns "" in three cases: null or empty input, input that decodes to zero bytes, and input
     * that Base64 rejects with IllegalArgumentException. For example, "aGk=" with "DEFAULT" gives
     * "hi".
     */
    public static String base64Decode(String base64Str, String flag) {
        if (TextUtils.isEmpty(base64Str)) {
            return "";
        }

        Integer decodeFlags = FLAGS.get(flag);

        if (decodeFlags == null) {
            decodeFlags = Base64.DEFAULT;
        }

        try {
            byte[] decodeStr = Base64.decode(base64Str, decodeFlags);

            if (decodeStr.length == 0) {
                return logAndReturn("base64 decode failed: " + base64Str + " cannot be decoded!", "");
            }

            return new String(decodeStr, Charset.forName(CHARSET_NAME));
        } catch (IllegalArgumentException e) {
            return logAndReturn("base64 decode failed: " + e.getMessage() + " " + base64Str, "");
        }
    }

    public static String base64Encode(String sourceStr, String flag) {
        if (TextUtils.isEmpty(sourceStr)) {
            return "";
        }

        Integer encodeFlags = FLAGS.get(flag);

        if (encodeFlags == null) {
            encodeFlags = Base64.DEFAULT;
        }

        // Encodes the UTF-8 bytes of the input. With DEFAULT the Android encoder adds a trailing
        // line feed, while NO_WRAP omits it.
        return Base64.encodeToString(sourceStr.getBytes(Charset.forName(CHARSET_NAME)), encodeFlags);
    }

    public static String logAndReturn(String showMsg, String destStr) {
        FastLogUtils.print2Ide(Log.ERROR, showMsg);

        return destStr;
    }

    public static String sha256Hex(String sourceStr, boolean isUpperCase) {
        String result = SHA.sha256Encrypt(sourceStr);

        // Case is changed under Locale.ENGLISH so the hex digits do not depend on the device
        // locale.
        return isUpperCase ? result.toUpperCase(Locale.ENGLISH) : result.toLowerCase(Locale.ENGLISH);
    }
}
