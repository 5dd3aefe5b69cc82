/*
 * Forwards bridge calls to a FeedbackModule after verifying the target is a non-null
 * FeedbackModule; otherwise the mismatch is logged and null returned. Three names are recognised,
 * all returning null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.feedback.FeedbackModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class FeedbackModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "FeedbackModuleInvoker";

    public FeedbackModuleInvoker(String pubClassEntry) {
        super(FeedbackModule.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("FeedbackModuleInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof FeedbackModule)) {
            FastLogUtils.eF("FeedbackModuleInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        FeedbackModule instance = (FeedbackModule)object;
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            if ("getLogFiles".equals(publicName)) {
                // getLogFiles reads only args[0], as its JSCallback.
                instance.getLogFiles((JSCallback)args[0]);
                return null;
            }if ("removeAllEventListeners".equals(publicName)) {
                // Takes a single String from args[0].
                instance.removeAllEventListeners((String)args[0]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                // Takes args[0] and args[1] as Strings and args[2] as a raw Map, so args must have
                // at least three elements.
                instance.addEventListener((String)args[0],(String)args[1],(Map)args[2]);
                return null;
            }
        }
        // Unmatched names and a missing methodInfo return null without a log entry.
        return null;
    }
}
