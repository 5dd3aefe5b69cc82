/*
 * Room entity for a pending rpk update of one package: its version, download url, SHA-256 hash and
 * certificate data. The three load accessors at the end return the same url, sha and certificate
 * under other names.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A downloaded rpk update waiting to be applied: one row of room_app_update_db per package.
 */
@Entity(tableName = "room_app_update_db", primaryKeys = {"package_name"})
public class AppUpdateEntity {
    // This is the only primary key column, and Room requires a primary key to be non-null, so
    // every row needs a package name.
    @ColumnInfo(name = "package_name")
    @NonNull
    private String packageName;

    // The version code is kept as text, so any numeric comparison has to parse it first.
    @ColumnInfo(name = "version_code")
    private String versionCode;

    @ColumnInfo(name = "version_name")
    private String versionName;

    @ColumnInfo(name = "app_sha256")
    private String sha;

    @ColumnInfo(name = "app_url")
    private String url;

    // This is a boxed Integer so the column can stay null when no value was stored; unboxing it to
    // an int while null throws a NullPointerException.
    @ColumnInfo(name = "need_update_certificate")
    private Integer needUpdateCertificate;

    @ColumnInfo(name = "app_certificate_hash")
    private String certificate;

    // The constructor takes only the key; every other column stays null until its setter runs.
    public AppUpdateEntity(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getNeedUpdateCertificate() {
        return needUpdateCertificate;
    }

    public void setNeedUpdateCertificate(Integer needUpdateCertificate) {
        this.needUpdateCertificate = needUpdateCertificate;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    // FastAppDBManager reads the downloaded update under the installed item's names: its path, its
    // hash and its certificate hash are the url, sha and certificate stored above.
    public String getLoadPath() {
        return url;
    }

    public String getLoadPathHash() {
        return sha;
    }

    public String getCertificateHash() {
        return certificate;
    }

}
