/*
 * Builds a forward geocoding request. The address and city are added URL-encoded, followed by
 * output, a return coordinate type that follows the SDK coordinate setting, the ak value and an sn
 * signature. buildSignedUrl computes that signature separately, from a second map of the same
 * fields that holds the unencoded address and city.
 */
package com.baidu.platform.core.geocode;

import android.util.Log;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.search.geocode.GeoCodeOption;
import com.baidu.mapcom.util.common.SignUtil;
import com.baidu.platform.base.SearchRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCodeRequest extends SearchRequest {

    public GeoCodeRequest(GeoCodeOption option) {
        addOptionParams(option);
    }

    private void addOptionParams(GeoCodeOption option) {
        String urlMd5 = null;
        try {
            paramBuilder.addStringParam("address",
                    URLEncoder.encode(option.mAddress, "UTF-8"));
            paramBuilder.addStringParam("city", URLEncoder.encode(option.mCity, "UTF-8"));
        } catch (Exception e) {

            paramBuilder.addStringParam("address", option.mAddress);

            paramBuilder.addStringParam("city", option.mCity);
        }

        paramBuilder.addStringParam("output", "json");

        if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
            paramBuilder.addStringParam("ret_coordtype", "gcj02ll");
        } else {
            paramBuilder.addStringParam("ret_coordtype", "bd09ll");
        }

        paramBuilder.addStringParam("ak", "YOUR_ACCESS_KEY");

        // sn ends up null when signing fails, because buildSignedUrl logs the exception and
        // returns null.
        urlMd5 = buildSignedUrl(option.mAddress, option.mCity);

        paramBuilder.addStringParam("sn", urlMd5);

    }

    /**
     * 计算请求签名sn，失败时返回null
     */
    private String buildSignedUrl(String address, String city) {

        // A LinkedHashMap keeps insertion order, so iteration yields address, city, output,
        // ret_coordtype and ak in that order.
        Map<String, String> params = new LinkedHashMap<>();

        params.put("address", address);

        params.put("city", city);

        params.put("output", "json");

        if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
            params.put("ret_coordtype", "gcj02ll");
        } else {
            params.put("ret_coordtype", "bd09ll");
        }

        params.put("ak", "YOUR_ACCESS_KEY");

        String sign = null;

        String builtUrl = null;

        try {

            String paramsStr = SignUtil.toQueryString(params);

            // The text to sign is the path, a question mark, the query string and the key appended
            // directly with no separator. The whole string is URL-encoded before its MD5 is taken.
            String tempStr = new String("/geocoder/v2/?" + paramsStr + "YOUR_SECRET_KEY");

            sign = SignUtil.md5(URLEncoder.encode(tempStr, "UTF-8"));

            builtUrl = sign;

        } catch (Exception e) {
            Log.e("MapCom","generate GC or RGC address exception");
            e.printStackTrace();
        }

        return builtUrl;
    }

}
