package com.huawei.appgallery.foundation.ui.css;

import android.view.View;

/**
 * css选择器标记器
 */
public final class CSSSelectorMarker {

    private static final String PREFIX = "css/";

    /**
     * 将选择器标识符设置为View的tag
     */
    public static void set(View view, String selector) {
        // The tag is stored with the "css/" prefix that get() expects; a prefixed or null selector is stored as given.
        if (view != null) {
            view.setTag((selector == null || selector.startsWith(PREFIX)) ? selector : PREFIX + selector);
        }
    }

    /**
     * 获得选择器标识符，布局layout中声明：
     *      <TextView
     *      android:id="@+id/title"
     *      android:layout_width="match_parent"
     *      android:layout_height="40dp"
     *      android:layout_marginLeft="20dp"
     *      android:layout_marginRight="20dp"
     *      android:tag="css/._h1"
     *      android:gravity="center_vertical"
     *      android:text="title"
     *      android:textColor="#000000"
     *      android:textSize="17dp" />
     */
    public static String get(View view) {
        if (view != null && view.getTag() != null) {
            String selector = view.getTag().toString();
            // Non-string tags are read through toString(). The tag "css/._h1" gives "._h1"; a bare
            // "css/" or any other tag gives null.
            if (selector.startsWith(PREFIX) && selector.length() > PREFIX.length()) {
                return selector.substring(PREFIX.length());
            }
        }
        return null;
    }
}
