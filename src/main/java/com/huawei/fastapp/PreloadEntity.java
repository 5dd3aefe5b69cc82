/*
 * Maps a preloaded package's stored details to a Room table row. Room builds the row through the
 * one-argument constructor, whose parameter matches the packageName field, and fills the other
 * columns through the setters. Each ColumnInfo name fixes the stored column independently of the
 * Java field name. Renaming a field therefore leaves the schema alone, while changing a name value
 * alters the table.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A preloaded rpk kept ready before its first start: one row of room_app_preload_db per package.
 */
@Entity(tableName = "room_app_preload_db", primaryKeys = {"package_name"})
public class PreloadEntity {
    // The table's primary key. Room requires it to be non-null, so a second row with the same name
    // conflicts with the first.
    @ColumnInfo(name = "package_name")
    @NonNull
    private String packageName;

    // Boxed, so the column may hold null when no version code was stored. Compare the primitive
    // columns below, which read as 0 when unset.
    @ColumnInfo(name = "versionCode")
    private Integer versionCode;

    @ColumnInfo(name = "versionName")
    private String versionName;

    @ColumnInfo(name = "iconUrl")
    private String iconUrl;

    @ColumnInfo(name = "hash")
    private String hash;

    // A Long rather than a long, so an unknown size stays null instead of becoming 0.
    @ColumnInfo(name = "size")
    private Long size;

    @ColumnInfo(name = "certificate")
    private String certificate;

    @ColumnInfo(name = "signature")
    private String signature;

    // A primitive, so a row without a stored value reads back as 0.
    @ColumnInfo(name = "certificateTTL")
    private long certificateTTL;

    // Stored as a plain int column; this class gives no meaning to its values.
    @ColumnInfo(name = "game")
    private int game;

    @ColumnInfo(name = "leagueAppId")
    private String leagueAppId;

    @ColumnInfo(name = "appId")
    private String appId;

    // Set by whoever writes the row. This class never fills it, so it stays 0 unless setCreateTime
    // is called.
    @ColumnInfo(name = "createTime")
    private long createTime;

    @ColumnInfo(name = "tagIdL2")
    private String tagIdL2;

    @ColumnInfo(name = "tagIdL3")
    private String tagIdL3;

    // Room can call this constructor because its parameter name matches a field. Every other
    // column comes through its setter after construction.
    public PreloadEntity(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    // Changing this changes which row a later insert or update addresses, since it is the primary
    // key.
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getCertificateTTL() {
        return certificateTTL;
    }

    public void setCertificateTTL(long certificateTTL) {
        this.certificateTTL = certificateTTL;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public String getLeagueAppId() {
        return leagueAppId;
    }

    public void setLeagueAppId(String leagueAppId) {
        this.leagueAppId = leagueAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTagIdL2() {
        return tagIdL2;
    }

    public void setTagIdL2(String tagIdL2) {
        this.tagIdL2 = tagIdL2;
    }

    public String getTagIdL3() {
        return tagIdL3;
    }

    public void setTagIdL3(String tagIdL3) {
        this.tagIdL3 = tagIdL3;
    }

}
