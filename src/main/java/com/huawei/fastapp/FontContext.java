package com.huawei.fastapp;

import android.content.Context;
import android.content.ContextWrapper;

import com.huawei.fastapp.core.FastSDKInstance;

import java.io.File;

/**
 * A quick app's application context: the app context of its instance, which also knows the app's own
 * folder (its internal files directory), where downloaded fonts and the liveness picture are kept.
 */
public class FontContext extends ContextWrapper {
    private final FastSDKInstance instance;

    public FontContext(Context base, FastSDKInstance instance) {
        super(base);
        this.instance = instance;
    }

    public FastSDKInstance getInstance() {
        return instance;
    }

    public File getAppDir() {
        return new FilePathResolver(instance).getStorageDir();
    }
}
