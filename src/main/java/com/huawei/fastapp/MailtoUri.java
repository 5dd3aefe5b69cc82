package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.net.ParseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parse mailto: URIs
 */
public final class MailtoUri {
    /**
     * Only this exact lowercase scheme is accepted; both isMailtoUri and isMailtoString compare
     * case-sensitively, so "MAILTO:" is rejected.
     */
    public static final String MAILTO_SCHEME = "mailto";

    public static final String KEY_TO = "to";
    public static final String KEY_BODY = "body";
    public static final String KEY_CC = "cc";
    public static final String KEY_BCC = "bcc";
    public static final String KEY_SUBJECT = "subject";

    public static final String MAILTO_PREFIX = MAILTO_SCHEME + ":";

    public HashMap<String, String> headers = new HashMap<>();

    /**
     * Check if Uri uses mailto: scheme
     *
     * @param uri Uri
     * @return true if mailto
     */
    public static boolean isMailtoUri(@Nullable final Uri uri) {
        return uri != null && MAILTO_SCHEME.equals(uri.getScheme());
    }

    /**
     * Check if string is a mailto: string
     *
     * @param str string
     * @return true if mailto
     */
    public static boolean isMailtoString(@Nullable final String str) {
        return str != null && str.startsWith(MAILTO_PREFIX);
    }

    /**
     * Parse MailtoUri from Uri
     *
     * @param uri Uri
     * @return MailtoUri
     * @throws ParseException at failed parse
     */
    @NonNull
    public static MailtoUri parseUri(@NonNull final Uri uri) throws ParseException {
        return parse(uri.toString());
    }

    /**
     * Parse MailtoUri from string
     *
     * @param str String
     * @return MailtoUri
     * @throws ParseException at failed parse
     */
    @NonNull
    public static MailtoUri parse(@NonNull final String str) throws ParseException {
        NullChecks.checkNotNull(str);

        if (!isMailtoString(str)) {
            throw new ParseException("Not a mailto scheme");
        }

        // Strip fragment
        String valueString;
        // The fragment is cut off before searching for '?', so a '?' after '#' never starts the
        // hfields.
        int fragmentStart = str.indexOf('#');
        if (fragmentStart == -1) {
            valueString = str;
        } else {
            valueString = str.substring(0, fragmentStart);
        }

        // Split by addr-spec and the optional hfields
        int headersStart = valueString.indexOf('?');
        String toValue;
        String headersValue;
        if (headersStart == -1) {
            // There are no headers
            toValue = Uri.decode(valueString.substring(MAILTO_PREFIX.length()));
            headersValue = null;
        } else {
            // For "mailto:a@x?subject=Hi", the addr-spec is "a@x" and the hfields text is
            // "subject=Hi".
            toValue = Uri.decode(valueString.substring(MAILTO_PREFIX.length(), headersStart));
            headersValue = valueString.substring(headersStart + 1);
        }

        MailtoUri mailto = new MailtoUri();

        // Parse and add headers
        if (headersValue != null) {
            final String[] headers = headersValue.split("&");
            for (final String header : headers) {
                // limit 2 keeps any '=' inside the value
                final String[] headerSplit = header.split("=", 2);
                if (headerSplit.length == 0) {
                    continue;
                }

                // Names are lowercased with Locale.ROOT, so "Subject" and "SUBJECT" share one key;
                // when a name repeats, the later hfield overwrites the earlier.
                final String headerName = Uri.decode(headerSplit[0]).toLowerCase(Locale.ROOT);
                @Nullable
                final String headerValue = headerSplit.length > 1
                        ? Uri.decode(headerSplit[1])
                        : null;

                mailto.headers.put(headerName, headerValue);
            }
        }

        // Merge main (to) field and to header
        @Nullable final String toHeader = mailto.getTo();
        final String to = toHeader != null ? (toValue + ", " + toHeader) : toValue;
        // KEY_TO is always set here, so getTo() is non-null on any parsed instance.
        mailto.headers.put(KEY_TO, to);

        return mailto;
    }

    /**
     * Get hfields map
     *
     * @return hfields map, uri decoded, names lowercased
     */
    @Nullable
    public Map<String, String> getHeaders() {
        // Returns the field itself, so changes made through the returned map write straight
        // through.
        return this.headers;
    }

    /**
     * The email addr-spec part of the email's "To" header
     *
     * @return "To" addr-spec
     */
    @Nullable
    public String getTo() {
        return this.headers.get(KEY_TO);
    }

    /**
     * The email addr-spec part of the email's "Cc" header
     *
     * @return "Cc" addr-spec
     */
    @Nullable
    public String getCc() {
        return this.headers.get(KEY_CC);
    }

    /**
     * The email addr-spec part of the email's "Bcc" header
     *
     * @return "Bcc" addr-spec
     */
    @Nullable
    public String getBcc() {
        return this.headers.get(KEY_BCC);
    }

    /**
     * The value of the email's "Subject" header
     *
     * @return "Subject" header value
     */
    @Nullable
    public String getSubject() {
        return this.headers.get(KEY_SUBJECT);
    }

    /**
     * The value of the email's "Body" header
     *
     * @return "Body" header value
     */
    @Nullable
    public String getBody() {
        return this.headers.get(KEY_BODY);
    }

    /**
     * Get string
     *
     * @return string
     */
    @Override
    @NonNull
    public String toString() {
        // Every header, including "to", goes into hfields, in HashMap order rather than parse
        // order, and a trailing '&' is left in place.
        final StringBuilder valueString = new StringBuilder(MAILTO_PREFIX);

        // mailto: addr-spec is always empty because To header is used instead
        valueString.append('?');

        // hfields
        for (final Map.Entry<String,String> entry : this.headers.entrySet()) {
            final String name = entry.getKey();
            final String value = entry.getValue();

            // name
            valueString.append(Uri.encode(name));
            if (value != null) {
                valueString.append('=');

                // value
                valueString.append(Uri.encode(value));
            }

            // hfield separator
            valueString.append('&');
        }

        return valueString.toString();
    }
}
