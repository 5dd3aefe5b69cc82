/*
 * Carries the strings and lists for the first permission page as a plain holder. Every getter
 * returns its field as stored and every setter overwrites it, with no checks or defaults, so unset
 * values come back null. The intro is a CharSequence so styled text can be kept, and the data
 * declarations reuse the nested DataDeclare type of AgreementStringBean.
 */
package com.huawei.appgallery.agreement.api.bean;

import java.util.List;

/**
 * Agreement permission first page string class
 *
 */
public class AgreementPermissionFirstStringBean {
    /**
     * Public as well as reachable through getTitle and setTitle, so callers can read or write it
     * without the accessors.
     */
    public String title;
    private String here;
    private CharSequence intro;
    private String signInfo;
    private String moreThing;
    private List<AgreementStringBean.DataDeclare> dataDeclare;
    private List<String> other;

    public List<AgreementStringBean.DataDeclare> getDataDeclare() {
        return dataDeclare;
    }

    public String getHere() {
        return here;
    }

    public CharSequence getIntro() {
        return intro;
    }

    public String getMoreThing() {
        return moreThing;
    }

    public List<String> getOther() {
        return other;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setDataDeclare(List<AgreementStringBean.DataDeclare> dataDeclare) {
        this.dataDeclare = dataDeclare;
    }

    public void setHere(String here) {
        this.here = here;
    }

    public void setIntro(CharSequence intro) {
        this.intro = intro;
    }

    public void setMoreThing(String moreThing) {
        this.moreThing = moreThing;
    }

    public void setOther(List<String> other) {
        this.other = other;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
