package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Formats a postal address for a contact: country, state, city, street and post code, in that
 * order, the non-empty ones joined by single spaces.
 */
public final class AddressFormatter {
    private AddressFormatter() {
    }

    public static String format(String countryCode, String state, String city, String street, String postCode) {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[] {countryCode, state, city, street, postCode}) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
