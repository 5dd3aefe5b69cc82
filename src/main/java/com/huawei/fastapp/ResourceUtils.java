package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Whether an app's name or icon in its manifest is a literal value or a reference that I18nProvider
 * translates per locale ("{{$t('key')}}", "${key}", and for the icon "{_inner_appicon_}"). Only
 * references change with the locale, so literal values need no refresh.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static boolean isLiteralName(String name) {
        return !isI18nReference(name);
    }

    public static boolean isLiteralIcon(String icon) {
        return !"{_inner_appicon_}".equals(icon) && !isI18nReference(icon);
    }

    private static boolean isI18nReference(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String trimmed = value.replaceAll("\\s", "");
        return (trimmed.startsWith("{{$t(") && trimmed.endsWith(")}}"))
            || (trimmed.startsWith("${") && trimmed.endsWith("}"));
    }
}
