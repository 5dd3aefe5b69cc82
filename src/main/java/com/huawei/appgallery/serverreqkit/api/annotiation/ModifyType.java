package com.huawei.appgallery.serverreqkit.api.annotiation;

/**
 * How a field of an add or common request bean changes the request's parameters.
 */
public enum ModifyType {
    NONE,
    ADD,
    COMMON,
    REMOVE
}
