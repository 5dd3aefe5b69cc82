/*
 * Immutable holder for the data the agreement signing page needs: country, language, the report
 * and sign flags, and the online signing result.
 */
package com.huawei.appgallery.agreement.api.bean;

/**
 * 提供数据签署页面所需的一些数据
 *
 */
public class AgreementInfoBean{

    /**
     * 国家
     */
    private final String country;

    /**
     * 语言
     */
    private final String language;

    /**
     * 是否上传结果
     */
    private final boolean isReport;

    /**
     * 是否签署
     */
    private final boolean isSign;

    /**
     * 在线签署结果
     */
    private final String onlineSign;



    /**
     * Each value is fixed here and never changes afterwards; nulls are stored as given, so the
     * string getters may return null.
     */
    public AgreementInfoBean(String country, String language, boolean isReport, boolean isSign, String onlineSign) {
        this.country = country;
        this.language = language;
        this.isReport = isReport;
        this.isSign = isSign;
        this.onlineSign = onlineSign;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isReport() {
        return isReport;
    }

    public boolean isSign() {
        return isSign;
    }

    public String getOnlineSign() {
        return onlineSign;
    }
}
