/*
 * Holds a list of report items that are processed together as one batch.
 */
package com.huawei.hianalytics.framework;

import java.util.List;

public class ReportBatch {
    public List<ReportItem> items;
}
