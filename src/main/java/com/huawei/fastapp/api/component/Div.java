/*
 * Provides the "div" flex container. Its PercentFlexboxLayout view comes from the instance's view
 * pool, and the pooled view's yoga node becomes this component's layout node. Computed styles add
 * the flex properties read back from that view, and margin auto is supported.
 */
package com.huawei.fastapp.api.component;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.fastapp.BatchMode;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

@Component(isLazy = false, name = "div", registerType = BatchMode.BATCH)
public class Div extends QAVContainer<PercentFlexboxLayout> {

    public Div(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mCanClickOnActive = true;
    }

    @Override
    public PercentFlexboxLayout createViewImpl() {
        // The pool can return null. In that case mNode is left unchanged and null is returned.
        PercentFlexboxLayout viewContainer = (PercentFlexboxLayout) getInstance().getViewPool().
                getView(mContext, "div");
        if (viewContainer != null) {
            viewContainer.setComponent(this);
            mNode = viewContainer.getYogaNode();
        }
        return viewContainer;
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject styles = super.getComputedStyle();
        // Without a host view, only the base computed styles are returned.
        if(mHost != null) {
            styles.put("flexDirection", mHost.getFlexDirection());
            styles.put("flexWrap", mHost.getFlexWrap());
            styles.put("justifyContent", mHost.getJustifyContent());
            styles.put("alignItems", mHost.getAlignItems());
            styles.put("alignSelf", mHost.getAlignSelf());
            styles.put("alignContent", mHost.getAlignContent());
        }
        return styles;
    }

    @Override
    public boolean isAttributeSupMarginAuto() {
        return true;
    }
}
