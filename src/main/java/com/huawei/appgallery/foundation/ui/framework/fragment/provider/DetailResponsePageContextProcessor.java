/*
 * Stores the page context from each detail response in a caller-supplied map, keyed by the
 * requested page number. The caller shares the map and it is written on every matching response,
 * so a later response for the same page number replaces the earlier entry. Any other request or
 * response type only logs a warning and leaves the map unchanged.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.provider;

import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IResponseProcessor;
import com.huawei.fastapp.AppLogger;

import java.util.Map;

public class DetailResponsePageContextProcessor implements IResponseProcessor {
    private static final String TAG = "DetailResponsePageContextProcessor";

    private Map<Integer, String> pageContextMap;

    public DetailResponsePageContextProcessor(Map<Integer, String> pageContextMap) {
        this.pageContextMap = pageContextMap;
    }

    @Override
    public void onProcess(RequestBean requestBean, ResponseBean responseBean) {
        if (requestBean instanceof DetailRequest && responseBean instanceof DetailResponse) {
            int reqPageNum = ((DetailRequest) requestBean).getReqPageNum();
            String pageContext = ((DetailResponse) responseBean).getPageContext();
            pageContextMap.put(reqPageNum, pageContext);
        } else {
            AppLogger.warn(TAG, "is not DetailRequest or response is not DetailResponse.");
        }
    }
}
