/*
 * Holds five string values: an app kind, a primary kind, the id of each, and a tag name. Plain
 * getters and setters expose them with no validation or defaults.
 */
package com.huawei.ascf.framework.pkg.config;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class KindInfo {

    /**
     * Each field stays null until its setter runs, and each getter returns whatever was last set.
     */
    private String appKind;
    private String appKindId;
    private String primaryKind;
    private String primaryKindId;
    private String tagName;

    public String getAppKind() {
        return appKind;
    }

    public String getAppKindId() {
        return appKindId;
    }

    public String getPrimaryKind() {
        return primaryKind;
    }

    public String getPrimaryKindId() {
        return primaryKindId;
    }

    public String getTagName() {
        return tagName;
    }


    public void setAppKind(String appKind) {
        this.appKind = appKind;
    }

    public void setAppKindId(String appKindId) {
        this.appKindId = appKindId;
    }

    public void setPrimaryKind(String primaryKind) {
        this.primaryKind = primaryKind;
    }

    public void setPrimaryKindId(String primaryKindId) {
        this.primaryKindId = primaryKindId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
