/*
 * Holds one account's identity and session data as plain mutable fields, set one by one through
 * setters and read back through getters with no checks on the way in. Only isValid looks at the
 * data, and it looks at openID alone.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import android.text.TextUtils;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * account info
 */
@KeepNotProguard
public class AccountInfo {
    private String openID;
    private String authCode;
    private String uid;
    private String countryCode;
    private String ageRange;
    /**
     * Defaults to 0, as does refreshTimeStamp, until a setter runs, so a stored 0 cannot be told
     * apart from a value that was never set.
     */
    private int daemonPid;
    private long refreshTimeStamp;

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setDaemonPid(int daemonPid) {
        this.daemonPid = daemonPid;
    }

    public void setRefreshTimeStamp(long timestamp) {
        refreshTimeStamp = timestamp;
    }

    /**
     * True when openID is non-null and non-empty; authCode, uid and the other fields are not
     * checked, so a valid account can still lack them.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(openID);
    }

    public String getOpenID() {
        return openID;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * Protected rather than public, so only this package and subclasses can read uid.
     */
    protected String getUid() {
        return uid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public int getDaemonPid() {
        return daemonPid;
    }

    public long getRefreshTimeStamp() {
        return refreshTimeStamp;
    }
}
