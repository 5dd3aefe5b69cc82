/*
 * Quick-app component that embeds a view taken from a remote object. The framework calls
 * createViewImpl to build the host view. Setting the "viewid" attribute then looks up a wrapped
 * object by that id through JSCore, unwraps it as a View and attaches it to the host. Every other
 * attribute key goes to the inherited handler.
 */
package com.huawei.hms.jsb.adapter.quickapp.view;

import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.component.HmsComponentBase;
import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.utils.Logger;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * dynamic loading plugin view component
 */
@Component(name = HmsComponentType.HMS_COMPONENT, registerType = BatchMode.BATCH)
public class HmsComponent extends HmsComponentBase {

    private static final String TAG = "QUICKAPP";

    private static final String VIEW_ID_ATTR = "viewid";

    private HmsComponentHostView hostView;

    public HmsComponent(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        boolean result = true;
        // A null or empty key is reported as handled (true) without reaching the superclass.
        if (TextUtils.isEmpty(key)) {
            Logger.i(TAG, "no need to set attr, attr is empty");
            return result;
        }
        // The value is converted to a string and used only as a lookup key. The call still returns
        // true whether or not a view was attached.
        if (VIEW_ID_ATTR.equals(key)) {
            String id = Attributes.getString(value);
            addViewById(id);
        } else {
            result = super.setAttribute(key, value);
        }
        return result;
    }

    private void addViewById(String id) {
        Logger.i(TAG, "ready to add view, id is: " + id);
        // Depends on createViewImpl having run first. A viewid set before the host view exists, or
        // an empty id, is logged and dropped, and it is not retried later.
        if (hostView == null || TextUtils.isEmpty(id)) {
            Logger.w(TAG, "input parameters are invalid");
            return;
        }
        IObjectWrapper wrapper = JSCore.getRemoteUnknownObject(id);
        if (wrapper == null) {
            Logger.w(TAG, "cannot get object wrapper");
            return;
        }
        try {
            // If the unwrapped object is not a View, the ClassCastException is caught below like
            // any other failure and is only logged.
            View view = (View) ObjectWrapper.unwrap(wrapper);
            hostView.addRemoteView(view);
        } catch (Exception e) {
            Logger.e(TAG, "add view failed", e);
        }
    }

    @Override
    public HmsComponentHostView createViewImpl() {
        Logger.i(TAG, "start to set component");
        hostView = new HmsComponentHostView(mContext);
        // The back reference lets getComponent on the host view return this component.
        hostView.setComponent(this);
        return hostView;
    }
}
