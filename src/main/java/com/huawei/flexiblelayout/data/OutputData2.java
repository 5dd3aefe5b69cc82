/*
 * Marker subtype of DataProcessor for output steps, adding no methods.
 */
package com.huawei.flexiblelayout.data;

public interface OutputData2 extends DataProcessor {
}
