/*
 * getInstance takes a Context and returns null on every call.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;

public class VersionManager {
    public static VersionManager getInstance(Context context) {
        return null;
    }
}
