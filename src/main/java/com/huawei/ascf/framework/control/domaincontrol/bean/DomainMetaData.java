/*
 * Mutable holder for eight named lists of strings, set and read through plain accessors with no
 * checks or merging between them. Each setter stores its own ArrayList copy of the argument, so
 * later edits to the caller's list do not show here. Each getter hands back that stored list
 * itself, so edits made through a getter do change this object. A list that was never set reads as
 * null rather than empty.
 */
package com.huawei.ascf.framework.control.domaincontrol.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.ArrayList;
import java.util.List;

@KeepNotProguard
public class DomainMetaData {
    private List<String> businessBlackList;
    private List<String> downloadList;
    private List<String> httpRequestList;
    private List<String> serverWhiteList;
    private List<String> uploadList;
    private List<String> webDomainList;
    private List<String> webSocketList;
    private List<String> webWhiteList;

    /**
     * Returns the internal list, not a copy; callers that add or remove entries change the stored
     * data.
     */
    public List<String> getBusinessBlackList() {
        return businessBlackList;
    }

    public List<String> getDownloadList() {
        return downloadList;
    }

    public List<String> getHttpRequestList() {
        return httpRequestList;
    }

    public List<String> getServerWhiteList() {
        return serverWhiteList;
    }

    public List<String> getUploadList() {
        return uploadList;
    }

    public List<String> getWebDomainList() {
        return webDomainList;
    }

    public List<String> getWebSocketList() {
        return webSocketList;
    }

    public List<String> getWebWhiteList() {
        return webWhiteList;
    }

    /**
     * Copies into a new ArrayList, so passing null throws NullPointerException from the ArrayList
     * constructor instead of clearing the field.
     */
    public void setBusinessBlackList(List<String> businessBlackList) {
        this.businessBlackList = new ArrayList<>(businessBlackList);
    }

    public void setDownloadList(List<String> downloadList) {
        this.downloadList = new ArrayList<>(downloadList);
    }

    public void setHttpRequestList(List<String> httpRequestList) {
        this.httpRequestList = new ArrayList<>(httpRequestList);
    }

    public void setServerWhiteList(List<String> serverWhiteList) {
        this.serverWhiteList = new ArrayList<>(serverWhiteList);
    }

    public void setUploadList(List<String> uploadList) {
        this.uploadList = new ArrayList<>(uploadList);
    }

    public void setWebDomainList(List<String> webDomainList) {
        this.webDomainList = new ArrayList<>(webDomainList);
    }

    public void setWebSocketList(List<String> webSocketList) {
        this.webSocketList = new ArrayList<>(webSocketList);
    }

    public void setWebWhiteList(List<String> webWhiteList) {
        this.webWhiteList = new ArrayList<>(webWhiteList);
    }
}
