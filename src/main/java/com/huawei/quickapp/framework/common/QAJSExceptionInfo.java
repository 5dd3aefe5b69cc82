/*
 * Holds the details of one script error as four strings. They are set once in the constructor,
 * read through getters, and joined by toString into one line.
 */
package com.huawei.quickapp.framework.common;

/**
 * An exception a script threw: the instance, the function it ran and the message.
 */
public class QAJSExceptionInfo {
    private final String instanceId;
    private final String bundleUrl;
    private final String function;
    private final String exception;

    /**
     * No argument is checked, so any of the four may be null. toString then prints the word "null"
     * in its place, through ordinary string concatenation.
     */
    public QAJSExceptionInfo(String instanceId, String bundleUrl, String function, String exception) {
        this.instanceId = instanceId;
        this.bundleUrl = bundleUrl;
        this.function = function;
        this.exception = exception;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "QAJSExceptionInfo{instanceId=" + instanceId + ", bundleUrl=" + bundleUrl + ", function=" + function
                + ", exception=" + exception + "}";
    }
}
