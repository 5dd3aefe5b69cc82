/*
 * Shows hot words, the hot word ranking and search history as a card list fetched through the
 * search list base class. initData reads the request flag and uri from the protocol,
 * onPrepareRequestParams skips the request when the flag is off, and createDetailRequest builds
 * each server call. Taps on the three card kinds are reported and submitted as searches to the
 * hosting activity. transTabInfo turns server tab info into a tab list only when at least two
 * valid tabs remain, and the fragment shows no empty view, keeps its data cache and has no top
 * loading control.
 */
package com.huawei.fastapp.app.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.HotWordRequestConfig;
import com.huawei.fastapp.SearchListFragment;
import com.huawei.fastapp.SoftKeyboardListener;
import com.huawei.fastapp.StringUtils5;
import com.huawei.fastapp.TabDataCache;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordRankCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.view.NormalSearchView;
import com.huawei.hmf.annotation.FragmentDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示热词、热词榜和历史搜索记录的Fragment
 */
@FragmentDefine(alias = "HotWord", protocol = HotWordRequestConfig.class)
public class HotWordFragment extends SearchListFragment<HotWordFragmentProtocol> {

    public static final String TAG49 = "HotWordFragment";

    public NormalSearchView.SearchActionListener searchListener;

    /**
     * Defaults to true, but initData replaces it with the protocol flag, which itself defaults to
     * false, so a protocol request must set it for hot words to be fetched.
     */
    public boolean needRequestHotWord = true;

    /**
     * Passed to createServiceRequest as its second argument for every detail request.
     */
    public int serviceType = AppStoreType.getDefaultServiceType();

    /**
     * 上报搜索BI
     *
     * @param keyword            搜索词
     * @param fromSuggestionWord 是否是通过搜索建议词进行搜索
     */
    private void reportSearchBi(final String keyword, boolean fromSuggestionWord) {
        SearchBIManager manager = BiFactory.instantiate(SearchBIManager.class);
        // Suggestion words are reported as 1 and history keywords as 2, together with the fixed
        // value 4.
        int fromSuggestion = fromSuggestionWord ? 1 : 2;
        manager.reportSearch(getContext(), fromSuggestion, 4, keyword);
    }

    @Override
    public FastAppDetailRequest createDetailRequest(String url, int loadMode) {
        FastAppDetailRequest tabRequest = FastAppDetailRequest.createServiceRequest(url, serviceType, loadMode);
        tabRequest.setCacheID(tabRequest.getCacheID());
        // Requests are not blocked when the protocol is not agreed. Run mode is 3 when
        // the app runs in trial mode, otherwise 2.
        tabRequest.setBlockIfProtocolNotAgreed(false);
        tabRequest.setRunMode(RunModeManager2.getInstance().isTrialMode(getContext()) ? 3 : 2);
        return tabRequest;
    }

    @Override
    public LoadingControler getLoadingControl() {
        //搜索顶部加载不需要
        return null;
    }

    /**
     * Without a protocol, or with a request of another type, the flag keeps its default of true
     * and uri stays as the base class left it.
     */
    @Override
    public void initData() {
        super.initData();
        AppListFragmentProtocol protocol = getProtocol();
        AppListFragmentRequest request = null;
        if (protocol == null) {
            request = null;
        } else {
            request = (AppListFragmentRequest) protocol.getRequest();
        }
        if (request instanceof HotWordFragmentProtocol.Request) {
            HotWordFragmentProtocol.Request hotWordRequest = (HotWordFragmentProtocol.Request) request;
            this.needRequestHotWord = hotWordRequest.isNeedRequestHotWord();
            this.uri = hotWordRequest.getUri();
        }
    }

    /**
     * 不展示无数据视图
     */
    @Override
    public void initNoDataView(ViewGroup group) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NormalSearchView.SearchActionListener) {
            this.searchListener = (NormalSearchView.SearchActionListener) activity;
        }
    }

    /**
     * Click type 7 is dispatched by bean type: hot word and ranking cards submit their selected
     * name, history cards their selected keyword, each with its selected detail id, and only
     * history taps are reported as not coming from suggestions. An empty word, a missing activity
     * listener or any other bean submits nothing; other click types go to super.
     */
    @Override
    public void onClick(int v, AbsCard theCard) {
        new StringBuilder().append("onClick:").append(v).append(",theCard.getBean:").append(theCard.getBean());
        if (v == 7) {
            if (theCard.getBean() instanceof HotWordCardBean) {
                CardBean cardBean = theCard.getBean();
                if (cardBean instanceof HotWordCardBean) {
                    HotWordCardBean hotWordCardBean = (HotWordCardBean) cardBean;
                    String name = hotWordCardBean.getSelectedName();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    if (searchListener != null) {
                        reportSearchBi(name, true);
                        searchListener.onSearchSubmitted(name, hotWordCardBean.getSelectedDetailId(), false);
                    }
                }
            } else if (theCard.getBean() instanceof HotWordRankCardBean) {
                CardBean cardBean = theCard.getBean();
                if (cardBean instanceof HotWordRankCardBean) {
                    HotWordRankCardBean hotWordRankCardBean = (HotWordRankCardBean) cardBean;
                    String name = hotWordRankCardBean.getSelectedName();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    if (searchListener != null) {
                        reportSearchBi(name, true);
                        searchListener.onSearchSubmitted(name, hotWordRankCardBean.getSelectedDetailId(), false);
                    }
                }
            } else if (theCard.getBean() instanceof HistorySearchCardBean) {
                CardBean cardBean = theCard.getBean();
                if (cardBean instanceof HistorySearchCardBean) {
                    HistorySearchCardBean historySearchCardBean = (HistorySearchCardBean) cardBean;
                    String keyword = historySearchCardBean.getSelectedKeyword();
                    if (TextUtils.isEmpty(keyword)) {
                        return;
                    }
                    if (searchListener != null) {
                        reportSearchBi(keyword, false);
                        searchListener.onSearchSubmitted(keyword, historySearchCardBean.getSelectedDetailId(), false);
                    }
                }
            }
        } else {
            super.onClick(v, theCard);
        }

    }

    /**
     * tableName为空时，从请求中补全表名和uri
     */
    @Override
    public void onColumnSelected(int tableName) {
        super.onColumnSelected(tableName);
        // Only the field this.tableName is checked, after super has run; the int argument is only
        // handed to super.
        if (StringUtils5.isEmpty(this.tableName) && getProtocol() != null) {
            AppListFragmentRequest request = getProtocol().getRequest();
            if (request instanceof HotWordFragmentProtocol.Request) {
                HotWordFragmentProtocol.Request hotWordRequest = (HotWordFragmentProtocol.Request) request;
                this.tableName = hotWordRequest.getTitle();
                this.uri = hotWordRequest.getUri();
            }
        }
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local rootView is the view super returns. The list gets no overscroll effect, and
        // the soft keyboard listener watches its layout changes.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (listView != null) {
            mState = new SoftKeyboardListener(listView, this);
            listView.addOnLayoutChangeListener(mState);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps after detaching submit no search.
        searchListener = null;
    }

    /**
     * Replaces the base retry: shows loading on the list when it exists, restarts from page 1 and
     * runs the request again.
     */
    @Override
    public void onLoadingRetry() {
        if (listView != null) {
            listView.beginLoading();
        }
        this.nextPageNum = 1;
        excute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 不需要请求热词时直接结束加载
     *
     * @param task     TaskFragment
     * @param taskList 请求数据列表
     */
    @Override
    public void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> taskList) {
        // Returning before super adds no request bean to taskList, so marking data ready and
        // hiding loading here ends the loading state without any reply.
        if (!needRequestHotWord) {
            setDataReady(true);
            hideLoading(0);
            return;
        }
        super.onPrepareRequestParams(task, taskList);
    }

    /**
     * 不移除数据缓存
     */
    @Override
    public void onRemoveDataCache() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 仅在拖动该列表时收起软键盘
        if (RecyclerView.SCROLL_STATE_DRAGGING == newState && recyclerView.getId() == 1896481104) {
            UiMetricsHelper.hideSoftInput(recyclerView.getContext(), recyclerView);
        }
    }

    public int getTabCount() {
        return getTabItemListSize();
    }

    /**
     * RecyclerView throws IllegalStateException when notified while it computes a layout or
     * scrolls; such a refresh is dropped.
     */
    public void notifyCardAdapter() {
        if (cardListAdapter != null) {
            try {
                cardListAdapter.notifyDataSetChanged();
            } catch (IllegalStateException exp) {
                // 忽略刷新时的异常
            }
        }
    }

    public void clearUriCache() {
        // Drops the response cached under the current uri.
        TabDataCache.removeResponse(uri);
    }

    /**
     * 转化TabInfo数据
     *
     * @param tabInfoList Tab信息列表
     * @param uri         Tab来源
     * @return List<PageTabInfo>
     */
    @Override
    public List<PageTabInfo> transTabInfo(List<StartupResponse.TabInfo> tabInfoList, String uri) {
        // A null list or fewer than two entries give an empty list.
        List<PageTabInfo> tabItems = new ArrayList<>();
        if (!ListUtils3.isNullOrEmpty(tabInfoList) && tabInfoList.size() > 1) {
            tabItems = new ArrayList<>();
            for (int index = 0; index < tabInfoList.size(); index++) {
                StartupResponse.TabInfo tabInfo = tabInfoList.get(index);
                // Entries that are null or lack an id or name are skipped, but index still counts
                // them, so the first kept tab may not be at index 0 and then none takes this.uri
                // as its title.
                if (tabInfo == null || TextUtils.isEmpty(tabInfo.getTabId_()) || TextUtils.isEmpty(tabInfo.getTabName_())) {
                    new StringBuilder().append("tabInfo = ")
                            .append(tabInfo == null ? "null"
                            : TextUtils.isEmpty(tabInfo.getTabId_()) ? "tabId is empty" : "tabName is empty.");
                    continue;
                }
                PageTabInfo tabItem = new PageTabInfo();
                // 第一个Tab使用当前页面的uri作为tabId
                if (index == 0) {
                    tabItem.setTitle(this.uri);
                } else {
                    tabItem.setTitle(tabInfo.getTabId_());
                }
                // Page type is the id's hash plus the position, e.g. ids "a" and "b" at 0 and 1
                // give "a".hashCode() and "b".hashCode() + 1, which keeps equal ids at different
                // positions apart.
                tabItem.setPageType(tabInfo.getTabId_().hashCode() + index);
                tabItem.setCount(tabInfo.getMarginTop_());
                tabItem.setSummary(tabInfo.getTabName_());
                tabItem.setLabel(tabInfo.getCurrentTag_());
                tabItem.setHint(tabInfo.getStatKey_());
                tabItem.setOffset(tabInfo.getStyle_());
                // The heading uses the uri argument, while the first tab's title uses this
                // fragment's uri field.
                tabItem.setHeading(uri);
                tabItem.setPageCategory(pageLevel);
                tabItems.add(tabItem);
            }
            // 至少存在两个Tab时才返回Tab列表
            if (tabItems.size() <= 1) {
                tabItems = new ArrayList<>();
            }
        }
        return tabItems;
    }
}
