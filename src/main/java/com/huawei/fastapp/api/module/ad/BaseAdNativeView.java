/*
 * Supplies defaults for native ad containers: empty video and image sources, no click handling, no
 * created view and no attribute interception. It also provides isInvalidAttr, which flags padding
 * and background attributes.
 */
package com.huawei.fastapp.api.module.ad;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * Base advertising component
 */
public class BaseAdNativeView<T extends View> extends QAVContainer<T> {
    public static final float OPACITY_THRESHOLD = 1f;

    public BaseAdNativeView(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    public String getVideoSrc(int index) {
        return "";
    }

    public String getImageSrc(int index, String style) {
        return "";
    }

    public void triggerClick(MotionEvent e, QAComponent component) {
    }

    @Override
    public T createViewImpl() {
        return null;
    }

    public boolean shouldInterceptAttr(String attr, Object param, String value, String mattr) {
        return false;
    }

    /**
     * Null or empty names count as invalid; any name starting with "padding", such as
     * "paddingLeft", and exactly "background" or "backgroundImage" are invalid, while
     * "backgroundColor" is not.
     */
    public boolean isInvalidAttr(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return true;
        }
        return attr.startsWith("padding")
            || "background".equals(attr)
            || "backgroundImage".equals(attr);
    }
}
