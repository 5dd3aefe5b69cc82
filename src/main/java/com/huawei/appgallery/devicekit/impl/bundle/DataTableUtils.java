/*
 * Builds a comma-separated list of data table names, with matched names first and configured names
 * after them, kept within limitLength by dropping whole trailing entries.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import android.text.TextUtils;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.fastapp.CollectionUtils;

import java.util.List;

public class DataTableUtils {

    private static final String TAG = "DataTableUtils";

    public static String getDataTables(List<String> matchDataTable, List<String> configDataTable, int limitLength) {
        String matchedDataTableStr = "";
        if (!CollectionUtils.isEmpty(matchDataTable)) {
            matchedDataTableStr = JoinUtils.join(matchDataTable, ",");
        }
        // If the matched part alone already reaches the limit, it is returned as is, even when it
        // is longer than limitLength. An empty config list also returns it, which gives "" when
        // both lists are empty.
        if (matchedDataTableStr.length() >= limitLength || CollectionUtils.isEmpty(configDataTable)) {
            DeviceKitLog.LOG.i(TAG, "matchedDataTableStr length: " + matchedDataTableStr.length() + " ,limitLength: " + limitLength);
            return matchedDataTableStr;
        }
        String needUploadDataTablesStr = JoinUtils.join(configDataTable, ",");
        StringBuilder needUploadDataTables = new StringBuilder();
        if (TextUtils.isEmpty(matchedDataTableStr)) {
            needUploadDataTables.append(needUploadDataTablesStr);
        } else {
            needUploadDataTables.append(matchedDataTableStr)
                .append(",")
                .append(needUploadDataTablesStr);
        }
        if (needUploadDataTables.length() <= limitLength) {
            return needUploadDataTables.toString();
        }
        // cut at the limit, then drop the last, incomplete entry
        String limitString = needUploadDataTables.substring(0, limitLength);
        // lastIndexOf searches backward from limitLength in the full string, so a comma right at
        // the cut keeps the last entry. With "a,b,cc,dd" and limit 7, the cut is "a,b,cc," and the
        // comma at 6 gives "a,b,cc". With limit 6, the comma at 6 gives the same result.
        limitString = limitString.substring(0, needUploadDataTables.lastIndexOf(",", limitLength));

        DeviceKitLog.LOG.i(TAG, "getDataTables length: " + limitString.length() + " ,limitLength: " + limitLength);

        return limitString;

    }
}
