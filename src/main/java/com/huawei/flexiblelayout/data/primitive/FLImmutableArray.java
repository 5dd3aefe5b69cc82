package com.huawei.flexiblelayout.data.primitive;

/**
 * An array of the layout's data that is read only.
 */
public interface FLImmutableArray extends ListModel {
}
