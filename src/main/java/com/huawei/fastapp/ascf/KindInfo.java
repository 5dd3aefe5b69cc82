/*
 * Holds five independent string fields about an app's kind and tag, with a getter and setter for
 * each. The setters store their value as given, without validation or trimming. Any field that is
 * never set stays null. Nothing in the class links one field to another.
 */
package com.huawei.fastapp.ascf;

public class KindInfo {
    private String appKind;

    private String appKindId;

    private String primaryKind;

    private String primaryKindId;

    private String tagName;

    public String getAppKind() {
        return this.appKind;
    }

    public String getAppKindId() {
        return this.appKindId;
    }

    public String getPrimaryKind() {
        return this.primaryKind;
    }

    public String getPrimaryKindId() {
        return this.primaryKindId;
    }

    public String getTagName() {
        return this.tagName;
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

    /**
     * Leaves every field null, so a reader must call the setters before the getters return
     * anything.
     */
    public KindInfo() {
    }
}
