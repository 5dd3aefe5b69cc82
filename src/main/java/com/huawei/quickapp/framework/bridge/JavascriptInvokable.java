package com.huawei.quickapp.framework.bridge;

/**
 * The same method name can map to a field or a method invoker, as the Invoker doc describes.
 */
public interface JavascriptInvokable {

    /**
     * @return method names
     */
    String[] getMethods();

    /**
     * @param method method name
     * @return MethodInvoker and FieldInvokder
     */
    Invoker getMethodInvoker(String method);
}
