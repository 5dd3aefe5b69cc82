/*
 * Builds module instances by reflection, using either the no-argument constructor or one matched
 * to the stored arguments. The most recently built module is remembered only through a weak
 * reference. The promise and lazy-creation flags are stored for other code to read; both default
 * to true through the shorter constructors.
 */
package com.huawei.quickapp.framework.common;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

public class DynaTypeModuleFactory<T extends QAModule> extends TypeModuleFactory<T> {

    private WeakReference<T> instance;
    private boolean needPromise;
    private boolean isLazyCreate;
    private boolean isExist = false;
    private Object[] args;

    public boolean isExist() {
        return this.isExist;
    }

    public void setExist(boolean exist) {
        this.isExist = exist;
    }

    public DynaTypeModuleFactory(Class<T> clz, Object[] args) {
        this(clz, args, true);
    }

    public DynaTypeModuleFactory(Class<T> clz, Object[] args, boolean needPromise) {
        this(clz, args, needPromise, true);
    }

    public DynaTypeModuleFactory(Class<T> clz, Object[] args, boolean needPromise, boolean lazyLoad) {
        super(clz);
        this.args = args;
        this.needPromise = needPromise;
        this.isLazyCreate = lazyLoad;
    }

    public DynaTypeModuleFactory(Class<T> clz) {
        this(clz, (Object[]) null);
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        T module;
        // setArgs can replace the arguments between builds, which changes the constructor used by
        // the next build.
        if (this.args != null) {
            Class[] cls = new Class[this.args.length];
            for (int i = 0; i < this.args.length; i++) {
                // The constructor is matched on the exact runtime class of each argument, so a
                // null argument throws NullPointerException here. An argument that is a subclass
                // of the declared parameter type, or a boxed value for a primitive parameter,
                // finds no matching constructor.
                cls[i] = this.args[i].getClass();
            }
            module = mClazz.getConstructor(cls).newInstance(this.args);
        } else {
            module = mClazz.newInstance();
        }
        // Only a weak reference is kept, so getInstance returns null before the first build and
        // its referent may be cleared once no caller holds the module.
        this.instance = new WeakReference<>(module);
        return module;
    }

    public WeakReference<T> getInstance() {
        return this.instance;
    }

    public boolean getNeedPromise() {
        return this.needPromise;
    }

    public boolean isLazyCreate() {
        return this.isLazyCreate;
    }

    public void setArgs(Object... args) {
        this.args = args;
    }
}
