package com.huawei.fastapp;

import java.io.File;

/**
 * Manages a set of constants for the application storage file path.
 *
 */
public final class StoragePaths {
    /**
     * Root directory
     */
    public static final String rootDirectory =
            StorageUtils.getStorageRoot(AppContextProvider.getContext()) + File.separator;
    
    /**
     * Plug-in directory
     */
    public static final String pluginDirectory = StorageUtils.getStorageRoot(AppContextProvider.getContext())
                    + File.separator + PluginNames.getPluginDirName(AppContextProvider.getContext());
}
