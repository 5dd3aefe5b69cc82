package com.huawei.fastapp.api.component.input;

import android.view.Gravity;
import android.widget.TextView;

import com.huawei.fastapp.api.view.text.FlexButton;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * The input of type "button": an input whose view is a button showing its value, centred. The checkbox,
 * radio and switch inputs build on it.
 */
public class Button extends Edit {
    protected static final String TYPE = "button";

    public Button(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public TextView createViewImpl() {
        FlexButton button = new FlexButton(mContext);
        button.setComponent(this);
        initDefaultView(button);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
