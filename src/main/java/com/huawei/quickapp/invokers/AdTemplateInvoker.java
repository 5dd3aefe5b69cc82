/*
 * Forwards a reflective call on an AdTemplate to a typed call, selecting it by the name in the
 * inherited fieldInfo or methodInfo. A missing or wrongly typed target is logged and gives null.
 * The computedStyle field is read only when the first argument is absent or null. The method
 * branches cast their arguments from objects and all return null.
 */
package com.huawei.quickapp.invokers;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.AdTemplate;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.lang.reflect.InvocationTargetException;

public class AdTemplateInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AdTemplateInvoker";

    public AdTemplateInvoker(String apiName) {
        super(AdTemplate.class, apiName);
    }

    @Override
    public Object invoke(Object object, Object... objects) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof AdTemplate)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        // The declared type is QAComponent, so after the AdTemplate check the calls below bind to
        // QAComponent's declarations.
        QAComponent instance = (AdTemplate) object;
        if (fieldInfo != null) {
            // For example, an empty objects array gives true and the style is returned, while a
            // non-null first element gives false and null is returned.
            boolean isClear = null == objects || 0 >= objects.length || null == objects[0];
            if (TextUtils.equals("__FIELD__computedStyle", fieldInfo.getName())) {
                // without an argument the field is read
                if (isClear) {
                    return instance.getComputedStyle();
                }
                return null;
            }
        }

        // Also entered when fieldInfo names another field. Every branch assumes objects holds
        // enough elements of the right types; otherwise a cast or index exception escapes.
        if (methodInfo != null) {
            String name = methodInfo.getName();
            if (TextUtils.equals("toTempFilePath", name)) {
                instance.toTempFilePath((String)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("animate", name)) {
                instance.animate(objects[0], (JSONObject)objects[1]);
                return null;
            }
            if (TextUtils.equals("getBoundingClientRect", name)) {
                // Needs only objects[0], which must be a JSCallback.
                instance.getBoundingClientRect((JSCallback)objects[0]);
                return null;
            }
            if (TextUtils.equals("addEventListener", name)) {
                instance.addEventListener((String)objects[0], (JSCallback)objects[1]);
                return null;
            }
        }
        // Any other name falls through to null.
        return null;
    }



}
