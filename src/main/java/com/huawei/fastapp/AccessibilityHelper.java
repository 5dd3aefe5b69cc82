package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.HashMap;
import java.util.List;

/**
 * What the screen reader says about the app's views, and spoken announcements.
 */
public final class AccessibilityHelper {
    private AccessibilityHelper() {
    }

    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return service instanceof AccessibilityManager && ((AccessibilityManager) service).isEnabled();
    }

    public static boolean c(Context context) {
        return isAccessibilityEnabled(context);
    }

    /**
     * Sets what a view is read as.
     *
     * @param view the view
     * @param description the text read for it; empty keeps the view's own text
     * @param className the role it is read as (a widget class name); empty keeps its own
     * @param clickable whether it is read as clickable
     * @param checkable whether it is read as checkable
     */
    public static void setAccessibilityInfo(View view, String description, String className, boolean clickable,
        boolean checkable) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(description)) {
            view.setContentDescription(description);
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(className)) {
                    info.setClassName(className);
                }
                info.setClickable(clickable);
                info.setCheckable(checkable);
            }
        });
    }

    public static void setAccessibilityDescription(View view, String description, String className, boolean clickable,
        boolean checkable) {
        setAccessibilityInfo(view, description, className, clickable, checkable);
    }

    public static void setContentDescription(View view, String description, String className, boolean clickable,
        boolean checkable) {
        setAccessibilityInfo(view, description, className, clickable, checkable);
    }

    public static void e(View view, String description, String className, boolean clickable,
        boolean checkable) {
        setAccessibilityInfo(view, description, className, clickable, checkable);
    }

    /** Speaks the text when a screen reader is on. */
    public static void announceForAccessibility(Context context, String text) {
        if (!isAccessibilityEnabled(context) || TextUtils.isEmpty(text)) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        Object service = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        ((AccessibilityManager) service).sendAccessibilityEvent(event);
    }

    public static void announceText(Context context, String text) {
        announceForAccessibility(context, text);
    }

    public static void announce(Context context, String text) {
        announceForAccessibility(context, text);
    }

    public static void d(Context context, String text) {
        announceForAccessibility(context, text);
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Where the app named name stands in the my-app grid: "rowNum" and "columnNum", counted from 1, of its
     * first place in items laid out spanCount to a row; an app that is not there counts from the end of the list.
     */
    public static HashMap<String, String> buildColumnMap(List<MyAppItem> items, String name, int spanCount) {
        HashMap<String, String> position = new HashMap<>();
        int span = Math.max(spanCount, 1);
        int index = items == null ? 0 : items.size();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && TextUtils.equals(name, items.get(i).getAppName())) {
                    index = i;
                    break;
                }
            }
        }
        position.put("rowNum", String.valueOf(index / span + 1));
        position.put("columnNum", String.valueOf(index % span + 1));
        return position;
    }

    /**
     * The text read after a my-app sort: text, then the row and column of position (buildColumnMap).
     *
     * @param type 1 moved in from recently used, 2 the dragged app's place, 3 moved inside my apps
     */
    public static String buildAnnouncement(HashMap<String, String> position, int type, String text) {
        if (position == null) {
            return text;
        }
        Context context = ApplicationWrapper.getInstance().getContext();
        return context.getString(R.string.accessibility_row_column, text == null ? "" : text,
            position.get("rowNum"), position.get("columnNum"));
    }
}
