package com.huawei.fastapp.api.component.text;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Shared base for text components; it extends a container, so text can hold child components.
 */
abstract class BaseText<T extends View> extends WXVContainer<T> {
    public BaseText(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }
}
