// Stand-in for the HiHealth kit's time unit of grouped query results (the script names one).
package com.huawei.hihealthkit.data.type;

public enum TimeUnit {
    SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
}
