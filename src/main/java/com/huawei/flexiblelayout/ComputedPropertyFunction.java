/*
 * Singleton script function that scripts reach as the global "computed": register binds it into a
 * JSContext, and each invoke turns its first argument, when that is a JavaScriptObject, into a new
 * ComputedProperty.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.script.impl.computedproperties.ComputedProperty;
import com.huawei.flexiblelayout.script.impl.interactive.ScriptFunction;
import com.huawei.jslite.JSContext;
import com.koushikdutta.quack.JavaScriptObject;

public class ComputedPropertyFunction implements ScriptFunction {

    private static final ComputedPropertyFunction INSTANCE = new ComputedPropertyFunction();

    private ComputedPropertyFunction() {
    }

    public static ComputedPropertyFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(Object... args) {
        // Missing arguments, or a first argument that is not a JavaScriptObject, yield null; extra
        // arguments are ignored.
        if (args == null || args.length < 1) {
            return null;
        }

        Object arg0 = args[0];
        if (!(arg0 instanceof JavaScriptObject)) {
            return null;
        }
        JavaScriptObject valueExprs = (JavaScriptObject) arg0;
        return new ComputedProperty(valueExprs);
    }

    public void register(JSContext context) {
        context.set("computed", context.coerceJavaToJavaScript(ScriptFunction.class, this));
    }
}
