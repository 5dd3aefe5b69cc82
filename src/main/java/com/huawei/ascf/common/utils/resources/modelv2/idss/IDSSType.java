/*
 * Plain holder for a kind, a start and end pair, and a list of ResKey entries.
 */
package com.huawei.ascf.common.utils.resources.modelv2.idss;

import java.util.List;

public class IDSSType {
    private int kind;
    /**
     * Nothing here checks that start does not exceed end, or that resKeys matches that span.
     */
    private int start;
    private int end;
    private List<ResKey> resKeys;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public List<ResKey> getResKeys() {
        return resKeys;
    }

    public void setResKeys(List<ResKey> resKeys) {
        this.resKeys = resKeys;
    }
}
