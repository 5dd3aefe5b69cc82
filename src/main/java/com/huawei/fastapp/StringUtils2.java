package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.secure.android.common.util.SafeString;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * String related basic functions.
 */
public class StringUtils2 {
    public static final String TAG = "StringUtils";

    public static final String MASK_FULL = "****";

    public static final String MASK_CHAR = "*";

    /**
     * Decode string to UTF-8 format.
     *
     * @param input original string
     * @return The decoded string
     */
    public static String decodeUtf8(String input) {
        if (input == null) {
            return null;
        }

        try {
            // URLDecoder turns '+' into a space. A malformed percent escape throws, and that is
            // logged here and returned as null.
            return URLDecoder.decode(input, Encoding.UTF8_NAME);
        } catch (Exception e) {
            AppLogger.logException(TAG, "decode4utf8 error", e);
            return null;
        }
    }

    /**
     * Text string is encoded in UTF-8 format (strict).
     *
     * @param input original string
     * @return encoded string
     */
    public static String encodeUtf8Strict(String input) {
        if (input == null) {
            return null;
        }

        // The mask strings pass through unencoded, so masked values keep their asterisks instead
        // of becoming %2A.
        if (MASK_FULL.equals(input)) {
            return input;
        }

        if (MASK_CHAR.equals(input)) {
            return input;
        }

        try {
            // Form encoding turns a space into '+' and leaves '*' as it is; the replacements make
            // them %20 and %2A. Example: "a b*" becomes "a%20b%2A". A literal '+' is already %2B,
            // so it is unaffected.
            return URLEncoder.encode(input, Encoding.UTF8_NAME)
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("~", "%7E");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logException(TAG, "encode2utf8 error", e);
        } catch (Exception e) {
            AppLogger.logException(TAG, "encode2utf8 error", e);
        }
        // Any encoding failure yields null.
        return null;
    }

    /**
     * Encoding URL
     *
     * @param url The URL to be encoded
     * @return The encoded URL
     */
    public static String encodeUrl(String url) {
        // Null or empty input comes back unchanged. On failure the original url is returned, not
        // null.
        String encodingURL = url;
        if (!TextUtils.isEmpty(url)){
            try {
                // The whole string is encoded, so ':' and '/' become %3A and %2F, and a space
                // becomes '+'.
                encodingURL = URLEncoder.encode(url, Encoding.UTF8_NAME);
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException(TAG, "encodingURL error", e);
            }
        }
        return encodingURL;
    }

    /**
     * Characters listed in safe are copied as they are. Every other character is encoded on its
     * own, e.g. a space becomes %20.
     */
    public static void appendEncoded(String safe, StringBuilder result, String path) throws UnsupportedEncodingException {
        for (int i = 0; i < path.length(); i++) {
            char charAt = path.charAt(i);
            if (safe.indexOf(charAt) != -1) {
                result.append(charAt);
            } else {
                result.append(encodeUtf8Strict(String.valueOf(charAt)));
            }
        }
    }

    /**
     * Encoding URL Path
     *
     * @param path The URL path to be encoding
     * @return The encoded URL path, or null on an encoding error
     */
    public static String encodeUrlPath(String path) {
        String encodedUrlPath = path;
        if (!TextUtils.isEmpty(path)){
            try {
                StringBuilder result = new StringBuilder();
                // Only the first '?' separates the path from the query.
                int querySepPosition = path.indexOf("?");
                String urlPath = querySepPosition != -1 ? SafeString.substring(path, 0, querySepPosition) : path;
                // Backslashes and the lowercase escapes %5c and %2f become '/' in the path part
                // only. The uppercase %5C and %2F are not matched.
                urlPath = urlPath.replaceAll("\\\\", "/").replaceAll("%5c", "/").replaceAll("%2f", "/");
                // '%' and '+' are in the safe set, so existing escapes are not encoded twice.
                appendEncoded("$-_.!*'(),&/:;=?@[]~%+", result, urlPath);
                // The query part keeps its '?' and any backslashes. Its safe set also allows
                // braces, '|', '^' and '`'.
                if (querySepPosition != -1) {
                    // the query part starts at the separator in the original path
                    appendEncoded("$-_.!*'(),\\&/:;=?@[]{}|^`~%+", result, SafeString.substring(path, querySepPosition));
                }
                // A literal '+' in the path or the query becomes %20, e.g. "a+b" gives "a%20b".
                encodedUrlPath = result.toString().replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException(TAG, "encodingURL error", e);
                // Failure yields null here, unlike encodeUrl, which falls back to its input.
                encodedUrlPath = null;
            }
        }

        return encodedUrlPath;
    }

    /**
     * Whether two strings stand for same content.
     * Returns true if both are void;
     * Returns false if either of them is void.
     * Only when both are not void, this function returns true if and only if they are equal to each other
     *
     * @param str1 first string
     * @param str2 second string
     * @return true if they are judged as equal
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        // A null and a non-null string are unequal. Otherwise this is plain equals.
        return str1 != null && str1.equals(str2);
    }

    /**
     * Trim string or just return empty string.
     *
     * @param str string to be trim
     * @return the result
     */
    public static String trimOrEmpty(String str) {
        // The text "null" in any case counts as empty, so "NULL" gives "". " null " with spaces
        // does not match and is trimmed to "null".
        if (str == null || str.length() == 0 || "null".equalsIgnoreCase(str)) {
            return "";
        }
        return str.trim();
    }

    /**
     * Get value of a query param from normal URL containing query.
     *
     * @param urlString URL
     * @param param     key of param
     * @return null if not found
     */
    public static String getQueryParam(final String urlString, final String param) {
        if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            Uri iconUri = Uri.parse(urlString);
            // Parse or lookup errors are logged and give null, the same result as a missing
            // parameter.
            return SafeUri.getQueryParameter(iconUri, param);
        } catch (Exception e) {
            AppLogger.log(TAG, "getValueOfUrl exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Judge whether str is empty or whitespace string.
     *
     * @param str string to check
     * @return whether blank
     */
    public static boolean isBlank(String str) {
        // trim drops every char up to ' ', so control characters also count as blank.
        return TextUtils.isEmpty(str) || str.trim().length() == 0;
    }

    /**
     * Same as {@link TextUtils#isEmpty(CharSequence)}.
     *
     * @deprecated use {@link TextUtils#isEmpty(CharSequence)}
     */
    @Deprecated
    public static boolean isEmpty(String input) {
        return TextUtils.isEmpty(input);
    }

    /**
     * Whether is json object.
     *
     * @param str The input object, which can be json object or jsonarray or other non json object
     * @return true for json object
     */
    public static boolean isJsonObject(String str) {
        // Only the first and last non-space characters are checked; "{bad}" passes without any
        // parsing.
        return str != null && str.trim().startsWith("{") && str.trim().endsWith("}");
    }

    /**
     * Judge whether str is null or whitespace string.
     *
     * @param str string to check
     * @return whether blank
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Joins the strings of a list with a separator.
     *
     * @param list list to be joined
     * @param split separator string
     * @return the result string
     */
    public static String join(List<String> list, String split) {
        StringBuilder joinString = new StringBuilder();
        // A null or empty list gives "". A null element is appended as "null".
        if (list == null || list.isEmpty()) {
            return joinString.toString();
        }
        boolean isFirst = true;
        for (String str : list) {
            if (!isFirst) {
                joinString.append(split);
            }
            joinString.append(str);
            isFirst = false;
        }
        return joinString.toString();
    }

    public static String toUtf8(String sString) {
        String sUtf8 = null;
        try {
            // Null input throws NullPointerException. Well-formed text comes back equal, while
            // unpaired surrogates come back as '?'.
            byte[] utf8 = sString.getBytes(Encoding.UTF8_NAME);
            sUtf8 = new String(utf8, Encoding.UTF8_NAME);
        } catch (UnsupportedEncodingException e1) {
            AppLogger.logException(TAG, "string2utf8 error", e1);
        }
        return sUtf8;
    }

    public static String toHalfWidth(String src) {
        // Null input throws NullPointerException.
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char curChar = chars[i];
            // The ideographic space U+3000 maps to an ASCII space.
            if (curChar == '\u3000') {
                chars[i] = ' ';
                continue;
            }
            // Full-width forms U+FF01 to U+FF5E map to ASCII 0x21 to 0x7E by subtracting 65248
            // (0xFEE0). Example: U+FF21 becomes 0x41, 'A'.
            if (curChar > '\uFF00' && curChar < '\uFF5F') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        StringBuilder result = new StringBuilder();
        result.append(chars);
        return result.toString();
    }

    public interface Encoding {
        String UTF8_NAME = "UTF-8";
    }

    public static String removeAll(String target, String raw) {
        return raw.replace(target, "");
    }

    public static String joinList(String strx, List<String> strlist) {
        String res = "";
        Iterator<String> iterator = strlist.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            res += str + strx;
        }
        // drop the trailing separator
        res = res.substring(0, res.length() - strx.length());
        return res;
    }

    public static String joinArray(String strx, Object ...strs) {
        String res = "";

        int len = strs.length;

        for(int i = 0; i < len; ++i) {
            res += strs[i] + strx;
        }

        // drop the trailing separator
        res = res.substring(0, res.length() - strx.length());

        return res;
    }
}
