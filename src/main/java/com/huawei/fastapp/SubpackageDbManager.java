package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.distribute.bean.SubpackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The subpackage list of each package's latest foreground download request, kept in the distribute
 * process beside the database rows SubpackageManager writes, so that an app process can later ask for
 * one of them by name (LoadSubPackageBinder).
 */
public final class SubpackageDbManager {
    private static final SubpackageDbManager INSTANCE = new SubpackageDbManager();

    private final ConcurrentHashMap<String, List<SubpackageInfo>> subpackages = new ConcurrentHashMap<>();

    private SubpackageDbManager() {
    }

    public static SubpackageDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the package's list.
     */
    public void updateSubpackages(String packageName, List<SubpackageInfo> list) {
        if (TextUtils.isEmpty(packageName) || list == null) {
            return;
        }
        subpackages.put(packageName, new ArrayList<>(list));
    }

    /**
     * The subpackage of that name in the package's latest list, or null.
     */
    public SubpackageInfo getSubpackage(String packageName, String subpackageName) {
        List<SubpackageInfo> list = packageName == null ? null : subpackages.get(packageName);
        if (list == null) {
            return null;
        }
        for (SubpackageInfo info : list) {
            if (TextUtils.equals(info.getName(), subpackageName)) {
                return info;
            }
        }
        return null;
    }
}
