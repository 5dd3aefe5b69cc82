/*
 * Carries one push notification's package name, title, description, jump URL and three display
 * flags between components as a Parcelable. The Parcel constructor and writeToParcel must read and
 * write fields in the same order, including the API 29 checks around the booleans, or every later
 * field is misread.
 */
package com.huawei.fastapp.shellquickapp.bean;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息信息
 */
public class PushInfoBean implements Parcelable {
    public String packageName;
    public String pushTitle;
    public String pushDesp;

    /**
     * These stay false unless set, and below API 29 they are never parcelled, so a received copy
     * there always has them false.
     */
    public boolean vibration = false; // 振动
    public boolean breathLight = false; // 呼吸灯
    public boolean inBannerNotificationList = false; // 是否在弹窗列表中
    public String jumpUrl;// 跳转地址

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays of them.
     */
    public static final Creator<PushInfoBean> CREATOR = new Creator<PushInfoBean>() {
        @Override
        public PushInfoBean createFromParcel(Parcel in) {
            return new PushInfoBean(in);
        }

        @Override
        public PushInfoBean[] newArray(int size) {
            return new PushInfoBean[size];
        }
    };

    public PushInfoBean(Parcel in) {
        // A null parcel leaves every field at its default; the no-argument constructor relies on
        // this.
        if (in == null) {
            return;
        }
        this.packageName = in.readString();
        this.pushTitle = in.readString();
        this.pushDesp = in.readString();
        // Parcel.readBoolean exists only from API 29, so older releases skip both flags, matching
        // the identical check in writeToParcel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.vibration = in.readBoolean();
            this.breathLight = in.readBoolean();
        }
        // jumpUrl sits between the two boolean groups, so its position in the stream shifts with
        // the API level, the same way on both sides.
        this.jumpUrl = in.readString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.inBannerNotificationList = in.readBoolean();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.pushTitle);
        dest.writeString(this.pushDesp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.vibration);
            dest.writeBoolean(this.breathLight);
        }
        dest.writeString(this.jumpUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(this.inBannerNotificationList);
        }
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPushDesp() {
        return pushDesp;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public boolean isBreathLight() {
        return breathLight;
    }

    public boolean isInBannerNotificationList() {
        return inBannerNotificationList;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setBreathLight(boolean breathLight) {
        this.breathLight = breathLight;
    }

    public void setInBannerNotificationList(boolean inBannerNotificationList) {
        this.inBannerNotificationList = inBannerNotificationList;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPushDesp(String pushDesp) {
        this.pushDesp = pushDesp;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public PushInfoBean() {
        this((Parcel) null);
    }
}
