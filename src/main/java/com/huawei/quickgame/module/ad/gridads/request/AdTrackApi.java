package com.huawei.quickgame.module.ad.gridads.request;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.Url;

import java.util.Map;

/**
 * A grid ad's track or monitor URL, requested as it stands with GET (GEPReportRequest, PPSReportRequest).
 */
public interface AdTrackApi {
    @GET
    Submit<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);
}
