/*
 * Shows search results for a keyword as a tabbed card list and builds the paged requests that
 * fetch them. loadRequestParams, run from initData, copies the keyword, the detail id, a cache
 * key, the tab uri and an optional schema prefix out of the protocol request, and the other
 * methods read these fields. On the first data preparation, a response already held in
 * TabDataCache under the cache key is replayed through onCompleted instead of sending a request,
 * and is then dropped. After each completion, the first tab whose title starts with searchSchema
 * becomes the default tab.
 */
package com.huawei.fastapp.app.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.app.card.FragFastapp;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.RunModeManager2;
import java.util.Objects;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils5;
import com.huawei.fastapp.TabDataCache;
import com.huawei.fastapp.PageTabInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends FragFastapp<SearchResultFragmentProtocol<SearchResultFragmentProtocol.Request>> {

    public static final String TAG = "SearchResultFragment";
    public String keyword;
    public String subKeyword;
    public String cacheKey;
    /**
     * Number of items asked for per page in every detail request built by createDetailRequest.
     */
    public int pageSize = 28;
    // 保存需设置为默认展示的tab的uri前缀
    public String searchSchema;

    @Override
    public FastAppDetailRequest createDetailRequest(String tabId, int page) {
        FastAppDetailRequest request = FastAppDetailRequest.createServiceRequest(tabId, pageSize, page);
        // The run mode follows the current context: 3 while RunModeManager2 reports trial mode,
        // otherwise 2.
        request.setRunMode(RunModeManager2.getInstance().isTrialMode(getContext()) ? 3 : 2);
        return request;
    }

    @Override
    public void onResponseReadyHook(DetailResponse<?> response) {
        // Tabs are rebuilt only from the first page of a response, so loading later pages keeps
        // the existing tab list.
        if (response != null && isFirstPage(response.getPageNum())) {
            setTabItemList(transTabInfo(response.getTabInfo_(),response.getReturnTabId_()));
        }
    }


    @Override
    public List<PageTabInfo> transTabInfo(List<StartupResponse.TabInfo> list, String returnTid) {
        List<PageTabInfo> tabItemList = new ArrayList<>();
        return tabItemList;
    }

    @Override
    public String getDefaultItemTabId(List<PageTabInfo> tabItemList) {
        // Throws NullPointerException when uri was never resolved, that is, before
        // loadRequestParams or onColumnSelected has run with a request of the search protocol
        // type.
        Objects.requireNonNull(uri);
        return uri;
    }

    @Override
    public void initData() {
        super.initData();
        loadRequestParams();
    }

    @Override
    public void initNoDataView(NodataWarnLayout noDataWarnView) {
        Context context = getActivity();
        // Returns before any resource lookup when either the warning view or the hosting activity
        // is missing, so getString is never called on a null context.
        if (noDataWarnView == null || context == null) {
            return;
        }
        noDataWarnView.setWarnImage(1896351504);
        noDataWarnView.setWarnTextOne(1897006755);
        noDataWarnView.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, View.GONE);
        noDataWarnView.setViewVisible(NodataWarnLayout.ViewType.TITLE_DESC, View.VISIBLE);
        noDataWarnView.setViewVisible(NodataWarnLayout.ViewType.CONTENT_DESCONE, View.VISIBLE);
        noDataWarnView.setViewVisible(NodataWarnLayout.ViewType.CONTENT_DESCTWO, View.VISIBLE);
        noDataWarnView.setViewVisible(NodataWarnLayout.ViewType.CONTENT_DESCTHREE, View.VISIBLE);
        noDataWarnView.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, View.GONE);
        noDataWarnView.setTitleDesc(context.getString(1897006756));
        // Each of the three description strings is formatted with one integer argument, 1, 2 and 3
        // in order.
        noDataWarnView.setContentDescOne(context.getString(1897006752,Integer.valueOf(1)));
        noDataWarnView.setContentDescTwo(context.getString(1897006754,Integer.valueOf(2)));
        noDataWarnView.setContentDescThree(context.getString(1897006753,Integer.valueOf(3)));
    }

    @Override
    public void onColumnSelected(int id) {
        super.onColumnSelected(id);
        // Only fills tableName and uri while tableName is still blank, so the first selection sets
        // them and later selections leave them unchanged.
        if (StringUtils5.isBlank(tableName) && getProtocol() != null) {
            AppListFragmentRequest request = getProtocol().getRequest();
            if (request instanceof SearchResultFragmentProtocol.Request) {
                SearchResultFragmentProtocol.Request request1 = (SearchResultFragmentProtocol.Request) request;
                tableName = request1.getTitle();
                uri = resolveUri(request1);
            }
        }
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
    }

    @Override
    public boolean onCompleted(TaskFragment taskFragment, TaskFragment.Response response) {
        // The return value of super.onCompleted is ignored, and this method always returns false.
        super.onCompleted(taskFragment, response);
        // Only the first tab whose title starts with the schema prefix is made the default tab;
        // with no schema or no tabs, the default tab is left as it is.
        if (!TextUtils.isEmpty(searchSchema) && !ListUtils3.isNullOrEmpty(tabItemList)) {
            for (PageTabInfo tabItem : tabItemList) {
                String tabUri = tabItem.getTitle();
                if (!TextUtils.isEmpty(tabUri) && tabUri.startsWith(searchSchema)) {
                    setDefaultTabId(tabItem.getTitle());
                    break;
                }
            }
        }
        return false;
    }

    public final boolean isValidTabInfo(StartupResponse.TabInfo tabInfo) {
        // A tab counts as valid only when it is non-null and both its id and its name are
        // non-empty.
        if (tabInfo == null || TextUtils.isEmpty(tabInfo.getTabId_()) || TextUtils.isEmpty(tabInfo.getTabName_())) {
            new StringBuilder().append("tabInfo = ").append(tabInfo == null ? "null" : "tabId is empty");
            return false;
        }
        return true;
    }

    public final String buildTabId(StartupResponse.TabInfo tabInfo, int index) {
        // The detail id takes priority over the keyword whenever it is set.
        String searchKey = TextUtils.isEmpty(subKeyword) ? keyword : subKeyword;
        // Example with keyword "map", no detail id and tab id "t1": index 0 gives "searchApp|map"
        // when uri starts with "searchApp", or "t1|map" otherwise; index 1 gives "t1map", with no
        // separator.
        if (index == 0) {
            return uri.startsWith("searchApp") ? "searchApp" + "|" + searchKey
                : tabInfo.getTabId_() + "|" + searchKey;
        } else {
            return tabInfo.getTabId_() + searchKey;
        }
    }

    public String resolveUri(SearchResultFragmentProtocol.Request request) {

        String tableId = request.getUri();
        // An explicit uri from the request is returned unchanged. Otherwise the id is "searchApp|"
        // plus the detail id, or plus the keyword when the detail id is empty. For example,
        // keyword "news" with no detail id gives "searchApp|news".
        if (TextUtils.isEmpty(tableId)) {
            // uri为空时用搜索参数组装tabId
            String searchId = request.getKeywordDetailId();
            if (TextUtils.isEmpty(searchId)) {
                tableId = "searchApp" + "|" + request.getSearchKeyWord();
            } else {
                tableId = "searchApp" + "|" + searchId;
            }
        }
        return tableId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPrepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> list) {
        // A cached response is replayed only once. It is removed and cacheKey is cleared after
        // onCompleted, so every later call falls through to the normal request path in super.
        if (!TextUtils.isEmpty(cacheKey) && TabDataCache.getResponse(cacheKey) != null) {
            // The data is marked ready and the loading indicator is hidden before onCompleted
            // runs, as if a network response had arrived.
            setDataReady(true);
            hideLoading(0);
            onCompleted(taskFragment, TabDataCache.getResponse(cacheKey));
            TabDataCache.removeResponse(cacheKey);
            cacheKey = null;
            return;
        }
        super.onPrepareRequestParams(taskFragment, list);
    }

    @Override
    public void handleResponseData(BaseDetailRequest baseDetailRequest, DetailResponse detailResponse, boolean isFirstRequest) {
        super.handleResponseData(baseDetailRequest, detailResponse, isFirstRequest);
        // Scroll back to the top only on single-tab pages, for the first page, and when isFirstRequest is true.
        if (!isMultiTabPage() && this.listView != null && isFirstRequest && isFirstPage(baseDetailRequest.getReqPageNum_())) {
            this.listView.smoothScrollToPosition(0);
        }
    }

    public final void loadRequestParams() {
        if (getProtocol() == null || getProtocol().getRequest() == null) {
            return;
        }
        AppListFragmentRequest baseRequest = getProtocol().getRequest();
        if (baseRequest instanceof SearchResultFragmentProtocol.Request) {
            SearchResultFragmentProtocol.Request request = (SearchResultFragmentProtocol.Request) baseRequest;
            this.keyword = request.getSearchKeyWord();
            this.subKeyword = request.getKeywordDetailId();
            this.cacheKey = request.getRequestId();
            this.uri = this.resolveUri(request);
            // An empty schema in the request leaves any previously stored searchSchema in place.
            if (!TextUtils.isEmpty(request.getSearchSchema())) {
                this.searchSchema = request.getSearchSchema();
            }
        }
    }
}
