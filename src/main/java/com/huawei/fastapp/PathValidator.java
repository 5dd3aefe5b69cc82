package com.huawei.fastapp;

/**
 * The check on a hosted app's file path or internal:// uri: none of its parts may be "..", so that it
 * stays inside the directory it names.
 */
public final class PathValidator {
    private PathValidator() {
    }

    public static boolean isValidPath(String path) {
        if (path == null || path.indexOf('\0') >= 0) {
            return false;
        }
        for (String part : path.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }
}
