package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The subpackages that a web app declares in its app config ("subpackages": name and resource folder).
 */
public class SubPackageConfig {
    private final List<SubPackageItem> subpackages = new ArrayList<>();

    public void add(SubPackageItem item) {
        subpackages.add(item);
    }

    public List<SubPackageItem> getSubpackages() {
        return subpackages;
    }

    /**
     * The subpackage of that name, or null.
     */
    public SubPackageItem findSubPackage(String name) {
        for (SubPackageItem item : subpackages) {
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * One subpackage: its name and the folder of the package that holds its pages.
     */
    public static class SubPackageItem {
        private String name;

        private String resource;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        /**
         * The folder as declared, e.g. "packageA/".
         */
        public String getPath() {
            return resource;
        }

        /**
         * The prefix that the paths of its pages start with: the folder without a leading "/", ending in "/".
         */
        public String getPathPrefix() {
            String prefix = resource == null ? "" : resource;
            while (prefix.startsWith("/")) {
                prefix = prefix.substring(1);
            }
            return prefix.endsWith("/") ? prefix : prefix + "/";
        }
    }
}
