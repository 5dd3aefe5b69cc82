/*
 * Provides a base component with a plain View host. createViewImpl returns the current mHost
 * unchanged, so subclasses must supply the view. The other overrides only delegate to the base
 * class.
 */
package com.huawei.fastapp.api.component;

import android.view.View;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.Map;

/**
 * HMS 组件基类
 */
public class HmsComponentBase extends QAComponent<View> {
    public HmsComponentBase(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
    }

    @Override
    public View createViewImpl() {
        //imp in sub class
        return mHost;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean addEvent(String event) {
        return super.addEvent(event);
    }

    @Override
    public boolean removeEvent(String event) {
        return super.removeEvent(event);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        return super.setAttribute(key, value);
    }

    @Override
    public void applyAttrs(Map<String, Object> stylesToApply) {
        super.applyAttrs(stylesToApply);
    }
}
