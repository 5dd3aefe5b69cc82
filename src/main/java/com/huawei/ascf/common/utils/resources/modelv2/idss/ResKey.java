/*
 * Describes one resource of the second layout: the byte offset it was read at, its numeric id, its
 * name with the stored name length, and its resource type code. nameLength is set apart from name,
 * so changing one does not update the other; resType is boxed and may be null.
 */
package com.huawei.ascf.common.utils.resources.modelv2.idss;

/**
 * One resource of the second layout: offset, id, name and resource type code.
 */
public class ResKey {
    private int offset;

    private int id;

    private int nameLength;

    private String name;

    private Integer resType;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNameLength() {
        return nameLength;
    }

    public void setNameLength(int nameLength) {
        this.nameLength = nameLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getResType() {
        return resType;
    }

    public void setResType(Integer resType) {
        this.resType = resType;
    }
}
