/*
 * Switch component over WXSwitchView that reports toggles to script. initComponentHostView
 * attaches a checked-change listener that is built only once. On each toggle, the listener fires
 * "change" with the new state if the DOM has that event registered, and it always updates the
 * checked pseudo-class. The "checked" prop, routed through setProperty, sets the view state.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.CompoundButton;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXSwitchView;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class Switch extends WXComponent<WXSwitchView> {
    private CompoundButton.OnCheckedChangeListener mListener;

    public Switch(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean lazy) {
        super(instance, dom, parent, lazy);
    }

    private void buildListener() {
        mListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The DOM's event set is checked on every toggle, so a "change" handler added
                // later is honoured without rebinding the listener.
                if (getDomObject().getEvents().contains("change")) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("checked", isChecked);
                    fireEvent("change", params);
                }

                updateCheckedPseudo(isChecked);
            }
        };
    }

    @Override
    protected WXSwitchView initComponentHostView(@NonNull Context context) {
        WXSwitchView switchView = new WXSwitchView(context);
        if (mListener == null) {
            buildListener();
        }
        switchView.setOnCheckedChangeListener(mListener);
        return switchView;
    }

    @WXComponentProp(name = "checked")
    public void setChecked(boolean isChecked) {
        // CompoundButton calls its listener when the state actually changes, so a script-set value
        // also fires "change"; the host view must already exist.
        getHostView().setChecked(isChecked);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "checked":
                // A value that resolves to null is ignored but still reported as handled.
                Boolean checked = WXUtils.getBoolean(param, null);
                if (checked != null) {
                    setChecked(checked);
                }
                return true;
            default:
                break;
        }
        return super.setProperty(key, param);
    }

}
