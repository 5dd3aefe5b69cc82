package com.huawei.fastapp;

/**
 * Path checks for paths that hosted code hands in.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /**
     * A path is forbidden when it climbs out of its directory ("..") or holds a NUL.
     *
     * @param path path or file URI
     * @return true when the path must not be used
     */
    public static boolean isForbiddenPath(String path) {
        if (path == null) {
            return true;
        }
        if (path.indexOf('\0') >= 0) {
            return true;
        }
        String normalized = path.replace('\\', '/');
        for (String segment : normalized.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A package path with its separators as "/" and no trailing separator, so that a file name can be
     * appended after File.separator; null gives "".
     *
     * @param path directory path
     * @return the normalized path
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        String normalized = path.replace('\\', '/');
        while (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
