/*
 * Holds, as a process-wide singleton, the directory where module files and their partial downloads
 * live, and clears leftover .tmp files from it. getInstance fixes the directory on its first call,
 * and peekInstance returns null until then.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import java.io.File;

/**
 * The directory that holds the module files and their partial downloads (*.tmp); set once when the
 * DynamicModuleManager module initializes.
 */
public final class TmpFileManager {
    private static final String TMP_SUFFIX = ".tmp";

    private static TmpFileManager instance;

    private final String directory;

    private TmpFileManager(String directory) {
        this.directory = directory;
    }

    /**
     * Only the first call's directory is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized TmpFileManager getInstance(String directory) {
        if (instance == null) {
            instance = new TmpFileManager(directory);
        }
        return instance;
    }

    public static synchronized TmpFileManager peekInstance() {
        return instance;
    }

    public String getDirectory() {
        return directory;
    }

    public void deleteTmpFiles() {
        File[] files = new File(directory).listFiles();
        // listFiles gives null when the path is missing, is not a directory or cannot be read, so
        // there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only names ending in .tmp are removed, so finished module files in the same
            // directory stay; a failed delete is logged and the loop goes on.
            if (file.getName().endsWith(TMP_SUFFIX) && !file.delete()) {
                com.huawei.hmf.dynamicmodule.manager.DynamicModuleLog.LOG.w("TmpFileManager", "delete tmp file failed");
            }
        }
    }
}
