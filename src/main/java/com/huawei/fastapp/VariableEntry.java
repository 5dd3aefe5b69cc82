package com.huawei.fastapp;

/**
 * A declared name of a script scope: its name, its type (null until the checker sets it) and its flags.
 */
public class VariableEntry implements VariableSlot {
    private final String name;

    private TypeDescriptor type;

    private byte flags = FLAG_NONE;

    public VariableEntry(String name) {
        this(name, null);
    }

    public VariableEntry(String name, TypeDescriptor type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public TypeDescriptor getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public byte getFlags() {
        return flags;
    }

    @Override
    public void setType(TypeDescriptor type) {
        this.type = type;
    }

    @Override
    public void setFlags(byte flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return name + ":" + type;
    }
}
