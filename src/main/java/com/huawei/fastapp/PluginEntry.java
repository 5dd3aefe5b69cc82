/*
 * Plain mutable holder whose nine fields map one to one onto the table's columns, which
 * PluginEntryDao_Impl binds and reads by name.
 */
package com.huawei.fastapp;

/**
 * One installed plugin version: a row of room_fastapp_plugin_db (see PluginDatabase_Impl).
 */
public class PluginEntry {
    /**
     * An id of 0 is bound through nullif(?, 0), so the insert sends NULL to the ID column instead
     * of 0, while any other id replaces the row holding that ID.
     */
    private int id;

    /**
     * Together with version this selects rows in the DAO's finds and deletes, and a null name
     * matches no row there, since name = NULL is never true.
     */
    private String name;

    private int version;

    private String installTime;

    private String hash;

    private long size;

    private String path;

    private String installPath;

    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
