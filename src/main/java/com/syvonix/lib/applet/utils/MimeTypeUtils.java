package com.syvonix.lib.applet.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME type of an applet file served to its web view, by the extension of its path or URL (query and fragment
 * left out): the web types first, then the system's table; "text/plain" for anything else.
 */
public class MimeTypeUtils {

    private static final Map<String, String> WEB_TYPES = new HashMap<>();

    static {
        WEB_TYPES.put("html", "text/html");
        WEB_TYPES.put("htm", "text/html");
        WEB_TYPES.put("js", "application/javascript");
        WEB_TYPES.put("css", "text/css");
        WEB_TYPES.put("json", "application/json");
        WEB_TYPES.put("svg", "image/svg+xml");
        WEB_TYPES.put("wasm", "application/wasm");
    }

    public static String getMimeType(String path) {
        if (path == null) {
            return "text/plain";
        }
        String clean = path;
        int cut = indexOfAny(clean, '?', '#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        int dot = clean.lastIndexOf('.');
        if (dot < 0 || dot < clean.lastIndexOf('/')) {
            return "text/plain";
        }
        String extension = clean.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = WEB_TYPES.get(extension);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type != null ? type : "text/plain";
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }
}
