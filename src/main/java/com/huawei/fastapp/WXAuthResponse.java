package com.huawei.fastapp;

/**
 * The fields of WeChat's sign-in answer (SendAuth.Resp) that the wxaccount module hands on to the quick app: the
 * authorization code, the state it was asked with, and the user's language and country (read through JSON).
 */
public class WXAuthResponse {
    private String code;

    private String state;

    private String lang;

    private String country;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
