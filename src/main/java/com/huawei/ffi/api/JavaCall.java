package com.huawei.ffi.api;

/**
 * Java operation API for creating objects and loading classes by name.
 */
public interface JavaCall {
    /**
     * Create an instance of the named class.
     *
     * @param aliasName  The class name of the Java class.
     * @param parameters: Constructor parameters.
     */
    Object create(String aliasName, Object... parameters);

    /**
     * Loads a class object.
     *
     * @param aliasName: the class name.
     * @return the loaded class object.
     */
    Class load(String aliasName);
}
