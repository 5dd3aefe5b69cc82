package com.huawei.fastapp;

/**
 * Object or collection which can give a string description.
 */
public interface Described extends MessageFields {
    /**
     * Returns string tag describing the object.
     *
     * @return short string describing the object
     */
    String getTag();

    /**
     * Give identification code of the described object
     *
     * @return short value describing the object
     */
    short getCode();
}
