/*
 * Download and content details for one subpackage, the element type of PkgInfo's subpackage list:
 * name and package name, page list, hash, size, and URL and SHA-256 values for the plain and
 * compressed forms. Every accessor reads or writes one field directly, with no check or default.
 */
package com.huawei.ascf.framework.pkg.config;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.List;

/**
 * 子包信息
 */
@KeepNotProguard
public class SubpackageInfo {

    /**
     * A String rather than a number, unlike size, so it is passed on without parsing.
     */
    private String compressFileSize;

    private String compressPackageUrl;

    private String compressSha256;

    private String hash;

    private String name;

    private String packageName;

    /**
     * The list is kept by reference and is null until setPages is called.
     */
    private List<String> pages;

    /**
     * Primitive long, unlike the Long size in PkgInfo, so an unset size reads 0 rather than null.
     */
    private long size;

    /**
     * Stored as given; nothing here checks its form.
     */
    private String url;

    public String getCompressFileSize() {
        return compressFileSize;
    }

    public String getCompressPackageUrl() {
        return compressPackageUrl;
    }

    public String getCompressSha256() {
        return compressSha256;
    }

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPages() {
        return pages;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setCompressFileSize(String compressFileSize) {
        this.compressFileSize = compressFileSize;
    }

    public void setCompressPackageUrl(String compressPackageUrl) {
        this.compressPackageUrl = compressPackageUrl;
    }

    public void setCompressSha256(String compressSha256) {
        this.compressSha256 = compressSha256;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
