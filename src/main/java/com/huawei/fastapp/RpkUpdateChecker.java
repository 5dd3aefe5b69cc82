package com.huawei.fastapp;

import android.content.Context;

import java.util.Map;

/**
 * Checks an opened applet's package for an update (FinClipAppRpkCheckAdapter): the applet host calls
 * it when an applet opens, with the applet's launch extras.
 */
public interface RpkUpdateChecker {
    void checkFinClipUpdate(Context context, String packageName, Map<String, Object> params);
}
