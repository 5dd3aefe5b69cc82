package com.huawei.ascf.common.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * String util
 */
public class StringUtils {
    /**
     * textEquals
     *
     * @param text1 text1
     * @param text2 text2
     * @return return result
     */
    public static boolean textEquals(String text1, String text2) {
        return TextUtils.equals(text1, text2);
    }

    /**
     * equalsIgnoreCase
     *
     * @param text1 text1
     * @param text2 text2
     * @return return result
     */
    public static boolean equalsIgnoreCase(String text1, String text2) {
        // Null inputs pass through as null, so two nulls compare equal and a null never equals a
        // non-null string.
        String s1 = text1;
        String s2 = text2;
        if (text1 != null) {
            // Locale.ROOT makes the lower-casing independent of the device locale, so the same
            // letters lower to the same form on every device.
            s1 = text1.toLowerCase(Locale.ROOT);
        }
        if (text2 != null) {
            s2 = text2.toLowerCase(Locale.ROOT);
        }
        return TextUtils.equals(s1, s2);
    }

    /**
     * defaultIfBlank
     *
     * @param str    str
     * @param defVal defVal
     * @return return defVal when str is blank, return str otherwise.
     */
    public static String defaultIfBlank(String str, String defVal) {
        return isBlank(str) ? defVal : str;
    }

    /**
     * defaultIfEmpty
     *
     * @param str    str
     * @param defVal defVal
     * @return return defVal when str is null or empty, return str otherwise.
     */
    public static String defaultIfEmpty(String str, String defVal) {
        return isEmpty2(str) ? defVal : str;
    }

    /**
     * defaultIfNull
     *
     * @param str    str
     * @param defVal defVal
     * @return return defVal when str is null, return str otherwise.
     */
    public static String defaultIfNull(String str, String defVal) {
        return str == null ? defVal : str;
    }

    /**
     * nullToEmpty
     *
     * @param str str
     * @return String
     */
    public static String nullToEmpty(String str) {
        return defaultIfNull(str, "");
    }

    /**
     * isEmpty
     *
     * @param str str
     * @return boolean isEmpty
     */
    public static boolean isEmpty2(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEqual(String text1, String text2) {
        return TextUtils.equals(text1, text2);
    }

    /**
     * Is valid query
     *
     * @param query query
     * @return boolean
     */
    public static boolean isValidQuery(String query) {
        // Blank covers null, empty and whitespace-only text. Past this check the trimmed text has
        // at least one character, so charAt(0) cannot throw.
        if (query == null || isBlank(query)) {
            return false;
        }
        String trimmedQuery = query.trim();
        // split drops trailing empty strings, so a trailing '&' has to be rejected here. A leading
        // '[' or '{' rejects text that opens like a JSON array or object.
        if (trimmedQuery.charAt(0) == '&'
                || trimmedQuery.endsWith("&")
                || trimmedQuery.charAt(0) == '['
                || trimmedQuery.charAt(0) == '{') {
            return false;
        }
        // every pair must be non-blank and contain "="
        for (String pair : trimmedQuery.split("&")) {
            // Catches "a=1&&b=2" and "a=1& &b=2".
            if (pair.trim().isEmpty()) {
                return false;
            }
            // Only the presence of '=' is checked, so pairs such as "=" or "=x" still pass.
            if (!pair.contains("=")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Is blank
     *
     * @param str str
     * @return boolean
     */
    public static boolean isBlank(String str) {
        // TextUtils.isEmpty handles null first, so trim() is never reached with null.
        return TextUtils.isEmpty(str) || str.trim().isEmpty();
    }

    /**
     * Is not blank
     *
     * @param str str
     * @return boolean
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Is not empty
     *
     * @param str str
     * @return boolean
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty2(str);
    }

    /**
     * Remove line breaks from the input string
     *
     * @param input the input string
     * @return string without line breaks
     */
    public static String removeLineBreaks(String input) {
        if (input == null) {
            return null;
        }
        // Removes "\r\n" and "\n" but keeps a lone '\r'. For example, "a\r\nb\rc" becomes "ab\rc".
        Matcher matcher = Pattern.compile("\\r?\\n").matcher(input);
        return matcher.replaceAll("");
    }

    /**
     * Determines if the given strings are not empty
     *
     * @param strings the characters to determine
     * @return return true if all values are not empty, return false otherwise.
     */
    public static boolean allNotEmpty(String... strings) {
        // A null array gives false, but an empty array (no arguments) gives true.
        if (strings == null) {
            return false;
        }
        boolean allNotEmpty = true;
        for (String string : strings) {
            if (isEmpty2(string)) {
                allNotEmpty = false;
                break;
            }
        }
        return allNotEmpty;
    }

    /**
     * Decompress string
     *
     * @param string string
     * @return String
     */
    public static String decompressString(String string) {
        if (isEmpty2(string)) {
            return string;
        }
        // Only text carrying the "[GZIP]" prefix written by compressString is decoded. Any other
        // text is returned unchanged.
        if (string.startsWith("[GZIP]")) {
            // 6 is the length of "[GZIP]". The remainder is unwrapped Base64 of gzip data, and the
            // streams undo compressString in reverse order.
            byte[] byteString = string.substring(6, string.length()).getBytes(Charset.forName("UTF-8"));

            // Stays null on any IOException, so a corrupt payload returns null rather than the
            // input text.
            String rst = null;
            ByteArrayInputStream bis = null;
            Base64InputStream b64is = null;
            GZIPInputStream gzis = null;
            try {
                bis = new ByteArrayInputStream(byteString);
                b64is = new Base64InputStream(bis, Base64.NO_WRAP);//decode base64
                gzis = new GZIPInputStream(b64is, byteString.length);
                Reader in = null;
                StringWriter out = null;
                try {
                    in = new InputStreamReader(gzis, Charset.forName("UTF-8"));
                    out = new StringWriter();
                    // The encoded length only sets the chunk size. The loop reads until end of
                    // stream, so longer decompressed text is still read in full.
                    char[] buffer = new char[byteString.length];
                    int numRead;
                    while ((numRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, numRead);
                    }
                    out.flush();
                    rst = out.toString();
                } catch (IOException e) {
                    AscfTrace.e("StringUtils", "decompressString error in GZIP:" + e.getMessage());
                } finally {
                    IOUtil.closeQuietly(out, in);
                }
            } catch (IOException e) {
                AscfTrace.e("StringUtils", "decompressString error:" + e.getMessage());
            } finally {
                IOUtil.closeQuietly(gzis, b64is, bis);
            }
            return rst;
        }

        return string;
    }

    /**
     * Compress string
     *
     * @param string string
     * @return String
     */
    public static String compressString(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        // Strings under 100000 chars are returned without the prefix, which decompressString then
        // passes through unchanged.
        if (string.length() < 100000) { //small data will not compress
            return string;
        }
        byte[] byteString = string.getBytes(Charset.forName("UTF-8"));
        String rst = null;
        ByteArrayOutputStream bos = null;
        try {
            // compress data
            bos = new ByteArrayOutputStream(byteString.length);
            //add prefix to mark data is compressed
            bos.write(("[GZIP]").getBytes(Charset.forName("UTF-8")));
            GZIPOutputStream gzo = null;
            OutputStream base64os = null;
            try {
                // Bytes are gzipped first and then Base64-encoded without line wraps, after the
                // "[GZIP]" prefix already in bos.
                base64os = new Base64OutputStream(bos, Base64.NO_WRAP);//encode base64
                gzo = new GZIPOutputStream(base64os, byteString.length);
                gzo.write(byteString);
                gzo.finish();
                base64os.flush();
            } catch (IOException e) {
                AscfTrace.e("StringUtils", "compressString error in GZIP:" + e.getMessage());
            } finally {
                IOUtil.closeQuietly(gzo, base64os);
            }
            // This read happens after the inner finally has closed the Base64 stream, which writes
            // the last encoded group and its padding into bos.
            rst = bos.toString("UTF-8");
        } catch (IOException e) {
            AscfTrace.e("StringUtils", "compressString error:" + e.getMessage());
        } finally {
            IOUtil.closeQuietly(bos);
        }
        return rst;
    }

    /**
     * Is base 64
     *
     * @param str base64 string
     * @return boolean
     */
    public static boolean isBase64(String str) {
        if (isEmpty2(str)) {
            return false;
        }
        // Accepts only padded standard Base64 with a length that is a multiple of 4. "YQ=="
        // passes, while "YQ", '-', '_' and line breaks fail.
        return str.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$");
    }

    /**
     * utf8 length
     *
     * @param str str
     * @return utf-8 length
     */
    public static int utf8Length(@NonNull String str) {
        // Counts encoded bytes, not chars: "é" is 1 char but 2 bytes.
        return str.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Parse query
     *
     * @param query query
     * @param escape escape
     * @return Map<String, String>
     */
    public static Map<String, String> parseQuery(String query, boolean escape) {
        Map<String, String> map = new HashMap<>();
        if (isBlank(query)) {
            return map;
        }
        String[] pairs = query.trim().split("&");
        for (String pair : pairs) {
            int separatorIndex = pair.indexOf('=');
            // Skips pairs with no '=' and pairs with an empty key such as "=v".
            if (separatorIndex <= 0) {
                continue;
            }
            String key = pair.substring(0, separatorIndex);
            // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c". A trailing '='
            // gives an empty value.
            String val =
                    separatorIndex < pair.length() - 1 ? pair.substring(separatorIndex + 1) : "";
            if (escape) {
                try {
                    // URLDecoder also turns '+' into a space. If decoding fails, the pair is still
                    // stored, with any part not yet decoded left raw.
                    key = URLDecoder.decode(key, "utf-8".toUpperCase(Locale.ENGLISH));
                    val = URLDecoder.decode(val, "utf-8".toUpperCase(Locale.ENGLISH));
                } catch (Exception e) {
                    AscfTrace.e("StringUtils", e.getMessage());
                }
            }
            // Keys and values are trimmed after decoding, and a later duplicate key overwrites an
            // earlier one.
            map.put(key.trim(), val.trim());
        }
        return map;
    }
}
