/*
 * One listener covers both directions: address to point and point to address.
 */
package com.baidu.mapcom.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
