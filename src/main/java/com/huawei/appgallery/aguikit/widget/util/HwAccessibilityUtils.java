package com.huawei.appgallery.aguikit.widget.util;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Makes screen readers announce a view as the control it acts as (a button, a radio button),
 * whatever class draws it. A null view is ignored.
 */
public final class HwAccessibilityUtils {

    private HwAccessibilityUtils() {
    }

    public static void setAnnounceButton(View view) {
        setAnnounceClassName(view, Button.class.getName());
    }

    public static void setAnnounceRadioButton(View view) {
        setAnnounceClassName(view, RadioButton.class.getName());
    }

    private static void setAnnounceClassName(View view, final String className) {
        if (view == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        });
    }
}
