/*
 * A span that, on click, forwards the click to an accessibility node as the action stored at
 * construction. The span's own id goes along in a Bundle under SPAN_ID_KEY, so the node can tell
 * which span was tapped. All three fields are final and set once in the constructor.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * 可点击区间
 */
public final class AccessibleClickableSpan extends ClickableSpan {

    /**
     * ID常量的键值
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static final String SPAN_ID_KEY = "ACCESSIBILITY_CLICKABLE_SPAN_ID";

    /**
     * 区间ID
     */
    public final int spanId;

    /**
     * 点击时执行动作的对象
     */
    public final AccessibilityNodeInfoCompat listener;

    /**
     * 操作码
     */
    public final int actionCode;

    /**
     * 构造函数
     *
     * @param spanId 区间ID
     * @param listener 点击时执行动作的对象
     * @param actionCode 操作码
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public AccessibleClickableSpan(int spanId, @NonNull AccessibilityNodeInfoCompat listener, int actionCode) {
        // The id is stored unchanged; onClick puts it into every Bundle it sends.
        this.spanId = spanId;
        this.listener = listener;
        this.actionCode = actionCode;
    }

    /**
     * 点击区间
     *
     * @param view view
     */
    @Override
    public void onClick(@NonNull View view) {
        // A new Bundle is built on each click, so extras from one action never carry into the
        // next.
        Bundle bundle = new Bundle();
        bundle.putInt(SPAN_ID_KEY, this.spanId);
        // The boolean that performAction returns is dropped, and onClick reports nothing back to
        // the view.
        this.listener.performAction(this.actionCode, bundle);
    }
}
