/*
 * Turns a reverse geocoding option into request parameters under the reverseGeo query type.
 */
package com.baidu.platform.core.geocode;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.platform.base.SearchRequest;

public class ReverseGeoCodeRequest extends SearchRequest {

    public ReverseGeoCodeRequest(ReverseGeoCodeOption option) {
        addOptionParams(option);
    }

    private void addOptionParams(ReverseGeoCodeOption option) {
        // The location is sent as latitude, then longitude, joined by a comma, so 39.9 and 116.4
        // give "39.9,116.4". With no location the parameter is left out.
        if (option.mLocation != null) {
            paramBuilder.addParam("l",
                    option.mLocation.latitude + "," + option.mLocation.longitude);
        }

        // The coordinate parameter follows the SDK setting: gcj02ll for GCJ02 and bd09ll for any
        // other type.
        if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
            paramBuilder.addParam("c", "gcj02ll");
        } else {
            paramBuilder.addParam("c", "bd09ll");
        }

        paramBuilder.setQueryType("reverseGeo");
    }
}
