package com.huawei.fastapp;

/**
 * File name helpers.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * The name without its extension: "a.b.jpg" gives "a.b", "name" stays "name", ".hidden" stays ".hidden".
     */
    public static String toBaseName(String name) {
        if (name == null) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String fileName = name.substring(slash + 1);
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
