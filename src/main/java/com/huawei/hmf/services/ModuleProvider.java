package com.huawei.hmf.services;

import android.content.Context;

import com.huawei.hmf.services.internal.ApplicationContext;

/** The entry of a module: set up once before its first API is created, and the source of its ApiSet. */
public abstract class ModuleProvider {
    private ApiSet apiSet;

    void attach(ApiSet set) {
        this.apiSet = set;
    }

    public Context getContext() {
        return ApplicationContext.getContext();
    }

    /** Called once, before the module's APIs are first created. */
    public void initialize() {
    }

    /** The module's APIs; by default the set the module was bootstrapped with. */
    public ApiSet register() {
        return apiSet == null ? ApiSet.builder().build() : apiSet;
    }
}
