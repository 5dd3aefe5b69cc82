/*
 * Holds one IDSS block of the first index layout as read: where it starts, its tag text, how many
 * ids it declares and the ID entries, each pairing a resource id with its record offset.
 */
package com.huawei.ascf.common.utils.resources.model;

import java.util.List;

/**
 * First-layout IDSS block: its byte offset, tag and ids.
 */
public class IDSS {
    private int offset;

    private String tag;

    private int idCount;

    private List<ID> ids;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIdCount() {
        return idCount;
    }

    public void setIdCount(int idCount) {
        this.idCount = idCount;
    }

    public List<ID> getIds() {
        return ids;
    }

    public void setIds(List<ID> ids) {
        this.ids = ids;
    }
}
