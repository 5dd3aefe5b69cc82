/*
 * Accessibility delegate that reports its host as a standard button and, for a DownloadButton
 * host, records accessibility-focus gain and loss before forwarding each event.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * 安装按钮无障碍委托类
 */
public class DownloadButtonAccessibilityDelegate extends View.AccessibilityDelegate {

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Reporting the Button class name lets accessibility services treat the host as a button
        // whatever its real view type.
        info.setClassName(Button.class.getName());
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        // The focus flag is set before super dispatches the event; hosts that are not a
        // DownloadButton only get the dispatch.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED
                && host instanceof DownloadButton) {
            ((DownloadButton) host).setHasAccessibilityFocus(false);
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                && host instanceof DownloadButton) {
            ((DownloadButton) host).setHasAccessibilityFocus(true);
        }
        super.sendAccessibilityEventUnchecked(host, event);
    }
}
