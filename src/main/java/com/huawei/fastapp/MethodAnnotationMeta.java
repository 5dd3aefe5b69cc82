package com.huawei.fastapp;

/**
 * The @JSMethod (or @QAComponentProp) values of one engine method, as the generated invoker tables hold them.
 */
public class MethodAnnotationMeta extends AliasInfo {
    private final boolean runOnUiThread;

    private final boolean promise;

    private final boolean uiThreadOnly;

    private ComponentPropType propType = ComponentPropType.JSMETHOD;

    private Class<?> moduleClass;

    public MethodAnnotationMeta(String name, String alias, boolean runOnUiThread, boolean promise,
        boolean uiThreadOnly) {
        setName(name);
        setAlias(alias);
        this.runOnUiThread = runOnUiThread;
        this.promise = promise;
        this.uiThreadOnly = uiThreadOnly;
    }

    public boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public boolean isPromise() {
        return promise;
    }

    /**
     * The kind of method: a component property setter always runs on the UI thread.
     */
    public ComponentPropType getExecutionType() {
        return propType;
    }

    public void setPropType(ComponentPropType propType) {
        this.propType = propType;
    }

    /**
     * The module that serves the method (the animation module for a component's animate).
     */
    public void setModuleClass(Class<?> moduleClass) {
        this.moduleClass = moduleClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.moduleClass = targetClass;
    }
}
