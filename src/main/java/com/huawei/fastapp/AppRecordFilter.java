package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the history rows that RecordListProvider hands out to the kind the caller asked for: type 0 quick apps,
 * type 1 quick games (the row's service type), any other type (2, the default) keeps every row.
 */
public final class AppRecordFilter {
    private static final AppRecordFilter INSTANCE = new AppRecordFilter();

    private static final int TYPE_FASTAPP = 0;

    private static final int TYPE_FASTGAME = 1;

    private AppRecordFilter() {
    }

    public static AppRecordFilter getInstance() {
        return INSTANCE;
    }

    public List<InstalledAppItem> filterByType(List<InstalledAppItem> items, int type) {
        if (type != TYPE_FASTAPP && type != TYPE_FASTGAME) {
            return items;
        }
        List<InstalledAppItem> result = new ArrayList<>();
        for (InstalledAppItem item : items) {
            if (item.getServiceType() == type) {
                result.add(item);
            }
        }
        return result;
    }
}
