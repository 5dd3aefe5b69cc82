/*
 * Builds the callback payloads that API calls hand back to the framework. Each Result method
 * creates a Payload tagged with a method name ("success", "fail", "cancel", "callback", "destroy"
 * or a name the caller passes) and optionally the call's arguments. ICallbackObject reads them
 * back through getMethod and getArguments. Result keeps no state, so builder() simply returns a
 * new instance.
 */
package com.huawei.fastapp.api.common;

import com.huawei.quickapp.framework.common.ICallbackObject;

public class Result {
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String CANCEL = "cancel";
    private static final String CALLBACK = "callback";

    public static final class Payload implements ICallbackObject {
        public String method;
        public Object arguments;
        public boolean ignoreComplete;

        private Payload(String method) {
            this.method = method;
        }

        /**
         * Varargs arrive as an Object[], so calling data() with no values stores an empty array.
         */
        public Payload data(Object...object) {
            this.arguments = object;
            return this;
        }

        @Override
        public Object[] getArguments() {
            // Payloads made without data (destroy, call) or holding a non-array value give an
            // empty array here, not null.
            Object[] data = new Object[0];
            if (arguments instanceof Object[]) {
                data = (Object[]) arguments;
            }
            return data;
        }

        @Override
        public String getMethod() {
            return method;
        }

        public Payload setIgnoreComplete(boolean ignoreComplete) {
            this.ignoreComplete = ignoreComplete;
            return this;
        }
    }

    public static Result builder() {
        return new Result();
    }

    public Payload callback(Object... object) {
        return new Payload(CALLBACK).data(object);
    }

    public Payload success(Object...object) {
        return new Payload(SUCCESS).data(object);
    }

    public Payload fail(Object...object) {
        return new Payload(FAIL).data(object);
    }

    /**
     * arg is typed Object, so it is always wrapped as a one-element array, even when it is itself
     * an array.
     */
    public Payload cancel(Object arg) {
        return new Payload(CANCEL).data(arg);
    }

    public Payload destroy() {
        return new Payload("destroy");
    }

    public Payload call(String methodName) {
        return new Payload(methodName);
    }
}
