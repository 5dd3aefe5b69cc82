/*
 * An AppCompatSpinner that also serves as a ComponentHost, storing one WXComponent given through
 * setComponent and handing it back from getComponent.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

public class ComponentSpinner extends AppCompatSpinner implements ComponentHost {
    /**
     * Stays null until setComponent is called, so getComponent returns null before then.
     */
    private WXComponent component;

    public ComponentSpinner(Context context) {
        super(context);
    }

    public ComponentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only delegates to the superclass, leaving click handling unchanged.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }
}
