/*
 * Turns page paths and path parts into package URLs and cleaned paths. Every method is static and
 * keeps no state. stripQuery, which cuts at '?' or '#', is the first step of both getPageFilePath
 * and normalizePath.
 */
package com.huawei.ascf.common.utils;

import android.text.TextUtils;

/**
 * Paths of the app package: joining, normalising, and the URLs under which the web views load it.
 */
public final class PathUtil {
    /**
     * This is the origin under which package files are served; the base path, the resource prefix
     * and the referer all derive from it.
     */
    private static final String BASE_PATH = "https://ascf.local";

    private static final String RESOURCE_URL_PREFIX = BASE_PATH + "/";

    private PathUtil() {
    }

    public static String getBasePath() {
        return BASE_PATH;
    }

    /**
     * Package files requested with this prefix are served from the installed package.
     */
    public static String getResourceUrlPrefix() {
        return RESOURCE_URL_PREFIX;
    }

    public static String getReferer() {
        return RESOURCE_URL_PREFIX;
    }

    /**
     * The URL that loads a page of the package: "pages/a/b" gives "https://ascf.local/pages/a/b.html".
     */
    public static String getPageFilePath(String pagePath) {
        // The query goes first, then the leading slashes, so "/pages/a?x=1" becomes "pages/a"
        // before ".html" is appended.
        String path = stripQuery(pagePath == null ? "" : pagePath);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!path.endsWith(".html")) {
            path = path + ".html";
        }
        return RESOURCE_URL_PREFIX + path;
    }

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLocalUrl(String url) {
        // A bare absolute path such as "/data/x" counts as local too.
        return url != null && (url.startsWith("file://") || url.startsWith("/"));
    }

    /**
     * Joins the parts with single slashes; empty parts are skipped.
     */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            // At each seam: "a/" + "/b" drops the part's slash, "a" + "b" inserts one, and a
            // single slash on either side is kept as it is.
            boolean endSlash = sb.charAt(sb.length() - 1) == '/';
            boolean startSlash = part.startsWith("/");
            if (endSlash && startSlash) {
                sb.append(part.substring(1));
            } else if (endSlash || startSlash) {
                sb.append(part);
            } else {
                sb.append('/').append(part);
            }
        }
        return sb.toString();
    }

    public static String joinPath(String... parts) {
        return join(parts);
    }

    public static String a(String... parts) {
        return join(parts);
    }

    /**
     * Drops the query and fragment, "." segments, doubled slashes and resolves "..": "/a/./b//c?x=1" gives "/a/b/c".
     */
    public static String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String rest = stripQuery(path);
        String scheme = "";
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd > 0) {
            int hostEnd = rest.indexOf('/', schemeEnd + 3);
            scheme = hostEnd < 0 ? rest : rest.substring(0, hostEnd);
            rest = hostEnd < 0 ? "" : rest.substring(hostEnd);
        }
        boolean absolute = rest.startsWith("/");
        java.util.ArrayDeque<String> segments = new java.util.ArrayDeque<>();
        for (String seg : rest.split("/")) {
            if (seg.isEmpty() || ".".equals(seg)) {
                continue;
            }
            if ("..".equals(seg)) {
                // A ".." pops the previous segment; with none left it is simply dropped, so
                // "/../a" gives "/a".
                segments.pollLast();
            } else {
                segments.addLast(seg);
            }
        }
        String joined = TextUtils.join("/", segments);
        return scheme + (absolute || !scheme.isEmpty() ? "/" : "") + joined;
    }

    private static String stripQuery(String path) {
        int cut = path.length();
        int q = path.indexOf('?');
        int h = path.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        // The cut is at whichever of '?' and '#' comes first: "a#b?c" gives "a".
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return path.substring(0, cut);
    }
}
