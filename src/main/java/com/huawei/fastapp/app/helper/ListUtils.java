package com.huawei.fastapp.app.helper;

import com.huawei.fastapp.app.utils.CollectionUtils;

/**
 * The collection helpers under the name some screens import.
 */
public final class ListUtils extends CollectionUtils {
    private ListUtils() {
    }
}
