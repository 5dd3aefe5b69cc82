/*
 * Routes a bridge call on an Option component to either a property getter or a component method.
 * The inherited fieldInfo is checked first, and a "__FIELD__computedStyle" request is answered
 * there. Otherwise the inherited methodInfo name selects one of the Option setters or actions,
 * each returning null. A null or non-Option instance is logged and yields null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.select.Option;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

/**
 * Invokes methods and properties of the option component
 */
public class OptionInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "OptionInvoker";

    /**
     * Constructor
     *
     * @param invokeName get method or property ("__FIELD__" + propertyName) to invoke
     */
    public OptionInvoker(String invokeName) {
        super(Option.class, invokeName);
    }


    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Option)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        Option option = (Option) instance;


        FieldInfo fieldInfo = this.fieldInfo;
        if (fieldInfo != null) {
            // flag is true only when a first argument is present and non-null. A null args[0]
            // counts as no argument, so invoke(option, (Object) null) still reads the style.
            boolean flag = false;
            if (args != null && args.length > 0 && args[0] != null) {
                flag = true;
            }

            String name = fieldInfo.getName();
            // Any other field name falls through to the method dispatch below.
            if ("__FIELD__computedStyle".equals(name)) {
                // the getter only answers when no argument is passed
                return (flag) ? null : option.getComputedStyle();
            }
        }

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            // getName resolves an alias when the metadata carries one; a name matching none of the
            // literals returns null.
            String name = methodInfo.getName();
            if ("setBackgroundColor".equals(name)) {
                option.setBackgroundColor((String) args[0]);
                return null;
            }
            if ("setSelected".equals(name)) {
                // args[0] must be a Boolean or the cast throws ClassCastException; setShow below
                // follows the same rule.
                option.setSelected((Boolean) args[0]);
                return null;
            }
            if ("setTextFontWeight".equals(name)) {
                option.setTextFontWeight((String) args[0]);
                return null;
            }
            if ("getBoundingClientRect".equals(name)) {
                option.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
            if ("setTextColor".equals(name)) {
                option.setTextColor((String) args[0]);
                return null;
            }
            if ("setOptionValue".equals(name)) {
                option.setOptionValue((String) args[0]);
                return null;
            }
            // animate passes args[0] uncast and needs a JSONObject in args[1].
            if ("animate".equals(name)) {
                option.animate(args[0], (JSONObject) args[1]);
                return null;
            }
            if ("setShow".equals(name)) {
                option.setShow((Boolean) args[0]);
                return null;
            }
            // setTextSize takes no arguments, so args is ignored here and may be empty.
            if ("setTextSize".equals(name)) {
                option.setTextSize();
                return null;
            }
            if ("setTextFontStyle".equals(name)) {
                option.setTextFontStyle((String) args[0]);
                return null;
            }
            if ("setOptionContent".equals(name)) {
                option.setOptionContent((String) args[0]);
                return null;
            }
            if ("setTextFontFamily".equals(name)) {
                option.setTextFontFamily((String) args[0]);
                return null;
            }
            if ("setTextDecoration".equals(name)) {
                option.setTextDecoration((String) args[0]);
                return null;
            }
            // Needs a string in args[0] and the callback in args[1]; the result arrives through
            // the callback.
            if ("toTempFilePath".equals(name)) {
                option.toTempFilePath((String) args[0], (JSCallback) args[1]);
                return null;
            }
            // This addEventListener takes a callback instead of the string and Map used by the
            // module invokers, and it ends at the shared return null.
            if ("addEventListener".equals(name)) {
                option.addEventListener((String) args[0], (JSCallback) args[1]);
            }
        }
        return null;
    }

}
