package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * the resource information
 */
public class ResourceInfo {
    public static final String FEATURE_DEFAULT = "feature";

    public String url;
    public String hash;
    public boolean needCheck;
    public String feature;
    public String fileName;
    /**
     * Stays -1 unless a size is given through the constructor or setter.
     */
    public int size = -1;

    public ResourceInfo() {
    }

    /**
     * constructor
     *
     * @param url the url of resource
     * @param needCheck whether need check
     * @param hash the hash of resource
     */
    public ResourceInfo(String url, boolean needCheck, String hash) {
        this.url = url;
        this.needCheck = needCheck;
        this.hash = hash;
    }

    public ResourceInfo(String url, int size) {
        this.url = url;
        this.size = size;
    }

    /**
     * Leaves hash null, needCheck false and size -1.
     */
    public ResourceInfo(String url) {
        this.url = url;
    }

    /**
     * Get feature
     *
     * @return feature
     */
    public String getFeature() {
        // Null or empty falls back to "feature". The fields are public, so a direct read of
        // feature bypasses this default.
        return TextUtils.isEmpty(feature) ? FEATURE_DEFAULT : feature;
    }

    /**
     * set feature
     *
     * @param feature feature
     */
    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * get file name
     *
     * @return file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * set file name
     *
     * @param fileName file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * get hash
     *
     * @return hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * set hash
     *
     * @param hash hash
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * get need check
     *
     * @return need check
     */
    public boolean isNeedCheck() {
        return needCheck;
    }

    /**
     * set need check
     *
     * @param needCheck need check
     */
    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    /**
     * get resource size
     *
     * @return resource size
     */
    public int getSize() {
        return size;
    }

    /**
     * set resource size
     *
     * @param size resource size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * get resource url
     *
     * @return resource url
     */
    public String getUrl() {
        return url;
    }

    /**
     * set resource url
     *
     * @param url resource url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
