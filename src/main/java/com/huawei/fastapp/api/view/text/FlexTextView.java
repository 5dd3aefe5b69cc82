/*
 * A text view that keeps a reference to its bound Weex component and forwards each drawable state
 * change to a shared helper with that component.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

import com.huawei.fastapp.api.view.ViewComponentHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * TextView
 */
public class FlexTextView extends AppCompatTextView implements ComponentHost {

    private WXComponent component;

    public FlexTextView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the view's state (such as pressed or focused) changes; the component may
        // still be null if setComponent has not been called yet.
        ViewComponentHelper.updateDrawableState(this, component);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }
}
