package com.huawei.appgallery.foundation.account.bean;

/**
 * 用户基本账号信息bean
 *
 */
public class AccountInfo {

    private String deviceId;

    private String deviceType;

    private String loginUserName;

    private String openId;

    private String pseudoId;

    /**
     * UserSession.refreshAccount applies this only when it is non-empty and the stored home
     * country is empty or more than six hours old.
     */
    private String serviceCountryCode;

    /**
     * UserSession.refreshAccount copies these values unconditionally, so a field left null here
     * clears the session's copy.
     */
    private String sessionId = null;

    private String sessionSiteId;

    private String userId = null;

    /**
     * Obtain the device id
     *
     * @return Device id
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Obtain the device type
     *
     * @return Device type
     */
    public String getDeviceType() {
        return this.deviceType;
    }

    /**
     * Obtain the login user name
     *
     * @return Login user name
     */
    public String getLoginUserName() {
        return this.loginUserName;
    }

    /**
     * Obtain the open id
     *
     * @return Open id
     */
    public String getOpenId() {
        return this.openId;
    }

    /**
     * Obtain the pseudoId -- UUID
     *
     * @return pseudoId
     */
    public String getPseudoId() {
        return this.pseudoId;
    }

    /**
     * Null until setServiceCountryCode is called.
     */
    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    /**
     * Obtain the session id
     *
     * @return Session id
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Obtain the session siteid
     *
     * @return Session siteid
     */
    public String getSessionSiteId() {
        return this.sessionSiteId;
    }

    /**
     * Obtain the user id
     *
     * @return User id
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Set the device id
     *
     * @param paramDeviceId
     * Device id
     */
    public void setDeviceId(String paramDeviceId) {
        this.deviceId = paramDeviceId;
    }

    /**
     * Set the device type
     *
     * @param paramDeivceType
     * Device type
     */
    public void setDeviceType(String paramDeivceType) {
        this.deviceType = paramDeivceType;
    }

    /**
     * Set the login user name
     *
     * @param paramLoginUserName
     * Login user name
     */
    public void setLoginUserName(String paramLoginUserName) {
        this.loginUserName = paramLoginUserName;
    }

    /**
     * Set the user opendId
     *
     * @param openId
     * OpenId
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * set the user pseudoId -- UUID
     *
     * @param pseudoId
     * pseudoId
     */
    public void setPseudoId(String pseudoId) {
        this.pseudoId = pseudoId;
    }

    /**
     * ServiceCountryCode
     * @param serviceCountryCode
     * the country code which the user use when he login
     */
    public void setServiceCountryCode(String serviceCountryCode) {
        this.serviceCountryCode = serviceCountryCode;
    }

    /**
     * Set the session id
     *
     * @param paramSessionId
     * Session id
     */
    public void setSessionId(String paramSessionId) {
        this.sessionId = paramSessionId;
    }

    /**
     * Set the user siteid
     *
     * @param siteId
     * Siteid
     */
    public void setSessionSiteId(String siteId) {
        this.sessionSiteId = siteId;
    }

    /**
     * Set the user id
     *
     * @param paramUserId
     * User id
     */
    public void setUserId(String paramUserId) {
        this.userId = paramUserId;
    }
}
