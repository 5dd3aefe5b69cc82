/*
 * Describes a search keyword with a detail id, an int type, a flags string, an attribution string
 * and an app id, and can pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. appId is not among those
 * fields, so a copy rebuilt from a parcel has a null appId.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * 搜索关键字信息
 *
 */
public class KeywordInfo extends JsonBean implements Parcelable {

    /**
     * Groups the int constants SEARCH = 0 and DETAIL = 1 for callers.
     */
    public interface WordType {
        int SEARCH = 0;
        int DETAIL = 1;
    }

    /**
     * Rebuilds an instance by reading two strings, an int and two more strings, mirroring
     * writeToParcel; reading them in any other order would put values into the wrong fields.
     */
    public static final Parcelable.Creator<KeywordInfo> CREATOR = new Parcelable.Creator<KeywordInfo>() {

        @Override
        public KeywordInfo createFromParcel(Parcel parcel) {
            KeywordInfo keywordInfo = new KeywordInfo();
            keywordInfo.keyword_ = parcel.readString();
            keywordInfo.detailId_ = parcel.readString();
            keywordInfo.type_ = parcel.readInt();
            keywordInfo.gmsFlags_ = parcel.readString();
            keywordInfo.harmonyAttributionInfo = parcel.readString();
            return keywordInfo;
        }

        @Override
        public KeywordInfo[] newArray(int i) {
            return new KeywordInfo[i];
        }

    };
    private String keyword_;

    private String detailId_;

    private int type_;

    private String gmsFlags_;

    @NetworkTransmission
    private String harmonyAttributionInfo;

    /**
     * 应用Id
     */
    private String appId;

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public String getDetailId_() {
        return detailId_;
    }

    public String getGmsFlags_() {
        return gmsFlags_;
    }

    public String getHarmonyAttributionInfo() {
        return harmonyAttributionInfo;
    }

    public String getKeyword_() {
        return keyword_;
    }

    public int getType_() {
        return type_;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDetailId_(String detailId_) {
        this.detailId_ = detailId_;
    }

    public void setGmsFlags_(String gmsFlags_) {
        this.gmsFlags_ = gmsFlags_;
    }

    public void setHarmonyAttributionInfo(String harmonyAttributionInfo) {
        this.harmonyAttributionInfo = harmonyAttributionInfo;
    }

    public void setKeyword_(String keyword_) {
        this.keyword_ = keyword_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    /**
     * Returns the JSON form from toJson; any Exception it throws is swallowed and the superclass
     * toString is used instead, so this method never lets that exception escape.
     */
    @NonNull
    @Override
    public String toString() {
        try {
            return this.toJson();
        } catch (Exception e) {
            return super.toString();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(keyword_);

        parcel.writeString(detailId_);

        parcel.writeInt(type_);

        parcel.writeString(gmsFlags_);

        parcel.writeString(harmonyAttributionInfo);
    }
}
