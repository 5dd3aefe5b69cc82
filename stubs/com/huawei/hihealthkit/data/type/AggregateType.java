// Stand-in for the HiHealth kit's aggregation of query results (the script names one: sum, avg, max, min, count).
package com.huawei.hihealthkit.data.type;

public enum AggregateType {
    SUM, AVG, MAX, MIN, COUNT
}
