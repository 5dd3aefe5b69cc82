/*
 * Holds one static apply method taking an HTML view and a non-null style map.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public final class ViewHelper {
    public static void apply(FastHtmlView fastHtmlView, @NonNull StyleMap styleMap) {
    }
}
