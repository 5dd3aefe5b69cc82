/*
 * Holds the parameters of one ad source registration as plain mutable fields and turns them into
 * the JSON object that SourceRegistrar sends. Setters fill the fields, either directly or through
 * AdSourceInfo.Builder, and toJson maps each field to a short key, converting the mmpIds array
 * through getMmpIdJsonArray. No value is validated here; RegisterSourceTask checks the serialized
 * length before anything is sent.
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSourceBean {
    private String adTechId;
    private String campaignId;
    private String destinationId;
    private int sourceType;
    private int expiry;
    private String[] mmpIds;
    private String nonce;
    private long timestamp;
    private String signature;
    /**
     * AdSourceInfo.Builder has no setters for packageName, kitSdkVersion or cpAppVersion;
     * AdSourceInfo.getAdSourceBean fills these three from the running app.
     */
    private String packageName;
    private String kitSdkVersion;
    private String cpAppVersion;
    private String serviceTag;

    /**
     * 将str类型的mmpIds转json对象
     *
     * @return json对象
     */
    private JSONArray getMmpIdJsonArray() {
        JSONArray mmpIdsArray = new JSONArray();

        // Null and empty arrays both give an empty JSONArray, so toJson writes "_mmp" as [] rather
        // than dropping the key as it does for null strings.
        if (mmpIds == null || mmpIds.length == 0) {
            return mmpIdsArray;
        }

        // The loop variable shadows the field, so this.mmpIds is needed to name the array;
        // elements are appended in array order.
        for (String mmpIds : this.mmpIds) {
            mmpIdsArray.put(mmpIds);
        }

        return mmpIdsArray;
    }

    public String getAdTechId() {
        return adTechId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCpAppVersion() {
        return cpAppVersion;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public int getExpiry() {
        return expiry;
    }

    public String getKitSdkVersion() {
        return kitSdkVersion;
    }

    /**
     * The array stored by setMmpIds is returned as is, not copied, so later changes by a caller
     * show up in the next toJson output.
     */
    public String[] getMmpIds() {
        return mmpIds;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public String getSignature() {
        return signature;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAdTechId(String adTechId) {
        this.adTechId = adTechId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCpAppVersion(String cpAppVersion) {
        this.cpAppVersion = cpAppVersion;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public void setKitSdkVersion(String kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }

    public void setMmpIds(String[] mmpIds) {
        this.mmpIds = mmpIds;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceTag(final String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 转为json对象
     *
     * @return json对象
     */
    public JSONObject toJson() {
        // org.json's put with a null value removes the key instead of writing null, so unset
        // string fields are left out, while the int and long fields are always written, as 0 when
        // unset. Example: a bean with only adTechId "a" set gives
        // {"_ad":"a","_st":0,"_exp":0,"_mmp":[],"_t":0}.
        JSONObject paramJsonObj = new JSONObject();
        try {
            paramJsonObj.put("_ad", this.adTechId);
            paramJsonObj.put("_cam", this.campaignId);
            paramJsonObj.put("_des", this.destinationId);
            paramJsonObj.put("_st", this.sourceType);
            paramJsonObj.put("_exp", this.expiry);
            paramJsonObj.put("_mmp", getMmpIdJsonArray());
            paramJsonObj.put("_non", this.nonce);
            paramJsonObj.put("_t", this.timestamp);
            paramJsonObj.put("_sign", this.signature);
            paramJsonObj.put("_pkg", this.packageName);
            paramJsonObj.put("_sv", this.kitSdkVersion);
            paramJsonObj.put("_ap", this.cpAppVersion);
            paramJsonObj.put("_sertag", this.serviceTag);
        } catch (JSONException e) {
            Log.w("AttributionKit-Sour", "JSON exception.");
        }

        return paramJsonObj;
    }

    @Override
    public String toString() {
        // Leaves out signature, packageName, kitSdkVersion and cpAppVersion, so a logged bean
        // shows only the remaining fields.
        return "AdSourceBean{" + "adTechId='" + adTechId + '\'' + ", campaignId=" + campaignId + ", destinationId='"
                + destinationId + '\'' + ", sourceType=" + sourceType + ", expiry=" + expiry + ", mmpIds="
                + Arrays.toString(mmpIds) + ", nonce='" + nonce + '\'' + ", timestamp=" + timestamp + ", serviceTag='"
                + serviceTag + '}';
    }
}
