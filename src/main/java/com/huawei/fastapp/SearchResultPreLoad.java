/*
 * Prepares and sends the detail request behind a search result page ahead of time, then caches the
 * outcome per request id in TabDataCache. Each request takes its URI from buildSearchUri and its
 * run mode from trial state. sendRequest hands the request to ServerAgent with a callback that
 * stores usable responses and removes the entry for empty or failed ones.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.search.fragment.SearchResultFragmentProtocol;

import java.util.List;

/**
 * 搜索结果页预加载请求的组装
 *
 */
public class SearchResultPreLoad {
    public static final String TAG = "SearchResultPreLoad";

    /**
     * 构建请求
     */
    public static FastAppDetailRequest buildRequest(SearchResultFragmentProtocol.Request request, int supportFss, Context context) {
        FastAppDetailRequest fastAppDetailRequest = FastAppDetailRequest.createServiceRequest(buildSearchUri(request), supportFss, 1);
        fastAppDetailRequest.setRunMode(RunModeManager2.getInstance().isTrialMode(context) ? 3 : 2);
        return fastAppDetailRequest;
    }

    public static FastAppDetailRequest buildRequestWithId(SearchResultFragmentProtocol.Request request, int supportFss, Context context) {
        FastAppDetailRequest fastAppDetailRequest = buildRequest(request, supportFss, context);
        // The id set here is the key the callback uses in TabDataCache, so a preload that will be
        // looked up by id needs this variant.
        fastAppDetailRequest.setRequestId(fastAppDetailRequest.createRequestId());
        return fastAppDetailRequest;
    }

    /**
     * Prefers the request's own URI. Without one it builds "searchApp|" plus the keyword detail
     * id, or plus the search keyword when that id is also empty. For example, no URI, no id and
     * the keyword maps give searchApp|maps.
     */
    public static String buildSearchUri(SearchResultFragmentProtocol.Request request) {
        String searchUri = request.getUri();
        if (TextUtils.isEmpty(searchUri)) {
            String deepLinkId = request.getKeywordDetailId();
            if (TextUtils.isEmpty(deepLinkId)) {
                searchUri = "searchApp|" + request.getSearchKeyWord();
            } else {
                searchUri = "searchApp|" + deepLinkId;
            }
        } else {
            return searchUri;
        }

        return searchUri;
    }

    /**
     * 发送请求
     */
    public static void sendRequest(FastAppDetailRequest fastAppDetailRequest, long intentTime) {
        ServerAgent.invokeServer(fastAppDetailRequest, new SearchResultCallBack(intentTime));
    }

    public static class SearchResultCallBack implements IServerCallBack {

        /**
         * Compared with System.currentTimeMillis, so the caller has to pass milliseconds on that
         * clock.
         */
        public final long startTime;

        public SearchResultCallBack(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            long cost = System.currentTimeMillis() - startTime;
            new StringBuilder().append("costTime: ").append(cost);
            String requestId = requestBean.getRequestId();
            //如果返回结果为空或者异常时，将该请求的响应缓存删掉
            if (responseBean instanceof BaseDetailResponse) {
                BaseDetailResponse baseDetailResponse = (BaseDetailResponse) responseBean;
                boolean isDataEmpty = isEmptyResponse(baseDetailResponse.getLayoutData_());
                if (isDataEmpty || baseDetailResponse.getRtnCode_() != 0) {
                    TabDataCache.removeResponse(requestId);
                } else {
                    TabDataCache.putResponse(requestId, new TaskFragment.Response(requestBean, responseBean));
                }
            } else {
                TabDataCache.removeResponse(requestId);
            }
        }

        /**
         * Judges only the first layout. A null or empty layout list, or a first layout whose data
         * list is null or empty, counts as empty even if later layouts hold data.
         */
        public final boolean isEmptyResponse(List<BaseDetailResponse.LayoutData> layoutData) {
            return ListUtils3.isNullOrEmpty(layoutData) || ListUtils3.isNullOrEmpty(layoutData.get(0).getDataList());
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {

        }

        @Override
        public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
            // Progress handling is delegated to ServerRequestHelper with this callback.
            return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
        }
    }
}
