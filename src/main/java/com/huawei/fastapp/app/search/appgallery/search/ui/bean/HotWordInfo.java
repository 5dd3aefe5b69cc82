/*
 * Plain JSON bean describing one hot word entry and the app it points to, with display, tracing
 * and image data. Each field has a matching getter and setter that read or store it with no checks
 * or conversion, and the class is Serializable with a fixed serialVersionUID.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;
import java.util.List;

public class HotWordInfo extends JsonBean implements Serializable {
    private static final long serialVersionUID = -193314394112983040L;

    private String name_;

    /**
     * Starts as an empty string rather than null, so getPackage returns "" until a setter replaces
     * it; setPackage(null) still stores null.
     */
    private String package_ = "";

    private int versionCode_;

    /**
     * Also starts as "" rather than null, under the same rule as package_.
     */
    private String position = "";

    /**
     * 是否支持烟雾灯效果
     */
    private int isSupFlame_;

    private String trace_;

    private String detailId_;
    private String icon_;
    /**
     * Null until setTagImgUrls runs; the getter hands back the stored list reference itself.
     */
    private List<String> tagImgUrls_;

    /**
     * Explicit no-argument constructor; every field keeps its declared default.
     */
    public HotWordInfo() {
    }

    public String getDetailId() {
        return detailId_;
    }

    public String getIcon() {
        return icon_;
    }

    public String getName() {
        return name_;
    }

    public String getPackage() {
        return package_;
    }

    public int getVersionCode() {
        return versionCode_;
    }

    public int getIsSupFlame() {
        return isSupFlame_;
    }

    public String getPosition() {
        return position;
    }

    public List<String> getTagImgUrls() {
        return tagImgUrls_;
    }

    public String getTrace() {
        return trace_;
    }

    public void setDetailId(String detailId_) {
        this.detailId_ = detailId_;
    }

    public void setIcon(String icon_) {
        this.icon_ = icon_;
    }

    public void setName(String name_) {
        this.name_ = name_;
    }

    public void setPackage(String package_) {
        this.package_ = package_;
    }

    public void setVersionCode(int versionCode_) {
        this.versionCode_ = versionCode_;
    }

    public void setIsSupFlame(int isSupFlame_) {
        this.isSupFlame_ = isSupFlame_;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTagImgUrls(List<String> tagImgUrls_) {
        this.tagImgUrls_ = tagImgUrls_;
    }

    public void setTrace(String trace_) {
        this.trace_ = trace_;
    }
}
