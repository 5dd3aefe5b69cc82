/*
 * Connects bridge calls to a Video component. The inherited fieldInfo is consulted first so that
 * the computedStyle field can be read, then methodInfo selects one of the component's methods by
 * exact name. Arguments are cast by position to String, JSCallback or JSONObject, and asynchronous
 * results come back through a JSCallback. Apart from the style read, every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class VideoInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "VideoInvoker";

    public VideoInvoker(String typeName) {
        super(Video.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof Video)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        Video instance = (Video) target;

        if (fieldInfo != null) {
            // A read is signalled by an absent first argument: a null args, an empty array or a
            // null args[0] all count as the default case.
            boolean defVal = args == null || args.length <= 0 || args[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (defVal) {
                    return instance.getComputedStyle();
                }
                // A non-null argument means a write to computedStyle, which this invoker accepts
                // but ignores, returning null without reaching the method checks.
                return null;
            }
        }

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("requestFullscreen".equals(name)) {
                instance.requestFullscreen(args[0]);
            }
            else if ("exitFullscreen".equals(name)) {
                instance.exitFullscreen();
            }
            else if ("getSupportedVideoCodecs".equals(name)) {
                instance.getSupportedVideoCodecs((JSCallback) args[0]);
            }
            else if ("setCurrentTime".equals(name)) {
                instance.setCurrentTime(args[0]);
            }
            else if ("getBoundingClientRect".equals(name)) {
                instance.getBoundingClientRect((JSCallback) args[0]);
            }
            else if ("start".equals(name)) {
                instance.start();
            }
            else if ("toTempFilePath".equals(name)) {
                instance.toTempFilePath((String) args[0], (JSCallback) args[1]);
            }
            else if ("animate".equals(name)) {

                // animate passes args[0] uncast but requires args[1] to be a JSONObject.
                instance.animate(args[0], (JSONObject) args[1]);
            }
            else if ("pause".equals(name)) {
                instance.pause();
            }
            else if ("snapshot".equals(name)) {
                instance.snapshot((JSCallback) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                // Unlike the module invokers, this component's addEventListener takes a JSCallback
                // as its second argument and no third Map.
                instance.addEventListener((String) args[0], (JSCallback) args[1]);
            }
        }

        return null;
    }
}
