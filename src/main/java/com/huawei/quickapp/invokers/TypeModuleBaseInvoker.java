package com.huawei.quickapp.invokers;

import com.huawei.fastapp.ComponentPropType;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.common.QAModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * The Base class of invoker for typed modules
 */
public abstract class TypeModuleBaseInvoker<T extends QAModule> implements Invoker {
    /**
     * The type class of target module
     */
    protected Class<T> moduleClass;
    /**
     * The name of target method or field
     */
    protected String filedNameToInvoke;
    /**
     * Meta info of target method
     */
    protected MethodInfo methodInfo;
    /**
     * Meta info of target field
     */
    protected FieldInfo fieldInfo;

    /**
     * TypeModuleBaseInvoker Constructor
     *
     * @param clazzName class that instance acts as
     * @param fieldName name of target method or field
     */
    public TypeModuleBaseInvoker(Class<T> clazzName, String fieldName) {
        // fieldName must be non-null whenever the class has metadata, since its prefix is tested
        // below.
        this.moduleClass = clazzName;
        this.filedNameToInvoke = fieldName;
        // Without registered metadata both infos stay null, so parameter types are empty and
        // subclass dispatch falls through to null.
        ModuleInfo moduleInfo = ModuleMetaHolder.MODULE_INFO_MAP.get(clazzName);
        if (moduleInfo == null) {
            return;
        }
        // get field
        if (fieldName.startsWith("__FIELD__")) {
            // Names with the __FIELD__ prefix are looked up as fields, all others as methods; at
            // most one of fieldInfo and methodInfo is set.
            this.fieldInfo = moduleInfo.getFieldInfo(fieldName);
        } else {
            // get method
            this.methodInfo = moduleInfo.getMethodInfo(fieldName);
        }
    }

    public Class<T> getModuleClass() {
        return moduleClass;
    }


    @Override
    public Type[] getParameterTypes() {
        if (methodInfo != null) {
            Type[] types = methodInfo.getMethodArgs();
            // A method without arguments may report null; an empty array is returned instead.
            return types == null ? new Type[0] : types;
        } else if (fieldInfo != null) {
            // A field access is described by one parameter of the field's own type.
            return new Type[]{fieldInfo.getClzz()};
        }
        return new Type[0];
    }

    @Override
    public boolean isPromise() {
        // Field accesses are never treated as promises.
        return methodInfo != null ? methodInfo.getMethodAnnotationMeta().isPromise() : false;
    }

    @Override
    public boolean isRunOnUIThread() {
        if (methodInfo != null) {
            // Component property calls always run on the UI thread, regardless of their own flag.
            if (methodInfo.getMethodAnnotationMeta().getExecutionType() == ComponentPropType.QACOMPONENTPROP) {
                return true;
            } else {
                return methodInfo.getMethodAnnotationMeta().isRunOnUiThread();
            }
        } else if (fieldInfo != null) {
            return fieldInfo.getFieldMetaData().isRunOnUiThread();
        }
        // No metadata means the call is not run on the UI thread.
        return false;
    }

    @Override
    public String toString() {
        return "TypeModuleBaseInvoker{" +
                "moduleClass=" + moduleClass +
                ", filedNameToInvoke=" + filedNameToInvoke +
                '}';
    }

    /**
     * define how to invoke target module
     *
     * @param instance instance to operate
     * @param params   params that invoke method needed
     * @return return result of invoked method
     * @throws InvocationTargetException exception thrown if can't invoke target method
     * @throws IllegalAccessException    exception thrown if can't visit target method
     */
    public abstract Object invoke(Object instance, Object... params) throws InvocationTargetException, IllegalAccessException;
}
