package com.baidu.mapcom;

/**
 * Coordinate systems the search service answers in.
 */
public enum CoordType {
    BD09LL,
    GCJ02
}
