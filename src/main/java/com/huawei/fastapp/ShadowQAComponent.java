/*
 * Declares the JS-facing surface of the qacomponent component through annotations alone. It covers
 * three callback methods, an animate entry routed to AnimationModule and a read-only computedStyle
 * field. The method bodies are empty and the constructor always throws, so the class carries
 * metadata only and is never meant to be instantiated.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.JSModule;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * QAComponent shadow class
 */
@Component(cmpntsExtend = {},
        name = "qacomponent")
public final class ShadowQAComponent {

    // fireEvent and queryInfo set uiThread to false, and fireEvent also sets promise to false;
    // both report through the JSCallback argument.
    @JSMethod(promise = false, target = "qacomponent", targetType = TargetType.COMPONENT, uiThread = false)
    public void fireEvent(String eventName, JSCallback callback) {
    }

    @JSMethod(target = "qacomponent", targetType = TargetType.COMPONENT, uiThread = false)
    public void queryInfo(JSCallback callback) {
    }

    // animate is exposed under the alias animate, but it is bound to AnimationModule rather than
    // to this component.
    @JSModule(alias = "animate", module = AnimationModule.class, uiThread = false)
    public void animate(Object param, JSONObject options) {
    }

    // bindEvent leaves uiThread at the annotation's default, unlike the other entries here.
    @JSMethod(target = "qacomponent", targetType = TargetType.COMPONENT)
    public void bindEvent(String eventName, JSCallback callback) {
    }

    // readonly is true, so computedStyle is marked as not assignable from JS.
    @JSField(alias = "computedStyle", readonly = true, target = "qacomponent",
            targetType = TargetType.COMPONENT, uiThread = false)
    public JSONObject computedStyle;

    /**
     * Always throws; this shadow class must not be instantiated.
     * @throws IllegalAccessException IllegalAccessException
     */
    public ShadowQAComponent() throws IllegalAccessException {
        throw new IllegalAccessException("don't try to init this shadow class, please use "
                + "com.huawei.quickapp.framework.ui.component.QAComponent instead!");
    }

}
