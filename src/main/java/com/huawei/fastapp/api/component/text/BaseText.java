/*
 * Abstract base for text components over a view of type T; its constructor only forwards instance,
 * ref and parent to QAVContainer.
 */
package com.huawei.fastapp.api.component.text;

import android.view.View;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

abstract class BaseText<T extends View> extends QAVContainer<T> {
    public BaseText(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }
}
