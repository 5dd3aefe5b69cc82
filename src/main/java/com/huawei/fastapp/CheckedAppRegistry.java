package com.huawei.fastapp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The packages whose checkbox is checked, as ReportParams reports them in checkBoxState (1 when
 * the owner app is in the set). Nothing in the tree adds to it yet, so the set starts empty.
 */
public final class CheckedAppRegistry {
    private static final CheckedAppRegistry INSTANCE = new CheckedAppRegistry();

    private final Set<String> checkedApps = Collections.synchronizedSet(new HashSet<>());

    private CheckedAppRegistry() {
    }

    public static CheckedAppRegistry getInstance() {
        return INSTANCE;
    }

    public Set<String> getCheckedApps() {
        return checkedApps;
    }
}
