/*
 * Carries the values that Gson serializes under the JSON keys "ak", "sk" and "cert", with
 * @SerializedName mapping each private field. Values go in through the constructors or setters,
 * and there is no getter, so field reflection such as Gson's is how they come back out.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.google.gson.annotations.SerializedName;

public class AuthBody {
    @SerializedName("ak")
    private String mAkValue;
    @SerializedName("sk")
    private String mSkValue;
    @SerializedName("cert")
    private String mCertValue;

    /**
     * Delegates with cert set to null, for the two-value form.
     */
    public AuthBody(String authAkValue, String authSkValue) {
        this(authAkValue, authSkValue, null);
    }

    public AuthBody(String authAkValue, String authSkValue, String certValue) {
        this.mAkValue = authAkValue;
        this.mSkValue = authSkValue;
        this.mCertValue = certValue;
    }

    public void setAuthAkValue(String authAkValue) {
        this.mAkValue = authAkValue;
    }

    public void setAuthSkValue(String authSkValue) {
        this.mSkValue = authSkValue;
    }

    public void setCertValue(String certValue) {
        this.mCertValue = certValue;
    }
}
