/*
 * Starts bus line detail searches. Each call builds a fresh parser tagged as a bus line detail
 * search and a request built from the option, then hands both to the inherited sender together
 * with the current listener.
 */
package com.baidu.platform.core.busline;

import com.baidu.mapcom.common.Logger;
import com.baidu.mapcom.search.busline.BusLineSearchOption;
import com.baidu.mapcom.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.base.SearchType;

/**
 * 公交详情查询类
 *
 */
public class BusLineSearch extends BaseSearch implements IBusLineSearch {
    OnGetBusLineSearchResultListener resultListener = null;

    /**
     * 通过uid查询公交线路
     * @param option 查询公交线路参数
     * @return 是否成功
     */
    @Override
    public boolean searchBusLine(BusLineSearchOption option) {
        BusLineParser query = new BusLineParser();
        query.setSearchType(SearchType.BUS_LINE_DETAIL);
        BusLineRequest req = new BusLineRequest(option);
        Logger.logLong("searchBusLine", " bodyString =  " + req.getBodyString());
        return sendRequest(req, resultListener, query);
    }

    @Override
    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        // The listener is replaced under the inherited lock, and destroy uses the same lock to set
        // it back to null.
        lock.lock();
        resultListener = listener;
        lock.unlock();
    }

    @Override
    public void destroy() {
        lock.lock();
        resultListener = null;
        lock.unlock();
    }

}
