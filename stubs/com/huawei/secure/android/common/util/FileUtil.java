// Stand-in for the secure SDK's FileUtil: the path-traversal check on a (URL-encoded) file path.
package com.huawei.secure.android.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * False for a path that, decoded, climbs out of its directory ("..") or holds a NUL.
     */
    public static boolean filePathIsValid(String path) throws UnsupportedEncodingException {
        if (path == null) {
            return false;
        }
        String decoded = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").replace('\\', '/');
        if (decoded.indexOf('\0') >= 0) {
            return false;
        }
        for (String part : decoded.split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }
}
