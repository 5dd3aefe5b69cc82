/*
 * Implements a checkbox component whose state lives in a ComponentCheckBox view. The name, value
 * and checked attributes feed state through setAttribute. A shared checked-change listener copies
 * each new state into mAttrsDomData. Once a "change" event has been registered, the same listener
 * also fires that event. The listener is attached both when the view is created and when a host
 * view is supplied later, and direction changes set the view's layout direction.
 */
package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.api.view.text.ComponentCheckBox;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * extend the checkbox component
 */
public class CheckBox extends Button {
    /**
     * Toggled by addEvent and removeEvent for "change"; it controls only event firing, never the
     * stored checked state.
     */
    private boolean hasChangeEvent;
    private String mName;
    private String mValue;
    protected static final String TYPE = "checkbox";
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before the flag test, so the DOM data tracks the view even when no change
                // listener exists.
                mAttrsDomData.put("checked", isChecked);
                if (hasChangeEvent) {
                    Map<String, Object> params = new HashMap<>(4);
                    params.put("checked", isChecked);
                    params.put("name", mName);
                    params.put("value", mValue);
                    // The text entry repeats mValue rather than any label text.
                    params.put("text", mValue);
                    fireEvent("change", params);
                }
            }
        };

    public CheckBox(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected boolean addEvent(String type) {
        // Without a host view, registration reports success but the flag stays unset.
        if (mHost == null) {
            return true;
        }

        if ("change".equals(type)) {
            hasChangeEvent = true;
            return true;
        }

        return super.addEvent(type);
    }

    @Override
    protected TextView createViewImpl() {
        ComponentCheckBox flexCheckbox = new ComponentCheckBox(mContext);
        flexCheckbox.setComponent(this);
        initDefaultView(flexCheckbox);
        // setHostView repeats this attachment for host views supplied from outside createViewImpl.
        flexCheckbox.setOnCheckedChangeListener(checkedChangeListener);
        return flexCheckbox;
    }

    @Override
    protected boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }

        if ("change".equals(type)) {
            hasChangeEvent = false;
            return true;
        }
        return super.removeEvent(type);
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch (key) {
            case "name":
                mName = Attributes.getString(value, null);
                break;
            case "value":
                mValue = Attributes.getString(value, null);
                break;
            case "checked":
                // A missing or unparsable value becomes false; the change listener fires only if
                // this alters the view's state.
                setChecked(Attributes.getBoolean(value, false));
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    /**
     * set checkbox is checked
     *
     * @param checked checked
     */
    public void setChecked(boolean checked) {
        // Calls made before a host exists are dropped, not deferred.
        if (mHost != null) {
            ((ComponentCheckBox) mHost).setChecked(checked);
        }
    }

    /**
     * toggle checkbox status
     */
    public void toggle() {
        // Unlike setChecked, a disabled checkbox ignores toggling.
        if (mHost != null && mHost.isEnabled() && mHost instanceof ComponentCheckBox) {
            ((ComponentCheckBox) mHost).toggle();
        }
    }

    @Override
    protected void setDirectionFinally(String destDir) {
        super.setDirectionFinally(destDir);
        // The super call always runs first, while notifyDirectionChanged runs only for a non-empty
        // direction that differs from mDestDir.
        if (TextUtils.isEmpty(destDir) || TextUtils.equals(mDestDir, destDir)) {
            return;
        }
        mDestDir = destDir;
        notifyDirectionChanged(mDestDir);
    }

    @Override
    protected void notifyDirectionChanged(String direction) {
        if (mHost == null) {
            return;
        }
        if (mHost instanceof ComponentCheckBox) {
            ComponentCheckBox checkBox = (ComponentCheckBox) mHost;
            // Any other value, including null, gives left-to-right, so "auto" maps to LTR.
            if ("rtl".equals(direction)) {
                checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
    @Override
    public void setHostView(View viewHost) {
        super.setHostView(viewHost);
        // Hosts of any other view type get no listener, so checked state is neither synced nor
        // reported.
        if (viewHost instanceof ComponentCheckBox) {
            ((ComponentCheckBox) viewHost)
                .setOnCheckedChangeListener(checkedChangeListener);
        }
    }
}
