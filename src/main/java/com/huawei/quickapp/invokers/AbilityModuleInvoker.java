/*
 * Dispatches a named call on an AbilityModule instance to one of its typed methods, casting each
 * argument from the objects array. A null or mismatched target is logged and returns null. Only
 * methodInfo is consulted here. Every branch calls the module for its effect and returns null.
 */
package com.huawei.quickapp.invokers;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ability.AbilityModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AbilityModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AbilityModuleInvoker";

    public AbilityModuleInvoker(String apiName) {
        super(AbilityModule.class, apiName);
    }

    @Override
    public Object invoke(Object object, Object... objects) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof AbilityModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        AbilityModule instance = (AbilityModule) object;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            if (TextUtils.equals("stopAbility", name)) {
                // startAbility and stopAbility both take (JSONObject, JSCallback). Too few
                // elements throw ArrayIndexOutOfBoundsException, and a wrong type throws
                // ClassCastException.
                instance.stopAbility((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("startAbility", name)) {
                instance.startAbility((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("removeAllEventListeners", name)) {
                // Reads only objects[0], so one String argument is enough.
                instance.removeAllEventListeners((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("addEventListener", name)) {
                // This listener form takes two Strings and a raw Map, not a callback.
                instance.addEventListener((String)objects[0], (String)objects[1],
                        (Map)objects[2]);
                return null;
            }
        }
        // Reached when methodInfo is null or its name matches none of the branches.
        return null;
    }



}
