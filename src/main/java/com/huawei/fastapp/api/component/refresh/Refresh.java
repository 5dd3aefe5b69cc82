/*
 * Wraps a FastFlexRefreshLayout: a pull fires "refresh" to the page only while a listener is
 * registered. The page's attributes are then passed straight to the layout: "refreshing" shows or
 * ends the indicator, and "type", "enableRefresh" and "offset" shape how pulling works. Every
 * attribute except the empty key needs the host. A value that arrives while mHost is null is
 * accepted but not kept.
 */
package com.huawei.fastapp.api.component.refresh;

import android.text.TextUtils;
import android.view.View;

import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The refresh container: pulling its content down fires "refresh"; the page ends the refresh by setting
 * "refreshing" to false. Its type is "auto" (the material circle) or "pulldown" (the content follows the
 * finger).
 */
@Component(name = "refresh", isLazy = false)
public class Refresh extends QAVContainer<FastFlexRefreshLayout> {
    /**
     * Switched by addEvent and removeEvent; a pull with no listener still runs the layout's own
     * refresh but tells the page nothing.
     */
    private boolean hasRefreshEvent;

    public Refresh(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public FastFlexRefreshLayout createViewImpl() {
        FastFlexRefreshLayout layout = new FastFlexRefreshLayout(mContext);
        // its parent applies the style (the size in the parent's flexbox) once the layout is attached
        layout.setComponent(this);
        layout.setOnRefreshListener(() -> {
            if (hasRefreshEvent) {
                Map<String, Object> params = new HashMap<>(1);
                // The event carries refreshing true; ending the refresh is left to the page
                // setting "refreshing" to false.
                params.put("refreshing", true);
                fireEvent("refresh", params);
            }
        });
        return layout;
    }

    @Override
    public void addView(View view, int index) {
        // Each added child becomes the layout's target view, so with several children the last one
        // added is the one that is pulled.
        super.addView(view, index);
        if (mHost != null && view != null) {
            mHost.setTargetView(view);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty or null key is accepted with no work, before the switch would get a null
        // string.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "refreshing":
                if (mHost != null) {
                    mHost.setRefreshing(Attributes.getBoolean(value, false));
                }
                return true;
            case "type":
                if (mHost != null) {
                    // A missing value falls back to "auto".
                    mHost.setType(Attributes.getString(value, "auto"));
                }
                return true;
            case "enableRefresh":
                if (mHost != null) {
                    // enableRefresh false stops the layout from responding to pulls; it defaults
                    // to true.
                    mHost.setEnabled(Attributes.getBoolean(value, true));
                }
                return true;
            case "offset":
                if (mHost != null) {
                    int offset = Attributes.getInt(getInstance(), value, 0);
                    // The offset becomes the end position of the indicator, starting at 0 and
                    // without scaling.
                    mHost.setProgressViewOffset(false, 0, offset);
                }
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    @Override
    public boolean addEvent(String event) {
        if ("refresh".equals(event)) {
            hasRefreshEvent = true;
            return true;
        }
        return super.addEvent(event);
    }

    @Override
    public boolean removeEvent(String event) {
        if ("refresh".equals(event)) {
            hasRefreshEvent = false;
            return true;
        }
        return super.removeEvent(event);
    }
}
