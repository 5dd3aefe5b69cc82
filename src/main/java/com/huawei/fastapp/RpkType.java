package com.huawei.fastapp;

/**
 * Kind of an rpk package as the download result carries it: a whole package, or a sub-package of the new
 * format. RPK_TYPE_UNKNOWN until the package has been parsed.
 */
public enum RpkType {
    RPK_TYPE_UNKNOWN,
    RPK_NORMAL,
    RPK_NEW_SUB
}
