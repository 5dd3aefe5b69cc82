package com.huawei.fastapp;

/**
 * Escapes text for a single-quoted JavaScript string literal (WebDownloader puts a blob url into
 * the script it runs in the page), so that the text can't end the literal or the script.
 */
public class UrlEscaper {
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    result.append("\\\\");
                    break;
                case '\'':
                    result.append("\\'");
                    break;
                case '"':
                    result.append("\\\"");
                    break;
                case '\n':
                    result.append("\\n");
                    break;
                case '\r':
                    result.append("\\r");
                    break;
                case '<':
                    result.append("\\x3c");
                    break;
                case '\u2028':
                    result.append("\\u2028");
                    break;
                case '\u2029':
                    result.append("\\u2029");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }
}
