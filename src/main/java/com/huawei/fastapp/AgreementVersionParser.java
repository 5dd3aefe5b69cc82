package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Reads an agreement version passed as text in a launch intent. Empty or non-numeric text gives
 * an unsigned version.
 */
public final class AgreementVersionParser {
    private AgreementVersionParser() {
    }

    public static AgreementVersion parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return new AgreementVersion();
        }
        try {
            return new AgreementVersion(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return new AgreementVersion();
        }
    }
}
