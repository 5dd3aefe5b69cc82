/*
 * Checkbox input component that builds a CheckBox host view, maps the checked, value and name
 * attributes onto it, and reports user toggles. The single checkedChangeListener is attached when
 * the view is created and again whenever setHostView receives a CheckBox. On each toggle it writes
 * the new state into mAttrsDomData, but fires a "change" event only while hasChangeEvent is set,
 * which addEvent("change") sets and removeEvent("change") clears. Direction updates reach the view
 * through setDirectionFinally, which calls notifyDirectionChanged.
 */
package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.api.view.text.FlexCheckBox;
import com.huawei.fastapp.api.view.text.FlexCheckBoxCard;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an Check box component.
 */
public class FastCheckBox extends Button {

    protected static final String TYPE = "checkbox";

    private boolean hasChangeEvent;
    private String mName;
    private String mValue;

    public FastCheckBox(QASDKInstance instance, String componentId, QAVContainer parent) {
        super(instance, componentId, parent);
    }

    @Override
    public boolean addEvent(String event) {
        // Without a host view the event is not recorded at all, yet true is still returned, so a
        // "change" added before the view exists is dropped.
        if (mHost == null) {
            return true;
        }
        // "change" is tracked by the local flag instead of the superclass, because the checked
        // listener reads that flag.
        if ("change".equals(event)) {
            hasChangeEvent = true;
            return true;
        }
        return super.addEvent(event);
    }

    @Override
    public void notifyDirectionChanged(String dir) {
        if (mHost == null) {
            return;
        }
        if (mHost instanceof CheckBox) {
            CheckBox check = (CheckBox) mHost;
            if ("rtl".equals(dir)) {
                check.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                check.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    public boolean removeEvent(String event) {
        // Empty names and a missing host are reported as handled without changing anything.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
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
        boolean result;
        switch (key) {
            // The parsed value uses false as its default and is pushed straight to the view.
            case "checked":
                result = true;
                setChecked(Attributes.getBoolean(val, false));
                break;
            case "value":
                result = true;
                mValue = Attributes.getString(val, null);
                break;
            case "name":
                result = true;
                mName = Attributes.getString(val, null);
                break;
            // Keys other than checked, value and name go to Button's handling, whose result is
            // returned.
            default:
                result = super.setAttribute(key, val);
                break;
        }
        return result;
    }

    public void setChecked(boolean checked) {
        if (mHost instanceof CheckBox) {
            ((CheckBox) mHost).setChecked(checked);
        }
    }

    @Override
    public void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        if (TextUtils.isEmpty(direction)) {
            return;
        }
        // Only a non-empty direction that differs from mDestDir updates the view. For example,
        // "rtl" followed by "rtl" calls notifyDirectionChanged once.
        if (!TextUtils.equals(mDestDir, direction)) {
            mDestDir = direction;
            notifyDirectionChanged(mDestDir);
        }
    }

    @Override
    public void setHostView(View v) {
        super.setHostView(v);
        if (v instanceof CheckBox) {
            ((CheckBox) v).setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The DOM copy of "checked" is kept in step with the view even when no change listener
            // is registered.
            mAttrsDomData.put("checked", isChecked);
            if (hasChangeEvent) {
                // The "text" entry carries the checked boolean too. The same four entries are
                // repeated under "attrs" in domChanges.
                Map<String, Object> params = new HashMap<>(4);
                params.put("checked", isChecked);
                params.put("name", mName);
                params.put("value", mValue);
                params.put("text", isChecked);

                Map<String, Object> attrs = new HashMap<>(1);
                attrs.put("checked", isChecked);
                attrs.put("name", mName);
                attrs.put("value", mValue);
                attrs.put("text", isChecked);

                Map<String, Object> domChanges = new HashMap<>(1);
                domChanges.put("attrs", attrs);

                fireEvent("change", params, domChanges);
            }
        }
    };

    public void toggle() {
        // A disabled checkbox ignores toggle, while setChecked applies whatever the enabled state.
        if (mHost instanceof CheckBox && ((CheckBox) mHost).isEnabled()) {
            ((CheckBox) mHost).toggle();
        }
    }

    @Override
    public TextView createViewImpl() {
        CheckBox checkBox;

        // quickCardRender picks the card variant. Both variants get this component and the shared
        // listener.
        if (quickCardRender) {
            FlexCheckBoxCard checkBoxCard = new FlexCheckBoxCard(this.mContext);
            checkBoxCard.setComponent(this);
            checkBox = checkBoxCard;
        } else {
            FlexCheckBox checkBoxRegular = new FlexCheckBox(mContext);
            checkBoxRegular.setComponent(this);
            checkBox = checkBoxRegular;
        }
        initDefaultView(checkBox);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        return checkBox;
    }
}
