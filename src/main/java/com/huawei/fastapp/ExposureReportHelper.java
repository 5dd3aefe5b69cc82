package com.huawei.fastapp;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Reports the exposures a list counted per package: each counted exposure of a package still in
 * the list goes to the store's exposure framework, under the page it was shown on.
 */
public final class ExposureReportHelper {
    private ExposureReportHelper() {
    }

    /**
     * @param counts   exposures counted per package name (each one a full exposure interval)
     * @param packages the packages of the list now shown; counted packages not in it are dropped
     * @param page     the page the list belongs to, e.g. "search" or "quickSearch"
     */
    public static void reportExposure(Context context, Map<String, Integer> counts, List<String> packages,
        String page) {
        if (context == null || counts == null || packages == null) {
            return;
        }
        for (String packageName : packages) {
            Integer count = counts.get(packageName);
            if (count == null) {
                continue;
            }
            for (int i = 0; i < count; i++) {
                ExposureItem item = new ExposureItem();
                item.setDetailId(packageName);
                item.setLayoutId(page);
                FastAppExposureReporter.reportExposure(context, item);
            }
        }
    }
}
