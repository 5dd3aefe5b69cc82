/*
 * Stores a CSS name in a view's plain tag and reads it back, falling back to a keyed tag and
 * stripping a style/ or css/ prefix.
 */
package com.huawei.flexiblelayout.css;

import android.view.View;

public final class CssViewTags {
    // 定义的ID
    private static final int TAG_KEY = 0x63000000;

    public static void setCssName(View view, String csstag) {
        if (view != null) {
            view.setTag(csstag);
        }
    }

    public static String getCssName(View view) {
        if (view == null) {
            return null;
        }

        Object tagObject = view.getTag();
        // The plain tag takes precedence. The keyed tag is read only when no plain tag is set.
        if (tagObject == null) {
            tagObject = view.getTag(TAG_KEY);
        }

        if (tagObject == null) {
            return null;
        }

        String tag = tagObject.toString();
        // For example, style/title and css/title both give title. A bare prefix falls through to
        // the CssKeys.isCssName check.
        if (tag.startsWith(STYLE_PREFIX) && tag.length() > STYLE_PREFIX.length() ) {
            return tag.substring(STYLE_PREFIX.length());
        } else if (tag.startsWith(CSS_PREFIX) && tag.length() > CSS_PREFIX.length()) {
            return tag.substring(CSS_PREFIX.length());
        } else if (CssKeys.isCssName(tag)) {
            return tag;
        }

        return null;
    }

    // 定义的css前缀
    private static final String CSS_PREFIX = "css/";
    private static final String STYLE_PREFIX = "style/";
}
