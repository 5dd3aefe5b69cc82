package com.huawei.appgallery.datastorage.provider;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Both defaults are empty; addRoot rejects an empty suffix.
 */
public final class RootConfig {

    /**
     * the root path
     */
    @NonNull
    public File rootFile = new File("");

    /**
     * Suffix for Uri filtering
     */
    @NonNull
    public String suffix = "";
}
