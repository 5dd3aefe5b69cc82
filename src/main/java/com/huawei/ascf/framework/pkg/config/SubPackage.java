/*
 * Subpackage description holding page paths as an array, plus resource and root strings.
 */
package com.huawei.ascf.framework.pkg.config;

/**
 * 子包描述
 */
public class SubPackage {

    /**
     * The array is stored and returned by reference, so edits through it change this object.
     */
    private String[] pages;

    private String resource;

    private String root;

    public String[] getPages() {
        return pages;
    }

    public String getResource() {
        return resource;
    }

    public String getRoot() {
        return root;
    }

    public void setPages(String[] pages) {
        this.pages = pages;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRoot(String root) {
        this.root = root;
    }
}
