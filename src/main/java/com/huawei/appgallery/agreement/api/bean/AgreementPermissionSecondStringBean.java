/*
 * Carries the content for the second permission page: titles, a possibly styled intro, extra
 * lines, a list of Declare entries and a content string. Accessors store and return fields as
 * given. The one exception is getPrivacyTitle, which maps a null privacy title to an empty string,
 * while every other unset field reads back as null.
 */
package com.huawei.appgallery.agreement.api.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Agreement permission second page string class
 *
 */
public class AgreementPermissionSecondStringBean {
    public String title;
    private String privacyTitle;
    private String userTitle;
    private CharSequence intro;
    private List<String> other;
    private List<Declare> declare;
    private String content;

    public String getContent() {
        return this.content;
    }

    public List<Declare> getDeclare() {
        return this.declare;
    }

    public CharSequence getIntro() {
        return this.intro;
    }

    public List<String> getOther() {
        return this.other;
    }

    public String getPrivacyTitle() {
        // The only getter here with a fallback, so the privacy title can be appended or measured
        // without a null check; getUserTitle has no such fallback.
        return this.privacyTitle == null ? "" : this.privacyTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserTitle() {
        return this.userTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeclare(List<Declare> declare) {
        this.declare = declare;
    }

    public void setIntro(CharSequence intro) {
        this.intro = intro;
    }

    public void setOther(List<String> other) {
        this.other = other;
    }

    public void setPrivacyTitle(String privacy_title) {
        this.privacyTitle = privacy_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserTitle(String user_title) {
        this.userTitle = user_title;
    }

    /**
     * permission declare class
     *
     */
    public static class Declare {
        /**
         * Public fields, set once in the constructor without checks, so any of icon, name and
         * description may be null.
         */
        public Drawable icon;
        public String name;
        public String descrip;

        public Declare(Drawable icon, String name, String descrip) {
            this.icon = icon;
            this.name = name;
            this.descrip = descrip;
        }
    }
}
