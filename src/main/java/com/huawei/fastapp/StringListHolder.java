/*
 * Groups seven independent string lists in one object, exposed through plain getters and setters
 * with no validation or defaults.
 */
package com.huawei.fastapp;

import java.util.List;

/**
 * Used to store string list object
 */
public class StringListHolder {
    /**
     * Every list starts as null, and its getter returns null until the matching setter runs.
     */
    public List<String> domainList;

    public List<String> pathList;

    public List<String> keyList;

    public List<String> urlList;

    public List<String> headerList;

    public List<String> tagList;

    public List<String> scopeList;

    /**
     * Getters return the stored reference, so callers can modify the held list directly.
     */
    public List<String> getDomainList() {
        return domainList;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public List<String> getHeaderList() {
        return headerList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public List<String> getScopeList() {
        return scopeList;
    }

    /**
     * Setters store the caller's list reference itself, so later changes made through either
     * reference are visible through both.
     */
    public void setDomainList(List<String> domainList) {
        this.domainList = domainList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public void setHeaderList(List<String> headerList) {
        this.headerList = headerList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public void setScopeList(List<String> scopeList) {
        this.scopeList = scopeList;
    }
}
