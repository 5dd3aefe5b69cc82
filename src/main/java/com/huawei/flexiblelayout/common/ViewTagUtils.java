/*
 * Stores and reads view tags under integer keys derived from string names.
 */
package com.huawei.flexiblelayout.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewTagUtils {
    private static final int KEY_PREFIX = 0x63000000;

    private static final int KEY_MASK = 0x00ffffff;

    public static <T> T getTag(@NonNull View view, @NonNull String tagKey, @NonNull Class<T> type) {
        Object tag = view.getTag(toUniqueKey(tagKey));
        // Returns null, rather than throwing, when no tag is set or the tag is not of the
        // requested type.
        if (tag != null && type.isAssignableFrom(tag.getClass())) {
            return (T) tag;
        }

        return null;
    }

    public static void setTag(@NonNull View view, @NonNull String tagKey, @Nullable Object tagValue) {
        view.setTag(toUniqueKey(tagKey), tagValue);
    }

    public static int toUniqueKey(@NonNull String tagKey) {
        // Keeps the low 24 bits of the string hash and sets the top byte to 0x63, which
        // View.setTag requires to be nonzero. Names whose hashes share those 24 bits map to the
        // same key.
        return (tagKey.hashCode() & KEY_MASK) | KEY_PREFIX;
    }
}
