package com.huawei.fastapp;

import java.util.List;

/**
 * The app utilities under the name their callers use: every helper stands in {@link BooleanParser}.
 */
public class AppUtils2 extends BooleanParser {
    public static boolean isEmpty(List list) {
        return isEmptyList(list);
    }
}
