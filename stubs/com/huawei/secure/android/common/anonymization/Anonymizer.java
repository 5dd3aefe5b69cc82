// Stand-in for the maker's secure SDK log anonymizer (no registry serves it): masks text for logs.
package com.huawei.secure.android.common.anonymization;

public final class Anonymizer {
    private Anonymizer() {
    }

    /**
     * Keeps the first keepStart and last keepEnd characters and masks the rest with '*'; text too
     * short to keep both ends is masked whole.
     */
    public static String maskCommonString(String text, int keepStart, int keepEnd) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        int start = Math.max(keepStart, 0);
        int end = Math.max(keepEnd, 0);
        StringBuilder sb = new StringBuilder(text.length());
        if (start + end >= text.length()) {
            for (int i = 0; i < text.length(); i++) {
                sb.append('*');
            }
            return sb.toString();
        }
        sb.append(text, 0, start);
        for (int i = start; i < text.length() - end; i++) {
            sb.append('*');
        }
        sb.append(text, text.length() - end, text.length());
        return sb.toString();
    }
}
