/*
 * Root container of a tab set that only stores the selected index. TabContent and Tabbar read it
 * through getIndex when they create or add children, to choose the starting page and fire the
 * initial change. setIndex only records the value, with 0 as the default.
 */
package com.huawei.fastapp.api.component.tabs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.pesudo.TouchActivePseudoListener;
import com.taobao.weex.ui.view.WXFrameLayout;

public class Tabs extends WXVContainer<WXFrameLayout> {

    private int index = 0;

    public Tabs(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        frameLayout.setTouchActivePseudoListener(new TouchActivePseudoListener(this, false));
        return frameLayout;
    }

    @WXComponentProp(name = "index")
    public void setIndex(int index) {
        this.index = index;
    }
}
