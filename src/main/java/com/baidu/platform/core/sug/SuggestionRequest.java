/*
 * Builds the JSON parameters of one suggestion request from a SuggestionSearchOption, all at
 * construction time. The keyword is always sent; city and location only when set. The coordinate
 * type for both query and reply follows the SDK's global setting, and setMethod finally wraps
 * everything into the "sugSearch" request body.
 */
package com.baidu.platform.core.sug;

import android.text.TextUtils;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.search.sug.SuggestionSearchOption;

public class SuggestionRequest extends com.baidu.platform.base.SearchRequest {

    public SuggestionRequest(SuggestionSearchOption option) {
        super();
        buildParams (option);
    }

    private void buildParams(SuggestionSearchOption option) {
        
        paramBuilder.addJsonParam("wd", option.mKeyword);

        if (!TextUtils.isEmpty(option.mCity)) {
            paramBuilder.addJsonParam("cid", option.mCity);
        }
        // Location is sent as "lat,lng" text, e.g. latitude 39.9 and longitude 116.4 become
        // "39.9,116.4".
        if (option.mLocation != null) {
            paramBuilder.addJsonParam(
                    "location",
                    String.valueOf(option.mLocation.latitude) + ","
                            + String.valueOf(option.mLocation.longitude));
        }
        // Input and returned coordinates are set to the same system, gcj02ll only for GCJ02 and
        // bd09ll otherwise, so returned points need no conversion.
        if(SDKInitializer.getCoordType() == CoordType.GCJ02){
            paramBuilder.addJsonParam("retCoordtype", "gcj02ll");
            paramBuilder.addJsonParam("coordType", "gcj02ll");
        }else{
            paramBuilder.addJsonParam("retCoordtype", "bd09ll");
            paramBuilder.addJsonParam("coordType", "bd09ll");
        }
        paramBuilder.addJsonParam("retType", 1);
    
        paramBuilder.setMethod("sugSearch");

    }

}
