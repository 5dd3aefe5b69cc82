/*
 * Carries one navigation target, a URL plus the context, SDK instance, parameters and source that
 * go with it. The fields can be set through constructors, chained setters that return this, or
 * directly, since they are public. isAllowedScheme tests the URL against a fixed set of prefixes.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;

import java.util.HashSet;
import java.util.Set;

public final class NavigationRequest {

    /**
     * Entries are matched as plain prefixes, with or without a colon. For example, "smsto:123"
     * matches "sms", and an https URL already matches "http".
     */
    public final static Set<String> ALLOWED_SCHEMES = new HashSet<String>(){{
        add("sms");
        add("tel:");
        add("mailto:");
        add("store:");
        add("hap");
        add("https");
        add("http");
    }};


    public String url;

    public Context context;

    public FastSDKInstance instance;

    public JSONObject params;

    public String source;

    public NavigationRequest(){

    }

    public NavigationRequest(@NonNull String url, @NonNull Context context) {
        this.url = url;
        this.context = context;
    }

    public NavigationRequest(@NonNull String url, @NonNull Context context, FastSDKInstance instance, JSONObject params) {
        this(url, context);
        this.instance = instance;
        this.params = params;
    }

    /**
     * Requires url to be set, since a null url fails on startsWith. Set order does not matter
     * because any matching prefix returns true.
     */
    public boolean isAllowedScheme() {
        for (String scheme : ALLOWED_SCHEMES) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    public JSONObject getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public String getSource() {
        return source;
    }

    public FastSDKInstance getInstance() {
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public NavigationRequest setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public NavigationRequest setContext(@NonNull Context context) {
        this.context = context;
        return this;
    }

    public NavigationRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public NavigationRequest setInstance(FastSDKInstance instance) {
        this.instance = instance;
        return this;
    }

    public NavigationRequest setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }
}
