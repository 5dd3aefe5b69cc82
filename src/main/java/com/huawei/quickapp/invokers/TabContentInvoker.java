/*
 * Dispatches script-side calls on a TabContent component to TabContent members. The member name is
 * resolved once in the base constructor: "__FIELD__" names become fieldInfo and the rest become
 * methodInfo. Only a read of computedStyle produces a value. Each of the four method branches
 * forwards its arguments by position and returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.tab.TabContent;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class TabContentInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TabContentInvoker";

    /**
     * Resolution depends on TabContent being present in ModuleMetaHolder.MODULE_INFO_MAP; if it is
     * absent, invoke falls through to null for any name.
     */
    public TabContentInvoker(String filedNameToInvoke) {
        super(TabContent.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof TabContent)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // isGet is true when no value is supplied, meaning params is null, empty, or starts with
        // null.
        boolean isGet = false;
        TabContent tClass = (TabContent) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // computedStyle has no setter here; supplying a value returns null and changes
                // nothing.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("toTempFilePath".equals(methodName)) {

                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("animate".equals(methodName)) {

                tClass.animate(params[0],(JSONObject) params[1]);
                return null;
            }

            if ("getBoundingClientRect".equals(methodName)) {

                // params[0] must be a JSCallback, and the rectangle is delivered through it while
                // this branch returns null.
                tClass.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                // Takes an event name String and a JSCallback as the first two params entries.
                tClass.addEventListener((String)params[0],(JSCallback) params[1]);
                return null;
            }

        }
        return null;
    }



}
