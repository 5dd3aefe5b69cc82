/*
 * Data bean for one big-banner item that keeps its own copies of the app fields NormalCardBean
 * exposes. Each overridden getter returns this class's field and each overridden setter writes it,
 * so values set here are the ones read back through NormalCardBean getters on this object. The
 * icons, app name, blood icon, comment count, memeo and type have accessors without @Override.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

public class BigBannerItemBean extends NormalCardBean {

    private static final long serialVersionUID = -2417863133777079604L;
    /**
     * 图标
     */
    private String addAppIcon_;

    /**
     * 图标
     */
    private String appIcon_;

    /**
     * 应用名称
     */
    private String appName_;

    private String bloodIcon_;
    /**
     * 评论数量
     */
    private String comNum_;

    private String memeo_;

    /**
     * 应用详情中的应用Id
     * */
    private String appid_;
    /**
     *应用包名
     * */
    private String package_;

    /**
     * Defaults to 0 until setCustomDisplayField_ runs, while the string fields default to null.
     */
    private int customDisplayField_;
    /**
     * 应用名称
     * */
    private String name_;
    /**
     * 评分
     * */
    private String score_;
    /**
     *  平均分
     * */
    private String stars_;

    private String icon_;
    /**
     * 在detail内容页要用到detailId
     * */
    private String detailId_;

    private String downCountDesc_;

    /**
     * Written through setType and read through getType_; it defaults to 0.
     */
    private int type_;




    public void setAppName_(String appName_) {
        this.appName_ = appName_;
    }
    public String getAppIcon_() {
        return appIcon_;
    }
    public String getAppName_() {
        return appName_;
    }
    public String getBloodIcon_() {
        return bloodIcon_;
    }

    public String getComNum_() {
        return comNum_;
    }

    public String getMemeo_() {
        return memeo_;
    }

    public void setBloodIcon_(String bloodIcon_) {
        this.bloodIcon_ = bloodIcon_;
    }
    public void setComNum_(String comNum_) {
        this.comNum_ = comNum_;
    }

    public void setMemeo_(String memeo_) {
        this.memeo_ = memeo_;
    }
    /**
     * Delegates to the superclass, so none of the fields declared in this class take part in
     * equality.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    /**
     * Each overridden getter returns this class's field as stored, with no defaulting or
     * validation, and null until the matching setter runs.
     */
    @Override
    public String getAppid_() {
        return appid_;
    }
    @Override
    public int getCustomDisplayField_() {
        return customDisplayField_;
    }
    @Override
    public String getDetailId_() {
        return detailId_;
    }
    @Override
    public String getDownCountDesc_() {
        return downCountDesc_;
    }
    @Override
    public String getIcon_() {
        return icon_;
    }
    @Override
    public String getName_() {
        return name_;
    }
    @Override
    public String getPackage_() {
        return package_;
    }

    @Override
    public String getScore_() {
        return score_;
    }
    @Override
    public String getStars_() {
        return stars_;
    }

    public int getType_() {return type_;}

    /**
     * Also delegates, which keeps it consistent with equals: items differing only in this class's
     * fields hash alike.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * addAppIcon_ and appIcon_ are separate fields with separate setters, so setting one leaves
     * the other unchanged.
     */
    public String getAddAppIcon_() {
        return addAppIcon_;
    }

    public void setAddAppIcon_(String addAppIcon) {
        this.addAppIcon_ = addAppIcon;
    }

    public void setAppIcon_(String appIcon) {
        this.appIcon_ = appIcon;
    }


    /**
     * 应用详情中的应用Id
     *
     * @param appid 应用详情中的应用Id
     */
    @Override
    public void setAppid_(String appid) {
        this.appid_ = appid;
    }

    @Override
    public void setCustomDisplayField_(int customDisplayField) {
        this.customDisplayField_ = customDisplayField;
    }

    /**
     * 在detail内容页要用到detailId
     *
     * @param detailId 在detail内容页要用到detailId
     */
    @Override
    public void setDetailId_(String detailId) {
        this.detailId_ = detailId;
    }

    @Override
    public void setDownCountDesc_(String downCountDesc) {
        this.downCountDesc_ = downCountDesc;
    }

    @Override
    public void setIcon_(String icon) {
        this.icon_ = icon;
    }

    /**
     * 应用名称
     *
     * @param name 应用名称
     */
    @Override
    public void setName_(String name) {
        this.name_ = name;
    }

    /**
     * 应用包名
     *
     * @param pkgname 应用包名
     */
    @Override
    public void setPackage_(String pkgname) {
        this.package_ = pkgname;
    }

    /**
     * 评分
     *
     * @param score 评分
     */
    @Override
    public void setScore_(String score) {
        this.score_ = score;
    }

    /**
     * 平均分
     *
     * @param stars 平均分
     */
    @Override
    public void setStars_(String stars) {
        this.stars_ = stars;
    }

    public void setType(int type_) {
        this.type_ = type_;
    }
}
