/*
 * A toggle input built on a FlexSwitch. Its checked-change listener writes the new state into the
 * DOM attribute data and fires "change" only while a "change" listener is registered. The event
 * carries the state both as a parameter and as an attrs change. Setting the "checked" attribute
 * calls setChecked on the host, and CompoundButton calls the listener whenever that changes the
 * state, so changes from the page and from the user take the same path.
 */
package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.api.view.text.FlexSwitch;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The switch component: a two-state toggle whose "checked" attribute follows the user, firing "change" with
 * the new state while the page listens for it.
 */
@Component(name = "switch", isLazy = false)
public class Switch extends Button {
    /**
     * Hides Button.TYPE with this component's own type name.
     */
    protected static final String TYPE = "switch";

    /**
     * Set by addEvent and cleared by removeEvent; it starts false, so no event fires until the
     * page registers one.
     */
    private boolean hasChangeEvent;

    /**
     * One listener instance, attached both in createViewImpl and in setHostView.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored whether or not an event fires, so the attribute data always matches the
                // view.
                mAttrsDomData.put("checked", isChecked);
                if (hasChangeEvent) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("checked", isChecked);
                    Map<String, Object> attrs = new HashMap<>(1);
                    attrs.put("checked", isChecked);
                    // The DOM change has the shape {"attrs": {"checked": state}}.
                    Map<String, Object> domChanges = new HashMap<>(1);
                    domChanges.put("attrs", attrs);
                    fireEvent("change", params, domChanges);
                }
            }
        };

    public Switch(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public TextView createViewImpl() {
        FlexSwitch view = new FlexSwitch(mContext);
        view.setComponent(this);
        view.setOnCheckedChangeListener(checkedChangeListener);
        return view;
    }

    @Override
    public void setHostView(View v) {
        super.setHostView(v);
        // Reattaches the listener when a host is set from outside; a host that is not a
        // CompoundButton gets no listener.
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    @Override
    public boolean addEvent(String event) {
        // "change" is handled here and never passed to the superclass.
        if ("change".equals(event)) {
            hasChangeEvent = true;
            return true;
        }
        return super.addEvent(event);
    }

    @Override
    public boolean removeEvent(String event) {
        if ("change".equals(event)) {
            hasChangeEvent = false;
            return true;
        }
        return super.removeEvent(event);
    }

    @Override
    public boolean setAttribute(String key, Object val) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if ("checked".equals(key)) {
            // A value that cannot be read as a boolean unchecks the switch.
            setChecked(Attributes.getBoolean(val, false));
            return true;
        }
        return super.setAttribute(key, val);
    }

    public void setChecked(boolean checked) {
        // Before a CompoundButton host exists the call does nothing, and the state is not kept for
        // later.
        if (mHost instanceof CompoundButton) {
            ((CompoundButton) mHost).setChecked(checked);
        }
    }
}
