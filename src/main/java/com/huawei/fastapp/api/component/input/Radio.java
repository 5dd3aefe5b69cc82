package com.huawei.fastapp.api.component.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.fastapp.api.view.text.FlexRadioButton;
import com.huawei.fastapp.api.view.text.FlexRadioCard;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.SingleChoice;

import java.util.HashMap;

/**
 * Radio component representing radio buttons.
 * The user select one radio from among  one or more groups of radio buttons.
 * Selecting one of the radio button cause any other previously selected radio to be deselected.
 * The Radio component supports adding events to the radio buttons.
 * You can also set the properties of the radio buttons such as name, value and checked by calling method of the radio component.
 */

public class Radio extends Button implements SingleChoice {
    public static final String TYPE = "radio";

    private boolean hasChangeEvent;
    private String mName;
    private String mValue;

    public Radio(QASDKInstance instance, String componentId, QAVContainer parent) {
        super(instance, componentId, parent);
    }

    /**
     * add Events into the radio buttons
     *
     * @param event Add events bound to the radio buttons.
     * @return True if the binding is successful, if not return False.
     */
    @Override
    public boolean addEvent(String event) {
        // With an empty name or no host, the event is reported as bound but nothing is recorded.
        if (!TextUtils.isEmpty(event) && mHost != null) {
            // "change" is kept as a local flag and fired from the checked listener instead of
            // going to super.
            if (event.equals("change")) {
                hasChangeEvent = true;
            } else {
                return super.addEvent(event);
            }
        }
        return true;
    }

    @Override
    public void notifyDirectionChanged(String dir) {
        if (mHost == null) {
            return;
        }
        // Any value other than "rtl", including null, falls back to left-to-right.
        if ("rtl".equals(dir)) {
            mHost.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * remove Events into the radio buttons
     *
     * @param event Remove events bound to the radio buttons.
     * @return True if the unbinding is successful, if not return False.
     */

    @Override
    public boolean removeEvent(String event) {
        if (!TextUtils.isEmpty(event) && mHost != null) {
            if (event.equals("change")) {
                hasChangeEvent = false;
            } else {
                return super.removeEvent(event);
            }
        }
        return true;
    }


    /**
     * set attribute into the radio buttons
     *
     * @param key   Set the properties of the radio buttons, a key-value pair.
     * @param value The method for this component properties.
     * @return True if the attribute is handled, if not return False.
     */
    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key is reported as handled so it never reaches super.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result;
        switch (key) {
            case "checked":
                result = true;
                // This goes through setChecked, so on a disabled radio the attribute has no
                // effect.
                setChecked(Attributes.getBoolean(value, false));
                break;
            case "value":
                result = true;
                mValue = Attributes.getString(value, null);
                break;
            case "name":
                result = true;
                mName = Attributes.getString(value, null);
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // A disabled radio ignores setChecked, whether the call comes from the "checked" attribute
        // or from a Label.
        if ((mHost instanceof RadioButton) && ((RadioButton) mHost).isEnabled()) {
            ((RadioButton) mHost).setChecked(isChecked);
        }
    }

    @Override
    public void setDirectionFinally(String dir) {
        super.setDirectionFinally(dir);
        // The direction is applied only when it is non-empty and differs from the last applied
        // value held in mDestDir.
        if (!TextUtils.isEmpty(dir) && !TextUtils.equals(mDestDir, dir)) {
            mDestDir = dir;
            notifyDirectionChanged(mDestDir);
        }
    }

    @Override
    public TextView createViewImpl() {

        RadioButton radioButton;

        if (quickCardRender) {
            FlexRadioCard flexRadioCard = new FlexRadioCard(this.mContext);
            flexRadioCard.setComponent(this);
            radioButton = flexRadioCard;
        } else {
            FlexRadioButton flexRadioButton = new FlexRadioButton(mContext);
            flexRadioButton.setComponent(this);
            radioButton = flexRadioButton;
        }

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked radio reports to the root, passing its name so the root
                // can handle the other radios in that group.
                if (isChecked) {
                    getRootComponent().handleSingleChoice(mName, Radio.this);
                }
                // "change" fires only when a radio becomes checked, never when it is unchecked.
                // The event carries the name and value set through attributes.
                if (hasChangeEvent && isChecked) {
                    HashMap<String, Object> params = new HashMap<>(2);
                    params.put("name", mName);
                    params.put("value", mValue);
                    fireEvent("change", params);
                }
            }
        });
        return radioButton;
    }
}
