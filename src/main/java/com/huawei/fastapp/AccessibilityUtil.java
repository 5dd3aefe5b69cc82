/*
 * Detects whether one of a fixed set of screen-reader services is enabled, and shapes how views
 * and announcements reach accessibility services. isScreenReaderEnabled reads the secure-settings
 * list of enabled accessibility services and matches each entry against the listed component
 * names. sendAccessibilityAnnouncement pushes a text event through the system
 * AccessibilityManager. The two delegate setters replace a view's accessibility delegate so that
 * each node-info initialization overrides its description, class name and click actions. The
 * methods share no state and can be called in any order.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityUtil {
    public static final String TAG = "AccessibilityUtil";

    /**
     * TalkBack屏幕阅读器
     */
    public static final String TALKBACK_SERVICE_FULL = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    public static final String TALKBACK_SERVICE_SHORT = "com.google.android.marvin.talkback/.TalkBackService";

    public static final String SCREEN_READER_SERVICE = "com.bjbyhd.screenreader_huawei.ScreenReaderService";

    public static final String TBACK_SERVICE = "com.android.tback/com.google.android.marvin.talkback.TalkBackService";

    /**
     * 点明读屏软件
     */
    public static final String DIANMING_SERVICE = "com.dianming.phoneapp/com.dianming.phoneapp.MyAccessibilityService";


    // 检查是否有屏幕阅读器正在运行
    public static boolean isScreenReaderEnabled(Context context) {
        // The setting is a colon-separated list of component names; a null result means the
        // setting is absent and is treated as no reader running.
        String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabledServices);
            while (splitter.hasNext()) {
                String componentNameString = splitter.next();
                // Matching uses substrings, so an entry only has to contain one of the five names;
                // the first entry that matches ends the scan with true.
                if (componentNameString.contains(TALKBACK_SERVICE_FULL) || componentNameString.contains(TALKBACK_SERVICE_SHORT)
                        || componentNameString.contains(SCREEN_READER_SERVICE) || componentNameString.contains(TBACK_SERVICE)
                        || componentNameString.contains(DIANMING_SERVICE)) {
                    // 屏幕阅读器正在运行
                    return true;
                }
            }
        }
        // 没有屏幕阅读器在运行
        return false;
    }

    public static void sendAccessibilityAnnouncement(Context context, String text) {
        // When accessibility is off, nothing is sent and the text is dropped silently.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            //AccessibilityEvent.TYPE_ANNOUNCEMENT
            final AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(16384);
            // The class name reported is the caller's context class, for example a specific
            // Activity subclass.
            event.setClassName(context.getClass().getName());
            event.setPackageName(context.getApplicationContext().getPackageName());
            event.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public static void setAnnouncementText(View view, CharSequence contentDescription) {
        if (view == null) {
            return;
        }
        // Each call replaces any delegate already on the view, so only the description from the
        // most recent call is announced.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The description is set even when it is null or empty, unlike
                // setAccessibilityDelegateInfo, which keeps the default in that case.
                info.setContentDescription(contentDescription);
                // The click action is advertised whether or not the view itself is clickable.
                info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            }
        });
    }

    public static void setAccessibilityDelegateInfo(View view, CharSequence contentDescription, CharSequence className,
                                                    boolean isClickable, boolean isLongClickable) {
        if (view == null) {
            return;
        }
        // This uses the platform delegate rather than the compat one, and it also replaces any
        // delegate already set on the view.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo nodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                // A null or empty value leaves whatever the super call filled in from the view.
                if (!TextUtils.isEmpty(contentDescription)) {
                    nodeInfo.setContentDescription(contentDescription);
                }
                if (!TextUtils.isEmpty(className)) {
                    nodeInfo.setClassName(className);
                }

                // The flag and the action are kept in step; removing the action also drops one the
                // super call may have added from the view's own clickable state.
                nodeInfo.setClickable(isClickable);
                if (isClickable) {
                    //ACTION_CLICK  CLICK Type Action
                    nodeInfo.addAction(16);
                } else {
                    nodeInfo.removeAction(16);
                }
                // Long-click follows the same rule as click: the flag and the action are either
                // both present or both absent.
                nodeInfo.setLongClickable(isLongClickable);
                if (isLongClickable) {
                    //LONG_CLICK
                    nodeInfo.addAction(32);
                } else {
                    nodeInfo.removeAction(32);
                }
            }
        });
    }
}
