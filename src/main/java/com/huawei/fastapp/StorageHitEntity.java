package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One subpackage of an installed rpk version and its download state (status 100 when ready).
 */
@Entity(tableName = "room_app_subpackage_install_db", indices = {@Index(value = {"packageName", "subpackageName", "versionCode"}, unique = true)})
public class StorageHitEntity {
    // A new entity keeps 0 here so that Room assigns the next ID on insert; a row meant for update
    // must carry the ID it was read with.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    private int id;

    @ColumnInfo(name = "packageName")
    private String packageName;

    @ColumnInfo(name = "subpackageName")
    private String subpackageName;

    // Stored as text, matching the String version parameters of the DAO methods.
    @ColumnInfo(name = "versionCode")
    private String versionCode;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "hash")
    private String hash;

    @ColumnInfo(name = "size")
    private long size;

    @ColumnInfo(name = "status")
    private int status;

    // Room needs this no-argument constructor to build the rows it reads.
    public StorageHitEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSubpackageName() {
        return subpackageName;
    }

    public void setSubpackageName(String subpackageName) {
        this.subpackageName = subpackageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // SubpackageManager names the subpackage "name".
    public String getName() {
        // This reads the same field as getSubpackageName, so a name set through setName is what
        // the subpackageName column stores.
        return subpackageName;
    }

    public void setName(String name) {
        this.subpackageName = name;
    }

}
