/*
 * Receives the BusLineResult that BusLineParser delivers on the main thread.
 */
package com.baidu.mapcom.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
