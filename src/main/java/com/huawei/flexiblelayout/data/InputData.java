/*
 * Marker subtype of DataProcessor for input steps, adding no methods.
 */
package com.huawei.flexiblelayout.data;

public interface InputData extends DataProcessor {
}
