/*
 * Builds small status-tagged payloads. A Payload holds a method string set to success, fail or
 * callback, plus the arguments as given. create returns a fresh Result, and its three methods
 * differ only in the status they set.
 */
package com.huawei.hbs2.appframe.ai;

public class Result {
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_CALLBACK = "callback";

    public static Result create() {
        return new Result();
    }

    public Payload success(Object... args) {
        return new Payload(STATUS_SUCCESS).data(args);
    }

    public Payload fail(Object... args) {
        return new Payload(STATUS_FAIL).data(args);
    }

    public Payload callback(Object... args) {
        return new Payload(STATUS_CALLBACK).data(args);
    }

    public static class Payload {
        public String method;
        public Object arguments;

        public Payload(String method) {
            this.method = method;
        }

        /**
         * Stores the varargs array itself as arguments, so a call with a single value still yields
         * a one-element array.
         */
        public Payload data(Object... arguments) {
            this.arguments = arguments;
            return this;
        }
    }
}
