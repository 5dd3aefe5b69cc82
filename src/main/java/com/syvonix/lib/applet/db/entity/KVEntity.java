/*
 * Holds one row: row id, string key and value, long hash.
 */
package com.syvonix.lib.applet.db.entity;

/**
 * kv表实体类
 *
 */
class KVEntity {

    private int rowId;
    private String key;
    private String value;
    private long hash;

    public KVEntity() {
    }
}
