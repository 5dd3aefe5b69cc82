/*
 * Serializable holder for an app package: its id, display name, client id, download URL, the
 * SHA-256 of its archive and its sub-package list. It is filled either through the all-argument
 * constructor or through the no-argument constructor plus setters. Getters return the stored
 * references directly.
 */
package com.huawei.ascf.test.data;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.io.Serializable;
import java.util.List;

/**
 * app资源信息包
 *
 */
@KeepNotProguard
public class PkgData implements Serializable {
    /**
     * Fixed value, so serialized instances stay readable as long as the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * appid
     */
    private String pkg;

    /**
     * app名字
     */
    private String name;

    private String clientId;

    /**
     * 下载url
     */
    private String url;

    /**
     * app压缩包sha256值
     */
    private String sha256;

    /**
     * 分包信息
     */
    private List<SubPkgData> subpackages;

    /**
     * Leaves every field null until the setters fill them.
     */
    public PkgData() {

    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSha256() {
        return sha256;
    }

    public List<SubPkgData> getSubpackages() {
        // Returns the stored list itself, not a copy, so changes the caller makes show in this
        // object.
        return subpackages;
    }

    public String getUrl() {
        return url;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setSubpackages(List<SubPkgData> subpackages) {
        // Keeps the caller's list reference, so later changes to that list are seen here.
        this.subpackages = subpackages;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 构造函数
     *
     * @param pkg         应用id
     * @param name        app名字
     * @param clientId    客户端id
     * @param url         下载地址
     * @param sha256      sha256值
     * @param subpackages 分包信息
     */
    public PkgData(String pkg, String name, String clientId, String url, String sha256,
                   List<SubPkgData> subpackages) {
        // Values are stored as given. Nulls are accepted, and nothing checks sha256 against url.
        this.pkg = pkg;
        this.name = name;
        this.clientId = clientId;
        this.url = url;
        this.sha256 = sha256;
        this.subpackages = subpackages;
    }

}
