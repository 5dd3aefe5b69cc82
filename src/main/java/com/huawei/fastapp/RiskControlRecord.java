package com.huawei.fastapp;

/**
 * One recent-service record's content check: the record is keyed by its package and name (the columns of
 * RecentDBLogic's "records" table), its picture is the copied file under the recent directory. The name is
 * checked as text and the picture by its SHA-256; a status of -1 means no definite result yet.
 */
public class RiskControlRecord {
    private String packageName;

    private String name;

    private String pic;

    private String sha256;

    private String imageReqId;

    private int textStatus = -1;

    private int imageStatus = -1;

    private boolean needPathQuery = true;

    private boolean needFileQuery = true;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getImageReqId() {
        return imageReqId;
    }

    public int getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(int textStatus) {
        this.textStatus = textStatus;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }

    public boolean isNeedPathQuery() {
        return needPathQuery;
    }

    public void setNeedPathQuery(boolean needPathQuery) {
        this.needPathQuery = needPathQuery;
    }

    public boolean isNeedFileQuery() {
        return needFileQuery;
    }

    public void setNeedFileQuery(boolean needFileQuery) {
        this.needFileQuery = needFileQuery;
    }
}
