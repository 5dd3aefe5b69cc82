/*
 * Routes a named call from the script bridge to one of 25 methods on a HiAiModule instance. invoke
 * rejects a null or wrongly typed instance, then reads the call name from the inherited methodInfo
 * and compares it against fixed names in turn. On a match it passes args[0] as a JSONObject and
 * args[1] as a JSCallback to the method of that name. The invoker returns null on every path, so
 * callers get nothing back from it directly.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.ai.HiAiModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

/**
 * HiAiModuleInvoker
 *
 */
public class HiAiModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HiAiModuleInvoker";

    /**
     * Passes HiAiModule.class and the names string to TypeModuleBaseInvoker unchanged; this
     * subclass keeps no state of its own, so each call depends only on the inherited methodInfo
     * and the given arguments.
     */
    public HiAiModuleInvoker(String names) {
        super(HiAiModule.class, names);
    }

    /**
     * Dispatch is a chain of exact, case-sensitive string comparisons in which the first match
     * calls the module and returns at once; because the names are distinct, order only decides how
     * many comparisons run, for example refineDoc is reached after 24 failed checks.
     */
    @Override
    public Object invoke(Object instance, Object... args)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
         // A null instance cannot be dispatched, so the call ends here with null rather than
         // throwing.
         if(instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        // The instanceof test guards the cast that follows; an object of another class has its
        // runtime class appended to the message and yields null instead of a ClassCastException.
        if(!(instance instanceof HiAiModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        HiAiModule block = (HiAiModule)instance;
        // With a null methodInfo no name exists, so every comparison is skipped and the final
        // return gives null.
        if(methodInfo != null) {
            String method = methodInfo.getName();
            if("imageSegmentation".equals(method)) {
                // Every branch here expects args[0] to be a JSONObject and args[1] a JSCallback; a
                // null element passes the cast and reaches the module as null, another type throws
                // ClassCastException, and fewer than two elements throws
                // ArrayIndexOutOfBoundsException.
                block.imageSegmentation((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getWordPos".equals(method)) {
                block.getWordPos((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("parseFace".equals(method)) {
                block.parseFace((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("superImageResolution".equals(method)) {
                block.superImageResolution((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectScene".equals(method)) {
                block.detectScene((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectFaceAttributes".equals(method)) {
                block.detectFaceAttributes((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("startRecognize".equals(method)) {
                block.startRecognize((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectLabel".equals(method)) {
                block.detectLabel((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("stopRecognize".equals(method)) {
                block.stopRecognize((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("cancelRecognize".equals(method)) {
                block.cancelRecognize((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getWordSegment".equals(method)) {
                block.getWordSegment((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectHeadPose".equals(method)) {
                block.detectHeadPose((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            // equals matches whole names only, so the name detectFace lands here and never in
            // detectFaceAttributes or detectFaceLandMark.
            if("detectFace".equals(method)) {
                block.detectFace((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getChatIntention".equals(method)) {
                block.getChatIntention((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectBarcode".equals(method)) {
                block.detectBarcode((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("faceCompare".equals(method)) {
                block.faceCompare((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getAssistantIntention".equals(method)) {
                block.getAssistantIntention((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getEntity".equals(method)) {
                block.getEntity((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("canIUse".equals(method)) {
                block.canIUse((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectDoc".equals(method)) {
                block.detectDoc((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectAestheticsScore".equals(method)) {
                block.detectAestheticsScore((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectText".equals(method)) {
                block.detectText((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("detectFaceLandMark".equals(method)) {
                block.detectFaceLandMark((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("superTextImageResolution".equals(method)) {
                block.superTextImageResolution((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
            if("refineDoc".equals(method)) {
                block.refineDoc((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }
        }
        // Reached for a null methodInfo or a name outside the listed ones; neither case calls the
        // module.
        return null;
    }
}
