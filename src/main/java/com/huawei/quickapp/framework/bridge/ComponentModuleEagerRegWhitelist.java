/*
 * Holds two fixed sets of names that are filled once by the static initializer when the class
 * loads. The class cannot be instantiated, so only the static getter reaches the data, and it
 * exposes just the module set. That getter hands back the same set object on every call, so
 * anything a caller adds or removes is seen by every later caller.
 */
package com.huawei.quickapp.framework.bridge;

import java.util.HashSet;
import java.util.Set;

public final class ComponentModuleEagerRegWhitelist {
    /**
     * Both sets start with room for 128 entries, well above the number of names added below, so
     * filling them does not resize.
     */
    private static final Set<String> CMPNT_WHITELIST = new HashSet<>(128);
    private static final Set<String> MODULE_WHITELIST = new HashSet<>(128);

    static {
        registerComponentWhitelist();
        registerModuleWhitelist();
    }

    private ComponentModuleEagerRegWhitelist() {
    }

    /**
     * Returns the live set itself rather than a copy.
     */
    public static Set<String> getModuleWhitelist() {
        return MODULE_WHITELIST;
    }

    /**
     * Despite its name, this method adds module names such as "system.fetch" to MODULE_WHITELIST.
     */
    private static void registerComponentWhitelist() {
        MODULE_WHITELIST.add("navigator");
        MODULE_WHITELIST.add("timer");
        MODULE_WHITELIST.add("system.fetch");
        MODULE_WHITELIST.add("system.storage");
        MODULE_WHITELIST.add("system.prompt");
        MODULE_WHITELIST.add("system.network");
        MODULE_WHITELIST.add("system.router");
        MODULE_WHITELIST.add("system.device");
        MODULE_WHITELIST.add("system.file");
        MODULE_WHITELIST.add("system.request");
        MODULE_WHITELIST.add("system.shortcut");
    }

    /**
     * Despite its name, this method adds component tag names such as "div" to CMPNT_WHITELIST.
     */
    private static void registerModuleWhitelist() {
        CMPNT_WHITELIST.add("div");
        CMPNT_WHITELIST.add("text");
        CMPNT_WHITELIST.add("label");
        CMPNT_WHITELIST.add("list-item");
        CMPNT_WHITELIST.add("refresh");
        CMPNT_WHITELIST.add("stack");
        CMPNT_WHITELIST.add("tabs");
        CMPNT_WHITELIST.add("tab-bar");
        CMPNT_WHITELIST.add("tab-content");
        CMPNT_WHITELIST.add("image");
        CMPNT_WHITELIST.add("select");
        CMPNT_WHITELIST.add("option");
        CMPNT_WHITELIST.add("section-list");
        CMPNT_WHITELIST.add("section-group");
    }
}
