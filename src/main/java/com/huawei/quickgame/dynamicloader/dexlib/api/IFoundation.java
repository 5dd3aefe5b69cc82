package com.huawei.quickgame.dynamicloader.dexlib.api;

import java.lang.reflect.Method;

/**
 * IFoundation
 *
 */
public interface IFoundation {
    /**
     * load native library
     * @param libname library name
     */
    void loadLibrary(String libname);

    /**
     * execute java module
     * @param name executer of game modules
     */
    void setGameModule(IExecuter name);

    /**
     * call jni method
     * @param method static method
     * @param args arguments
     * @return result of the call
     */
    Object callJNIStaticMethod(Method method, Object... args);
}
