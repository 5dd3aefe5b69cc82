/*
 * Keeps a process-wide list of method names; inWhiteList tells whether a method was registered.
 */
package com.huawei.appgallery.serverreqkit.impl.trial;

import java.util.ArrayList;
import java.util.List;

public class WhiteListManager {

    private static final List<String> METHOD_LIST = new ArrayList<>();

    public static boolean inWhiteList(String method) {
        return METHOD_LIST.contains(method);
    }

    public static void register(String method) {
        // Duplicates are kept, and each unregister call removes one occurrence.
        METHOD_LIST.add(method);
    }

    public static void unregister(String method) {
        METHOD_LIST.remove(method);
    }
}
