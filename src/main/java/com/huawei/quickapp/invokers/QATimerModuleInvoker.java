/*
 * Calls timer methods on a QATimerModule by name without reflection. invoke checks the target,
 * reads the name from the inherited methodInfo, casts latestParams by position, and calls the
 * matching method directly. Timers are started with two Integer arguments and cleared with one.
 * Every path returns null, so nothing comes back to the caller.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.module.QATimerModule;

import java.lang.reflect.InvocationTargetException;

/**
 * QATimerModule invoker.
 */
public class QATimerModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "QATimerModuleInvoker";

    public QATimerModuleInvoker(String id) {
        super(QATimerModule.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and yields null instead of throwing.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // Any other type is logged with its class and yields null, so the casts below only ever
        // run on a QATimerModule.
        if (!(instance instanceof QATimerModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QATimerModule curModuleInstance = (QATimerModule) instance;
        // Without methodInfo nothing is called, and the final null is returned.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("setTimeout".equals(methodName)) {
                // Both elements must be non-null Integers. A missing element throws
                // ArrayIndexOutOfBoundsException, a null one throws NullPointerException on
                // intValue(), and another type throws ClassCastException. None of these is caught
                // here.
                curModuleInstance.setTimeout(((java.lang.Integer) latestParams[0]).intValue(),
                        ((java.lang.Integer) latestParams[1]).intValue());
                return null;
            } else if ("setInterval".equals(methodName)) {
                curModuleInstance.setInterval(((java.lang.Integer) latestParams[0]).intValue(),
                        ((java.lang.Integer) latestParams[1]).intValue());
                return null;
            } else if ("clearInterval".equals(methodName)) {
                // Clearing takes only the Integer in position 0, and any further elements are
                // ignored.
                curModuleInstance.clearInterval(((java.lang.Integer) latestParams[0]).intValue());
                return null;
            } else if ("clearTimeout".equals(methodName)) {
                curModuleInstance.clearTimeout(((java.lang.Integer) latestParams[0]).intValue());
                return null;
            } else if ("removeAllEventListeners".equals(methodName)) {
                curModuleInstance.removeAllEventListeners(((java.lang.String) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((java.lang.String) latestParams[1]),
                                ((java.util.Map) latestParams[2]));
                return null;
            }
        }
        // Reached when methodInfo is null or its name matches no branch. Names are compared
        // exactly and case-sensitively, so an unknown name does nothing.
        return null;
    }
}
