/*
 * Maps a bridge call onto a VideoFactoryModule. Field access is checked first through the
 * inherited fieldInfo, then method calls through methodInfo, each by exact name comparison. Only
 * create passes a value back. The info and thumbnail calls deliver their results through the
 * JSCallback in the second argument, and everything else returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.video.module.VideoFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class VideoFactoryModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "VideoFactoryModuleInvoker";

    public VideoFactoryModuleInvoker(String typeName) {
        super(VideoFactoryModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof VideoFactoryModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        VideoFactoryModule instance = (VideoFactoryModule) target;

        // A field read of __FIELD__exportAsFunc ends the call here with null, before any method
        // name is looked at; other field names fall through to the method checks.
        if (fieldInfo != null) {
            boolean defVal = args == null || args.length <= 0 || args[0] == null;

            String fieldName = fieldInfo.getName();
            if ("__FIELD__exportAsFunc".equals(fieldName)) {
                return null;
            }
        }

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("getVideoInfo".equals(name)) {
                instance.getVideoInfo((String) args[0], (JSCallback) args[1]);
            }
            else if ("create".equals(name)) {
                // create takes a single String, and its return value is handed straight back to
                // the caller.
                return instance.create((String) args[0]);
            }
            else if ("getVideoThumbnail".equals(name)) {

                instance.getVideoThumbnail((String) args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
