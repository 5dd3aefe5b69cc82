/*
 * Holds the fields of one package update as plain getters and setters; nothing is checked, trimmed
 * or converted on the way in or out. Objects start with null strings and zero numbers until each
 * setter is called, so a reader has to handle unset fields itself.
 */
package com.huawei.fastapp;

/**
 * One rpk update as the update server or a beta release describes it: where to download the
 * package, its hash and size, and the kind tags of the app.
 */
public class AppPackageInfo {
    private String appId;

    private String rpkName;

    private String packageName;

    private String url;

    /**
     * Kept as text, so callers comparing versions must parse it: as strings "10" sorts before "9".
     */
    private String versionCode;

    private String versionName;

    /**
     * Stored as given; its format and length are not checked here.
     */
    private String sha;

    /**
     * A long, so values above Integer.MAX_VALUE (2147483647) fit; 0 until setSize is called.
     */
    private long size;

    private int rpkType;

    private String icon;

    /**
     * An int rather than a boolean; this class places no limit on its values.
     */
    private int isGame;

    private String tagIdL2;

    private String tagIdL3;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRpkName() {
        return rpkName;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored int as is; 0 until setIsGame is called.
     */
    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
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
