/*
 * A fluent builder that collects the context, app id, key alias and config for a KfsClient. Each
 * setter returns this so calls can be chained. build passes the fields as they stand to the
 * KfsClient constructor, and any field never set is passed as null.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.kfs.exception.KfsException;
import com.huawei.wisesecurity.kfs.exception.ParamException;

public class KfsClientBuilder {
    public String appId;
    public SimpleLogger config;
    public Context context;
    public String keyAlias;

    /**
     * Each call makes a new client from the current fields. Errors from the constructor pass
     * through as ParamException or KfsException.
     */
    public KfsClient build() throws ParamException, KfsException {
        return new KfsClient(this.context, this.appId, this.keyAlias, this.config);
    }

    public KfsClientBuilder setAppId(String str) {
        this.appId = str;
        return this;
    }

    public KfsClientBuilder setConfig(SimpleLogger config) {
        this.config = config;
        return this;
    }

    public KfsClientBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public KfsClientBuilder setKeyAlias(String str) {
        this.keyAlias = str;
        return this;
    }
}
