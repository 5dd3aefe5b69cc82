/*
 * Mutable holder for one audio item's url, name, icon, tag and label, with plain getters and
 * setters that do no checks.
 */
package com.huawei.fastapp.api.module.audio;

public class AudioInfo {

    private String url;

    private String name;

    private String icon;

    private String tag;

    /**
     * The label starts as an empty string while the other fields start null, so getLabel returns
     * null only after setLabel(null).
     */
    private String label = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
