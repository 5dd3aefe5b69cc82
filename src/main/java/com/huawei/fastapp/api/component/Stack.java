package com.huawei.fastapp.api.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.view.PercentFrameLayout;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * The stack container: its children are laid over one another in a frame, and the whole stack can be shown
 * full screen.
 */
@Component(isLazy = false, name = "stack", registerType = BatchMode.BATCH)
public class Stack extends QAVContainer<PercentFrameLayout> {
    private static final String ORIENTATION_KEY = "screenOrientation";

    public Stack(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mCanClickOnActive = true;
    }

    @Override
    public PercentFrameLayout createViewImpl() {
        PercentFrameLayout layout = new PercentFrameLayout(mContext);
        layout.setComponent(this);
        return layout;
    }

    /**
     * Enters full screen; the argument is the JSON of the options, whose screenOrientation is "landscape"
     * or "portrait" (any other value, or none, is portrait).
     */
    @JSMethod(target = "stack", targetType = TargetType.COMPONENT)
    public void requestFullscreen(String options) {
        if (mHost == null) {
            return;
        }
        String orientation = "portrait";
        try {
            JSONObject object = options == null ? null : JSON.parseObject(options);
            if (object != null && "landscape".equals(object.getString(ORIENTATION_KEY))) {
                orientation = "landscape";
            }
        } catch (RuntimeException e) {
            // not JSON: portrait
        }
        mHost.enterFullScreen(orientation);
    }

    @JSMethod(target = "stack", targetType = TargetType.COMPONENT)
    public void exitFullscreen() {
        if (mHost != null) {
            mHost.exitFullScreen();
        }
    }
}
