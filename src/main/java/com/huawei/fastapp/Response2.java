/*
 * Carries an API invocation's key, params, action and extras as public fields. Builder2 collects
 * the four values through chained setters, and build() copies them into a new Response2 through
 * the static setX helpers, each of which writes one field on the given object and returns the
 * value written. Values never set on the builder stay null.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * Describes an api invocation: key, params, action and extras.
 *
 */
public class Response2 {

    /**
     * the id of api module or component.
     */
    public String key;

    /**
     * parameters value.
     */
    public JSONObject params;

    /**
     * the action of the api, such as "start".
     */
    public String action;

    /**
     * the meta information of the api.
     */
    public JSONObject extras;

    public String getKey() {
        return key;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public static Builder2 builder() {
        return new Builder2();
    }

    /**
     * build Response2
     *
     */
    public static class Builder2 {
        public String key;

        public JSONObject params;

        public String action;

        public JSONObject extras;

        public Builder2() {}

        public Builder2 setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder2 setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder2 setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder2 setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each build() call makes a new Response2, but the params and extras JSONObjects are
         * shared by reference between the builder and every object it builds.
         */
        public Response2 build() {
            Response2 response2 = new Response2();
            Response2.setKey(response2, key);
            Response2.setParams(response2, params);
            Response2.setAction(response2, action);
            Response2.setExtras(response2, extras);
            return response2;
        }

    }

    /**
     * Writes response.key and returns the same key; for example setKey(r, "k") leaves r.key as k
     * and returns k. A null response throws NullPointerException.
     */
    public static String setKey(Response2 response, String key) {
        response.key = key;
        return key;
    }

    public static JSONObject setParams(Response2 response, JSONObject params) {
        response.params = params;
        return params;
    }

    public static String setAction(Response2 response, String action) {
        response.action = action;
        return action;
    }

    public static JSONObject setExtras(Response2 response, JSONObject extras) {
        response.extras = extras;
        return extras;
    }
}
