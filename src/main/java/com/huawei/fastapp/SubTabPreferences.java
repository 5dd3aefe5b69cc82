/*
 * A lazily created singleton of the SecretSharedPreferences store named "sub_tab_sp", with the key
 * name used for red-dot ids.
 */
package com.huawei.fastapp;

public final class SubTabPreferences extends SecretSharedPreferences {
    public static final String RED_DOT_IDS_KEY = "red_dot_ids";

    public static SubTabPreferences subTabPreferences;

    public SubTabPreferences() {
        super("sub_tab_sp");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SubTabPreferences getInstance() {
        if (subTabPreferences == null) {
            subTabPreferences = new SubTabPreferences();
        }
        return subTabPreferences;
    }

}
