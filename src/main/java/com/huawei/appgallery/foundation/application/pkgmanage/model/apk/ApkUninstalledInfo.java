/*
 * Holds the basic details of an APK file (package name, version code, file path, last-modified
 * time and parsed PackageInfo) and lets them be passed between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order. The
 * pi field is not written, so a copy rebuilt from a parcel has pi null.
 */
package com.huawei.appgallery.foundation.application.pkgmanage.model.apk;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来保存安装包的基本信息
 */
public class ApkUninstalledInfo implements Parcelable {
    private long lastModified; // 文件最后一次修改时间
    private String packageName; // 包名
    private int versionCode;
    private String sourceDir; //apk文件路径
    /**
     * Not written to the Parcel, so it is lost whenever the object is passed through one.
     */
    private PackageInfo pi; // 解析好的Package信息

    public ApkUninstalledInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: package name, last-modified
     * time, version code, source path. Changing one side alone would misread the data.
     */
    private ApkUninstalledInfo(Parcel parcel) {
        this.packageName = parcel.readString();
        this.lastModified = parcel.readLong();
        this.versionCode = parcel.readInt();
        this.sourceDir = parcel.readString();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public PackageInfo getPi() {
        return pi;
    }

    public void setPi(PackageInfo pi) {
        this.pi = pi;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeLong(this.lastModified);
        dest.writeInt(this.versionCode);
        dest.writeString(this.sourceDir);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<ApkUninstalledInfo> CREATOR = new Creator<ApkUninstalledInfo>() {
        @Override
        public ApkUninstalledInfo createFromParcel(Parcel source) {
            return new ApkUninstalledInfo(source);
        }

        @Override
        public ApkUninstalledInfo[] newArray(int size) {
            return new ApkUninstalledInfo[size];
        }
    };
}
