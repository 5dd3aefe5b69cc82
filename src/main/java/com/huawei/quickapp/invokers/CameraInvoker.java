/*
 * Dispatches calls onto a Camera instance by the name in the inherited methodInfo, casting args[0]
 * to a fastjson JSONObject in every branch. Only createCameraContext hands its result back; the
 * other calls and all rejected targets yield null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.Camera;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class CameraInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "CameraInvoker";

    public CameraInvoker(String name) {
        super(Camera.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // A rejected target returns null, the same value the three callback-based calls give, so
        // only createCameraContext's result marks success by return value.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Camera)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        Camera inst = (Camera) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            if ("takePhoto".equals(methodName)) {
                inst.takePhoto((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("stopRecord".equals(methodName)) {
                inst.stopRecord((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("startRecord".equals(methodName)) {
                inst.startRecord((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("createCameraContext".equals(methodName)) {
                // Returned directly instead of through retObj, making this the one path where
                // invoke yields the module's own value; it reads only args[0].
                return inst.createCameraContext((JSONObject) args[0]);
            }
            return retObj;
        }
        return null;
    }
}
