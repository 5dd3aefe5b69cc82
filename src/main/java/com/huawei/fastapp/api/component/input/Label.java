package com.huawei.fastapp.api.component.input;

import android.view.View;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.SingleChoice;

/**
 * The Label component is used to bind events to a element so that the users can interact with the element using the bound events.
 * Several bindable elements can be used as the label elements, such as input elements with types button, checkbox. Besides, the Label component can also be used to wrap text.
 *
 */

@Component(name = "label", cmpntsExtend = "text", isLazy = false, registerType = BatchMode.BATCH)
public class Label extends Text {

    private String mTarget;

    public Label(QASDKInstance instance, String componentId, QAVContainer container) {
        super(instance, componentId, container);
    }

    /**
     * add Event into Label
     *
     * @param event Add events bound to the Label component.
     * @return always true.
     */

    @Override
    public boolean addEvent(String event) {
        // Every event is accepted and dropped. The only interaction the label provides is
        // forwarding clicks to its target.
        return true;
    }

    /**
     * set attribute into Label
     *
     * @param key   Set the properties of the Label component, a key-value pair.
     * @param value The method for this component properties.
     * @return True if the binding is successful, if not return False.
     */

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("target".equals(key)) {
            // This stores the id of the component that clicks are forwarded to. It is resolved at
            // click time, so the target can be set before that component exists.
            mTarget = Attributes.getString(value);
            return true;
        } else {
            return super.setAttribute(key, value);
        }
    }

    @Override
    public TextLayoutView createViewImpl() {
        TextLayoutView host = super.createViewImpl();
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is looked up from the root on each click. An unknown or null id does
                // nothing.
                QAComponent component = getRootComponent().findComponentById(mTarget);
                if (component != null) {
                    // callOnClick always runs first. After that, a SingleChoice target is only
                    // ever checked, never unchecked; a checkbox toggles; any other component gets
                    // focus.
                    component.callOnClick();
                    if (component instanceof SingleChoice) {
                        ((SingleChoice) component).setChecked(true);
                    } else if (component instanceof FastCheckBox) {
                        ((FastCheckBox) component).toggle();
                    } else {
                        component.onFocus(true);
                    }
                }
            }
        });
        return host;
    }

}
