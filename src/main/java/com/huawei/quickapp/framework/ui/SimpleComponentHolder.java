/*
 * Builds, once and on first use, the lookup tables for one component class by scanning its public
 * methods' annotations. @QAComponentProp methods become property invokers. @JSMethod methods
 * become method invokers or, when aimed at a module target, names listed under that target, and
 * @JSModule methods become ModuleMethodInvokers. generate is synchronized and guarded by
 * mMethodInvokers, which is assigned last, so each getter calls it first and finds all three maps
 * filled together. createInstance builds a component through the optional creator or the class's
 * (QASDKInstance, String, QAVContainer) constructor, then binds this holder to it.
 */
package com.huawei.quickapp.framework.ui;

import com.huawei.fastapp.ModuleFactoryProvider;
import com.huawei.fastapp.ModuleMethodInvoker;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.MethodInvoker;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.TypeModuleFactory;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAComponentProp;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one component class for the registry: creates its instances (through a creator when it has one)
 * and lists what scripts may call on it: its methods, its properties and the methods that it exposes
 * for modules (@JSMethod with targetType MODULE, grouped by target).
 */
public class SimpleComponentHolder implements IFComponentHolder {
    /**
     * The value an alias or target annotation element holds when left unset; an unset alias falls
     * back to the Java method name.
     */
    private static final String NOT_SET = "_";

    /**
     * Shared by every holder and read only during generate, so a provider set after a holder has
     * generated does not change that holder's invokers.
     */
    private static ModuleFactoryProvider sModuleFactoryProvider;

    private final Class<? extends QAComponent> mClz;
    private final ComponentCreator mCreator;
    /**
     * Null until generate has run; non-null means all three maps are built.
     */
    private Map<String, Invoker> mMethodInvokers;
    private Map<String, Invoker> mPropertyInvokers;
    private Map<String, List<String>> mModuleMethods;

    public SimpleComponentHolder(Class<? extends QAComponent> clz) {
        this(clz, null);
    }

    public SimpleComponentHolder(Class<? extends QAComponent> clz, ComponentCreator creator) {
        mClz = clz;
        mCreator = creator;
    }

    public static void setIModuleFactory(ModuleFactoryProvider provider) {
        sModuleFactoryProvider = provider;
    }

    public static ModuleFactoryProvider getIModuleFactory() {
        return sModuleFactoryProvider;
    }

    private synchronized void generate() {
        if (mMethodInvokers != null) {
            return;
        }
        Map<String, Invoker> methods = new HashMap<>();
        Map<String, Invoker> props = new HashMap<>();
        Map<String, List<String>> moduleMethods = new HashMap<>();
        // getMethods includes inherited public methods, so annotated superclass methods are
        // registered too; non-public methods are never seen.
        for (Method method : mClz.getMethods()) {
            // Only the first recognised annotation on a method counts: every recognised branch
            // ends in break, and only unrecognised annotations continue to the next one.
            for (Annotation anno : method.getDeclaredAnnotations()) {
                if (anno instanceof QAComponentProp) {
                    // The second argument is fixed at true for properties, where for @JSMethod it
                    // comes from the annotation's uiThread.
                    props.put(((QAComponentProp) anno).name(), new MethodInvoker(method, true));
                    break;
                }
                String alias;
                String target;
                TargetType targetType;
                boolean uiThread;
                if (anno instanceof com.huawei.quickapp.annotations.JSMethod) {
                    com.huawei.quickapp.annotations.JSMethod m = (com.huawei.quickapp.annotations.JSMethod) anno;
                    alias = m.alias();
                    target = m.target();
                    targetType = m.targetType();
                    uiThread = m.uiThread();
                } else if (anno instanceof com.huawei.quickapp.framework.annotation.JSMethod) {
                    com.huawei.quickapp.framework.annotation.JSMethod m =
                            (com.huawei.quickapp.framework.annotation.JSMethod) anno;
                    alias = m.alias();
                    target = m.target();
                    targetType = m.targetType();
                    uiThread = m.uiThread();
                } else if (anno instanceof com.huawei.quickapp.annotations.JSModule) {
                    // A method that opens a module for the component (canvas getContext, animate): called on the
                    // component, which then holds the module under the method's name (FastModuleManager calls
                    // it there), made by the host's factory for this component where it has one.
                    com.huawei.quickapp.annotations.JSModule m = (com.huawei.quickapp.annotations.JSModule) anno;
                    String name = NOT_SET.equals(m.alias()) ? method.getName() : m.alias();
                    // Without a provider, or when it returns null for this class and module, the
                    // invoker below is built from the module name and the uiThread flag instead.
                    DynaTypeModuleFactory<?> factory = sModuleFactoryProvider == null ? null
                            : sModuleFactoryProvider.createModuleFactory(mClz, m.module());
                    // HashMap.put means a later method with the same name replaces an earlier
                    // entry, whichever annotation produced it.
                    methods.put(name, factory != null ? new ModuleMethodInvoker(name, method, factory)
                            : new ModuleMethodInvoker(name, method, m.module(), m.uiThread()));
                    break;
                } else {
                    continue;
                }
                String name = NOT_SET.equals(alias) ? method.getName() : alias;
                // A MODULE method with a target is only listed by name under that target and gets
                // no invoker in methods; a MODULE method whose target is unset falls through to an
                // ordinary invoker.
                if (targetType == TargetType.MODULE && !NOT_SET.equals(target)) {
                    List<String> list = moduleMethods.get(target);
                    if (list == null) {
                        list = new ArrayList<>();
                        moduleMethods.put(target, list);
                    }
                    list.add(name);
                } else {
                    methods.put(name, new MethodInvoker(method, uiThread));
                }
                break;
            }
        }
        TypeModuleFactory.addFields(mClz, methods);
        mPropertyInvokers = props;
        mModuleMethods = moduleMethods;
        // Assigned last, so the guard at the top sees the tables as built only once all three are
        // in place.
        mMethodInvokers = methods;
    }

    @Override
    public void loadIfNonLazy() {
        generate();
    }

    @Override
    public Invoker getPropertyInvoker(String name) {
        generate();
        return mPropertyInvokers.get(name);
    }

    @Override
    public String[] getMethods() {
        generate();
        // A fresh array on each call, in the map's unspecified key order.
        return mMethodInvokers.keySet().toArray(new String[0]);
    }

    public Map<String, List<String>> getModuleMethods() {
        generate();
        // The holder's own map is returned, not a copy, so changes a caller makes alter this
        // table.
        return mModuleMethods;
    }

    @Override
    public Invoker getMethodInvoker(String method) {
        generate();
        return mMethodInvokers.get(method);
    }

    @Override
    public QAComponent createInstance(QASDKInstance instance, String ref, QAVContainer parent,
            Map<String, Object> basicComponentData)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        QAComponent component;
        if (mCreator != null) {
            // The creator may return any QAComponent subclass; a null from it would throw
            // NullPointerException at bindHolder.
            component = mCreator.createInstance(instance, ref, parent, basicComponentData);
        } else {
            try {
                // Only a public constructor with exactly these parameter types is found. A missing
                // one becomes InstantiationException, and exceptions thrown inside the constructor
                // surface as InvocationTargetException.
                Constructor<? extends QAComponent> constructor =
                        mClz.getConstructor(QASDKInstance.class, String.class, QAVContainer.class);
                component = constructor.newInstance(instance, ref, parent);
            } catch (NoSuchMethodException e) {
                throw new InstantiationException("no constructor (QASDKInstance, String, QAVContainer) in " + mClz);
            }
        }
        // Both creation paths bind the holder, so every component can reach its class's invokers.
        component.bindHolder(this);
        return component;
    }

    @Override
    public Class getComponentClazz(Map<String, Object> basicComponentData) {
        // With a creator, the class may depend on basicComponentData; without one it is always
        // mClz.
        if (mCreator != null) {
            return mCreator.getComponentClazz(basicComponentData);
        }
        return mClz;
    }
}
