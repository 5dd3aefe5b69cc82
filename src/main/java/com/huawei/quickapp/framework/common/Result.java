/*
 * Builds Payload objects that name the script-side callback method and carry its arguments. Calls
 * go builder() then one named factory, optionally followed by setIgnoreComplete. Result holds no
 * state, so a builder can be reused.
 */
package com.huawei.quickapp.framework.common;

/**
 * The answer a module hands to a JS callback: the name of the callback method to run on the
 * script side (success, fail, cancel, complete, callback, destroy or any other) and its arguments.
 */
public class Result {
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String CANCEL = "cancel";
    private static final String COMPLETE = "complete";
    private static final String CALLBACK = "callback";
    private static final String DESTROY = "destroy";

    /**
     * ignoreComplete starts false and is set through the chained setIgnoreComplete.
     */
    public static final class Payload implements ICallbackObject {
        public String method;
        public Object[] arguments;
        public boolean ignoreComplete;

        private Payload(String method, Object[] arguments) {
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public Object[] getArguments() {
            // Null arguments read as an empty array. Only an explicit (Object[]) null gets here,
            // because a varargs call with no values already passes an empty array.
            return arguments == null ? new Object[0] : arguments;
        }

        @Override
        public String getMethod() {
            return method;
        }

        public Payload setIgnoreComplete(boolean ignoreComplete) {
            this.ignoreComplete = ignoreComplete;
            return this;
        }

        @Override
        public String toString() {
            // For example, success("ok", 1) prints "success[ok, 1]".
            return method + java.util.Arrays.toString(getArguments());
        }
    }

    /**
     * Each call returns a new, stateless Result.
     */
    public static Result builder() {
        return new Result();
    }

    public Payload success(Object... arguments) {
        return new Payload(SUCCESS, arguments);
    }

    public Payload fail(Object... arguments) {
        return new Payload(FAIL, arguments);
    }

    public Payload cancel(Object... arguments) {
        return new Payload(CANCEL, arguments);
    }

    public Payload complete(Object... arguments) {
        return new Payload(COMPLETE, arguments);
    }

    public Payload callback(Object... arguments) {
        return new Payload(CALLBACK, arguments);
    }

    public Payload destroy(Object... arguments) {
        return new Payload(DESTROY, arguments);
    }

    /**
     * The method name is not checked, so any string, even null, becomes the payload's method.
     */
    public Payload call(String method, Object... arguments) {
        return new Payload(method, arguments);
    }
}
