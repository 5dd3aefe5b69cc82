package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FieldItem;
import com.huawei.fastapp.MethodAnnotationMeta;
import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModuleMetaHolder {
    /**
     * Keyed by the public module or component class, while each ModuleInfo carries the matching
     * invoker class. Filled only during class initialization.
     */
    public static final Map<Class<?>, ModuleInfo> MODULE_INFO_MAP = new HashMap<>();

    static {
        addModuleInfo();
        addComponentInfo();
        // Runs last, so if an earlier step puts the same key, HashMap.put keeps this step's entry.
        addClassInAsm();
    }

    // Registers the animation module and the web component with their exposed methods and fields.
    private static void addClassInAsm() {
        {
            // Built around the invoker class but stored under AnimationModule.class.
            ModuleInfo info = new ModuleInfo(AnimationModuleInvoker.class);
            MethodInfo methodInfo;
            methodInfo = new MethodInfo("play");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("play","play", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("cancel");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("cancel","cancel", true, true, true));
            info.addMethod(methodInfo);
            // The Type array gives the parameter types in order; methods taking no arguments use
            // the name-only constructor.
            methodInfo = new MethodInfo("removeAllEventListeners", new Type[]{String.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("removeAllEventListeners","removeAllEventListeners", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("finish");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("finish","finish", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("reverse");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("reverse","reverse", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("pause");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("pause","pause", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, String.class, Map.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener","addEventListener", true, true, true));
            info.addMethod(methodInfo);
            FieldInfo field;
            // The key carries the "__FIELD__" prefix, while setFieldName holds the bare name, here
            // playState.
            field = new FieldInfo("__FIELD__playState");
            FieldItem metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("playState");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(String.class);

            field = new FieldInfo("__FIELD__oncancel");
            // Each field gets its own FieldItem instead of reusing the previous one.
            metadata = new FieldItem();
            // Callback fields (oncancel, onfinish) are flagged to run on the UI thread; the plain
            // state fields are not.
            metadata.setRunOnUIThread(true);
            metadata.setFieldName("oncancel");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(JSCallback.class);

            field = new FieldInfo("__FIELD__pending");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("pending");
            field.setFieldMetaData(metadata);
            info.addField(field);
            // Registered as the primitive boolean.class, not Boolean.class; startTime likewise
            // uses long.class.
            field.setClzz(boolean.class);

            field = new FieldInfo("__FIELD__finished");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("finished");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(boolean.class);

            field = new FieldInfo("__FIELD__startTime");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("startTime");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(long.class);

            field = new FieldInfo("__FIELD__onfinish");
            metadata = new FieldItem();
            metadata.setRunOnUIThread(true);
            metadata.setFieldName("onfinish");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(JSCallback.class);
            // The key is the module class, so lookups by AnimationModuleInvoker.class find
            // nothing.
            MODULE_INFO_MAP.put(AnimationModule.class, info);
        }

        {
            // Built around WebInvoker but stored under Web.class.
            ModuleInfo info = new ModuleInfo(WebInvoker.class);
            MethodInfo methodInfo;
            methodInfo = new MethodInfo("reload");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("reload","reload", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("forward");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("forward","forward", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("canForward", new Type[]{JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("canForward","canForward", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("postMessage", new Type[]{Object.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("postMessage","postMessage", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("getBoundingClientRect", new Type[]{JSCallback.class});
            // getBoundingClientRect, animate and addEventListener on Web are registered with flags
            // that differ from the other methods' all-true set.
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("getBoundingClientRect","getBoundingClientRect", false, true, false));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("back");
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("back","back", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("setCookie", new Type[]{JSONObject.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("setCookie","setCookie", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("toTempFilePath", new Type[]{String.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("toTempFilePath","toTempFilePath", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("canBack", new Type[]{JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("canBack","canBack", true, true, true));
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("animate", new Type[]{Object.class, JSONObject.class});
            MethodAnnotationMeta metaData = new MethodAnnotationMeta("animate","animate", false, true, false);
            // Ties animate on the web component to the AnimationModule entry registered in the
            // block above.
            metaData.setTargetClass(AnimationModule.class);
            methodInfo.setMethodAnnotationMeta(metaData);
            info.addMethod(methodInfo);
            methodInfo = new MethodInfo("addEventListener", new Type[]{String.class, JSCallback.class});
            methodInfo.setMethodAnnotationMeta(new MethodAnnotationMeta("addEventListener","addEventListener", false, false, false));
            info.addMethod(methodInfo);
            FieldInfo field;
            // The only field exposed for Web; computedStyle is typed as JSONObject and not run on
            // the UI thread.
            field = new FieldInfo("__FIELD__computedStyle");
            FieldItem metadata = new FieldItem();
            metadata.setRunOnUIThread(false);
            metadata.setFieldName("computedStyle");
            field.setFieldMetaData(metadata);
            info.addField(field);
            field.setClzz(JSONObject.class);
            MODULE_INFO_MAP.put(Web.class, info);
        }
    }

}
