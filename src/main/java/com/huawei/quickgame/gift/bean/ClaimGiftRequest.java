/*
 * Carries the fields of a gift-claim request. These cover device and client identification,
 * language, locale and country data, the campaign and award being claimed, and authorization,
 * token, risk, sign and timestamp values. Every field is marked @NetworkTransmission and has a
 * getter and setter that simply store and return it. The class does no validation, defaulting or
 * computation of its own. The fields are package-private, so code in the same package can also set
 * them without going through the setters.
 */
package com.huawei.quickgame.gift.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class ClaimGiftRequest {
    /**
     * Some accessor names differ from their field names: getAgDeviceId and setAgDeviceId use
     * AG_deviceId, getAgDeviceIdType and setAgDeviceIdType use AG_DeviceIdType, and getAgToken and
     * setAgToken use AG_token. Search by accessor name when tracing these fields.
     */
    @NetworkTransmission
    String AG_deviceId;
    /**
     * An int, unlike the String deviceIdType below, so it reads as 0 when never set.
     */
    @NetworkTransmission
    int AG_DeviceIdType;

    @NetworkTransmission
    String AG_token;

    @NetworkTransmission
    String authorization;
    @NetworkTransmission
    String awardId;
    @NetworkTransmission
    String brand;
    @NetworkTransmission
    String campaignId;
    @NetworkTransmission
    String clientPackage;
    @NetworkTransmission
    String clientVersionCode;

    @NetworkTransmission
    String clientVersionName;
    @NetworkTransmission
    String countryCode;
    @NetworkTransmission
    String deviceId;
    /**
     * This String is separate from the int AG_DeviceIdType; setting one leaves the other
     * unchanged.
     */
    @NetworkTransmission
    String deviceIdType;
    @NetworkTransmission
    String emuiVersion;

    @NetworkTransmission
    String language;
    @NetworkTransmission
    String locale;
    @NetworkTransmission
    String manufacturer;
    /**
     * Plain data: getMethod returns only what setMethod stored, and the field is filled in nowhere
     * in this class.
     */
    @NetworkTransmission
    String method;
    @NetworkTransmission
    String phoneType;

    @NetworkTransmission
    String productId;

    @NetworkTransmission
    String riskToken;
    @NetworkTransmission
    String serviceCountry;
    @NetworkTransmission
    String serviceType;

    /**
     * sid is a primitive long and reads as 0 when never set, while every other field here except
     * AG_DeviceIdType defaults to null.
     */
    @NetworkTransmission
    long sid;
    /**
     * sign and ts are stored as given; nothing in this class computes them or ties sign to the
     * other fields' values.
     */
    @NetworkTransmission
    String sign;
    @NetworkTransmission
    String srvNationalCode;
    @NetworkTransmission
    String terminalType;
    /**
     * ts is a String, so any timestamp must already be in text form when setTs is called.
     */
    @NetworkTransmission
    String ts;

    public String getAgDeviceId() {
        return AG_deviceId;
    }

    public int getAgDeviceIdType() {
        return AG_DeviceIdType;
    }

    public String getAgToken() {
        return AG_token;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getAwardId() {
        return awardId;
    }

    public String getBrand() {
        return brand;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public String getClientVersionCode() {
        return clientVersionCode;
    }

    public String getClientVersionName() {
        return clientVersionName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMethod() {
        return method;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getProductId() {
        return productId;
    }

    public String getRiskToken() {
        return riskToken;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public String getServiceType() {
        return serviceType;
    }

    public long getSid() {
        return sid;
    }

    public String getSign() {
        return sign;
    }

    public String getSrvNationalCode() {
        return srvNationalCode;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTs() {
        return ts;
    }

    /**
     * Each setter writes exactly one field and performs no checks, so null or empty values pass
     * through unchanged.
     */
    public void setAgDeviceId(String agDeviceId) {
        this.AG_deviceId = agDeviceId;
    }

    public void setAgDeviceIdType(int agDeviceIdType) {
        this.AG_DeviceIdType = agDeviceIdType;
    }

    public void setAgToken(String agToken) {
        this.AG_token = agToken;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setClientPackage(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public void setClientVersionCode(String clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    public void setClientVersionName(String clientVersionName) {
        this.clientVersionName = clientVersionName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRiskToken(String riskToken) {
        this.riskToken = riskToken;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Takes a primitive long, so sid can never hold null; 0 is its value when never set.
     */
    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSrvNationalCode(String srvNationalCode) {
        this.srvNationalCode = srvNationalCode;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
