/*
 * Holds the user-agreement and privacy titles, fixed at construction, plus a consumer privacy
 * title that stays null until it is set.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol;

/**
 * Protocol Text Params Model.
 *
 */
public class ProtocolTextParams {
    private final String userTitle;
    private final String privateTitle;
    /**
     * Optional; null until setConsumerPrivacyTitle is called.
     */
    private String consumerPrivacyTitle;

    public ProtocolTextParams(String userTitle, String privateTitle) {
        this.userTitle = userTitle;
        this.privateTitle = privateTitle;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getPrivateTitle() {
        return privateTitle;
    }

    public String getConsumerPrivacyTitle() {
        return consumerPrivacyTitle;
    }

    public void setConsumerPrivacyTitle(String consumerPrivacyTitle) {
        this.consumerPrivacyTitle = consumerPrivacyTitle;
    }
}
