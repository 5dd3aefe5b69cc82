package com.huawei.fastapp;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class UrlFormCodec {
    public static final String PARAM_SEPARATOR = "&";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * Decode url
     *
     *
     * @param text text to decode.
     * @param charsetName charset name, ISO-8859-1 if null.
     * @return decoded text.
     */
    public static String decode(String text, String charsetName) {
        try {
            // UnsupportedEncodingException is rethrown unchecked, so callers see
            // IllegalArgumentException for an unknown charset.
            return URLDecoder.decode(text, charsetName != null ? charsetName : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encode url
     *
     *
     * @param text text to encode.
     * @param charsetName charset name, ISO-8859-1 if null.
     * @return encoded text.
     */
    public static String encode(String text, String charsetName) {
        try {
            return URLEncoder.encode(text, charsetName != null ? charsetName : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Build URI query string
     *
     *
     * @param pairs from which query is built.
     * @param charsetName charset of parameter.
     * @return URI query string.
     */
    public static String buildQuery(final List<? extends NameValuePair> pairs, final String charsetName) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair pair : pairs) {
            final String encodedName = encode(pair.getName(), charsetName);
            final String value = pair.getValue();
            // A null value still emits the key with an empty value. For example,
            // [(a,"1"),(b,null)] gives "a=1&b=".
            final String encodedValue = value != null ? encode(value, charsetName) : "";
            // The separator goes before every pair except the first.
            if (result.length() > 0) {
                result.append(PARAM_SEPARATOR);
            }
            result.append(encodedName);
            result.append(KEY_VALUE_SEPARATOR);
            result.append(encodedValue);
        }
        return result.toString();
    }

    /**
     * is Form Encoded
     *
     *
     * @param urlConnection HttpURLConnection instance.
     * @return true or false.
     */
    public static boolean isFormEncoded(final HttpURLConnection urlConnection) {
        final String contentType = urlConnection.getContentType();
        // This is an exact match ignoring case. A content type with parameters, such as ";
        // charset=UTF-8", returns false.
        return contentType != null && contentType.equalsIgnoreCase(CONTENT_TYPE_FORM);
    }

    /**
     * parse query parameters
     *
     *
     * @param getUri URI whose raw query is parsed.
     * @param charsetName charset of parameter.
     * @return NameValuePair list instance.
     */
    public static List<NameValuePair> parseQuery(final URI getUri, final String charsetName) {
        // The raw query keeps its percent escapes, so they are decoded exactly once, in
        // parseQueryPairs.
        final String query = getUri.getRawQuery();
        List<NameValuePair> queryParameters = Collections.emptyList();
        // A null or empty query yields an immutable empty list.
        if (query != null && query.length() > 0) {
            queryParameters = new ArrayList<>();
            parseQueryPairs(queryParameters, new Scanner(query), charsetName);
        }

        return queryParameters;
    }

    public static void parseQueryPairs(final List<NameValuePair> target, final Scanner source,
        final String charsetName) {
        source.useDelimiter(PARAM_SEPARATOR);
        while (source.hasNext()) {
            // String.split drops trailing empty parts, so "b=" gives one part and a lone "=" gives
            // zero parts, which throws. "a=b=c" gives three parts and also throws.
            final String[] keyValue = source.next().split(KEY_VALUE_SEPARATOR);
            if (keyValue.length == 0 || keyValue.length > 2) {
                throw new IllegalArgumentException("bad parameter");
            }

            final String key = decode(keyValue[0], charsetName);
            // A token with no "=" or ending in "=" gets a null value.
            final String value = keyValue.length == 2 ? decode(keyValue[1], charsetName) : null;
            target.add(new NameValuePair(key, value));
        }
    }
}
