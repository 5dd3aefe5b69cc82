/*
 * Turns a bus line search option into request parameters, copying its city and uid and marking the
 * query as a getBusLine lookup.
 */
package com.baidu.platform.core.busline;

import com.baidu.mapcom.search.busline.BusLineSearchOption;
import com.baidu.platform.base.SearchRequest;

/**
 * 查询公交详情的请求类
 *
 */
public class BusLineRequest extends SearchRequest {
    public BusLineRequest(BusLineSearchOption option) {
        addOptionParams(option);
    }

    private void addOptionParams(BusLineSearchOption option) {
        paramBuilder.addParam("city", option.mCity);
        paramBuilder.addParam("uid", option.mUid);
        paramBuilder.setQueryType("getBusLine");
    }
}
