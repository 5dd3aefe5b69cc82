/*
 * Carries the outcome of an authorization request on top of the common success and error state
 * from BaseServiceResult. The code, ID and token fields are ordinary. uid, country and ageRange
 * are transient, so Java serialization and any serializer that honors the transient modifier leave
 * them out of the output.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * auth result
 */
@KeepNotProguard
public class AuthResult extends BaseServiceResult {
    private String code;
    private String openID;
    private String unionID;
    private String idToken;
    /**
     * This field is separate from any error message held in BaseServiceResult, so setting one does
     * not fill in the other.
     */
    private String errMsg;
    /**
     * Transient: it is held only in memory for local callers and is dropped when the object is
     * serialized.
     */
    private transient String uid;
    private transient String country;
    private transient String ageRange;

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public AuthResult() {
    }

    /**
     * Sets only the success flag and leaves every other field null.
     */
    public AuthResult(boolean isSuccess) {
        this.setSuccess(isSuccess);
    }

    public String getCode() {
        return code;
    }

    public String getOpenID() {
        return openID;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionID() {
        return unionID;
    }

    public String getCountry() {
        return country;
    }

    public String getAgeRange() {
        return ageRange;
    }
}
