/*
 * Shows a page's reported indicator values as a text overlay at the left and top margins
 * PerformanceMenuManager supplies, and also forwards each value to that manager. The values sit in
 * an ordered map that outlives activity changes. refresh moves the overlay to a new activity by
 * detaching the old view and letting showValues build a fresh one there.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.ui.ViewContextMenuInfo;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import android.app.Activity;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 菜单帮助类
 *
 */
public class MenuHelper {
    public static final String TAG = "MenuHelper";

    private Activity activity;

    private TextView panel;

    /**
     * Insertion order is kept, so putting an existing key again updates its line in place instead
     * of moving it to the end.
     */
    private final Map<String, Integer> values = new LinkedHashMap<>();

    /**
     * The performance panel of a loader page, made while PerformanceMenuManager's menu is active: one
     * line per indicator the page reports, at the manager's left/top margin over the content.
     */
    public MenuHelper(Activity activity) {
        this.activity = activity;
    }

    public void putValue(String key, int value) {
        PerformanceMenuManager.getInstance().addIndicatorValue(key, value);
        values.put(key, value);
        showValues();
    }

    public void refresh(Activity activity) {
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel = null;
        this.activity = activity;
        showValues();
    }

    public void onResume() {
        showValues();
    }

    /**
     * Builds the panel lazily on the first call that finds a content view, then rewrites all of
     * its text. With no activity or no content view nothing is shown, but the values are kept for
     * a later call.
     */
    private void showValues() {
        if (activity == null) {
            return;
        }
        if (panel == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            panel = new TextView(activity);
            panel.setBackgroundColor(0xB3000000);
            panel.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = PerformanceMenuManager.getInstance().getLeftMargin();
            params.topMargin = PerformanceMenuManager.getInstance().getTopMargin();
            content.addView(panel, params);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // Each entry becomes one "key: value" line. For example, fps 60 put before mem 120
            // renders as two lines in that order.
            text.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        panel.setText(text);
    }

    /**
     * Returns the list position carried by a ViewContextMenuInfo, which is an
     * AdapterContextMenuInfo subtype. Any other info, including null, gives 0, the same as the
     * first item.
     */
    public static int getContextMenuPosition(ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof ViewContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo recyclerViewContextMenuInfo = (ViewContextMenuInfo) menuInfo;
            new StringBuilder().append("recyclerViewContextMenuInfo.position: ").append(String.valueOf(recyclerViewContextMenuInfo.position));
            return recyclerViewContextMenuInfo.position;
        } else {
            return 0;
        }
    }

}
