package com.huawei.fastapp.app.card;

import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;

/**
 * Substance list card bean that carries an app detail id and a content type.
 *
 */
public class SingleAppListCardBean extends SubstanceListCardBean {

    /**
     * Must stay fixed, or instances serialized earlier will no longer deserialize.
     */
    private static final long serialVersionUID = -6399278123174626714L;

    /**
     * Possible values of contentType_. No other value is checked here.
     */
    public static final String SINGLE_APPLIST_SINGLEAPP_TYPE = "singleApp";
    public static final String SINGLE_APPLIST_SBUSTANCE_TYPE = "substance";
    private String appinfoDetailId_;
    private String contentType_;

    /**
     * get  contentType_
     *
     * @return contentType_
     */
    public String getContentType() {
        return contentType_;
    }

    /**
     * set appinfoDetailId
     *
     * @param appinfoDetailId_
     */
    public void setAppinfoDetailId(String appinfoDetailId_) {
        this.appinfoDetailId_ = appinfoDetailId_;
    }

    /**
     * set ContentType_
     *
     * @param contentType_
     */
    public void setContentType(String contentType_) {
        this.contentType_ = contentType_;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        return result;
    }

    /**
     * get appinfoDetailId_
     *
     * @return appinfoDetailId_
     */
    public String getAppinfoDetailId() {
        return appinfoDetailId_;
    }
}
