package com.huawei.fastapp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of a folder (BatchRpkLoader scans the rpks folder with it).
 */
public final class FileScanUtils {
    private FileScanUtils() {
    }

    /**
     * The files (not folders) in the folder, and with recursive also those of its sub folders;
     * null when it is not a readable folder.
     */
    public static List<File> listFiles(File directory, boolean recursive) {
        if (directory == null || !directory.isDirectory()) {
            return null;
        }
        File[] entries = directory.listFiles();
        if (entries == null) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (File entry : entries) {
            if (entry.isFile()) {
                files.add(entry);
            } else if (recursive && entry.isDirectory()) {
                List<File> inner = listFiles(entry, true);
                if (inner != null) {
                    files.addAll(inner);
                }
            }
        }
        return files;
    }
}
