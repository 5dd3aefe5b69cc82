/*
 * Static list helpers: keepAll returns its argument unchanged, dropAll ignores it and returns
 * Collections.emptyList(), an immutable empty list, and identityList and emptyList forward to
 * them; two CameraInfoFilter constants sit alongside.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

import java.util.Collections;
import java.util.List;

@RequiresApi(21)
public class ListCompat {
    public static final CameraInfoFilter identityStrategy = new IdentifierListMapper();
    public static final CameraInfoFilter emptyStrategy = new ListProcessorImpl();

    public static List identityList(List list) {
        return keepAll(list);
    }

    public static List emptyList(List list) {
        return dropAll(list);
    }

    public static List keepAll(List list) {
        return list;
    }

    public static List dropAll(List list) {
        return Collections.emptyList();
    }
}
