/*
 * Wraps one module method so that it can be run either by reflection through MethodInvoker or
 * through a supplied Invoker. After the call runs on a QAComponent receiver, the factory uses the
 * same arguments to build a module instance and attaches it to that component under moduleName.
 * Singleton-context components that already hold a module of that name skip the attach step. The
 * factory also answers method-name and per-action invoker lookups.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.animation.FastComponentModule;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.MethodInvoker;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.ISingletonContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Wrapper of method invoke
 */

public class ModuleMethodInvoker extends MethodInvoker {
    public String moduleName;
    public DynaTypeModuleFactory factory;
    /**
     * Only the Invoker-based constructors set this. When it is non-null, getParameterTypes and
     * invoke use it instead of the reflective path.
     */
    public Invoker asmInvoker;

    public ModuleMethodInvoker(String moduleName, Method method, Class<?> moduleClazz, boolean fromUIThread) {
        super(method, fromUIThread, false);
        this.moduleName = moduleName;
        this.factory = new DynaTypeModuleFactory(moduleClazz);
    }

    public ModuleMethodInvoker(String moduleName, Method method, DynaTypeModuleFactory<?> factory) {
        super(method, false, false);
        this.moduleName = moduleName;
        this.factory = factory;
    }

    public ModuleMethodInvoker(String moduleName, Invoker invoker, Class<?> moduleClazz) {
        this(moduleName, invoker, new DynaTypeModuleFactory(moduleClazz));
    }

    /**
     * Calls no Method-based super constructor, so the inherited reflective state is whatever
     * MethodInvoker's no-argument constructor sets up.
     */
    public ModuleMethodInvoker(String moduleName, Invoker invoker, DynaTypeModuleFactory<?> factory) {
        this.asmInvoker = invoker;
        this.moduleName = moduleName;
        this.factory = factory;
    }

    public Invoker findMethodInvoker(String action) {
        return factory.getMethodInvoker(action);
    }

    public String[] getMethodNames() {
        return factory.getMethods();
    }

    @Override
    public Type[] getParameterTypes() {
        if (asmInvoker != null) {
            return asmInvoker.getParameterTypes();
        } else {
            return super.getParameterTypes();
        }
    }

    @Override
    public Object invoke(Object receiver, Object... args) throws InvocationTargetException, IllegalAccessException {
        // The method's return value is discarded, and invoke returns null on every path.
        if (asmInvoker != null) {
            asmInvoker.invoke(receiver, args);
        } else {
            super.invoke(receiver, args);
        }
        if (receiver instanceof QAComponent) {
            try {
                QAComponent component = ((QAComponent) receiver);
                if (component instanceof ISingletonContext) {
                    // A singleton-context component that already has a module under this name
                    // keeps it, and no second module is built.
                    if (component.getModule(moduleName) != null) {
                        return null;
                    }
                }
                // set invoke arguments
                factory.setArgs(args);

                // A module is built from this call's arguments and attached to the receiver under
                // moduleName. Any failure here is reported to the caller after the call itself has already run.
                QAModule module = factory.buildInstance();
                if (module instanceof FastComponentModule) {

                    FastComponentModule componentModule = (FastComponentModule) module;
                    // The new module is linked to its component before it is registered, so it is
                    // already wired when addModule sees it.
                    componentModule.setComponent((QAComponent) receiver);
                }

                component.addModule(this.moduleName, module);
                module.setModuleName(this.moduleName);
            } catch (Exception e) {
                // Any failure while building or attaching the module is wrapped in
                // InvocationTargetException, which the caller sees as a failed invocation.
                throw new InvocationTargetException(e);
            }
        }
        return null;
    }
}
