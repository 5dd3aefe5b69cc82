/*
 * Shows hot-word and search-history cards for a search host activity and turns a card click into a
 * keyword selection, a search report and a result display. initData reads the protocol request to
 * set whether the hot-word request runs, which uri the fragment uses and its service type, and
 * onPrepareRequestParams skips the request when it is off. onCreateView registers a
 * SoftKeyboardListener on the list and arms requestSuccess, so onLayoutChange calls
 * caclutExpose(0) once, unless a drag disarms it first. onAttach and onDetach bind and release the
 * SearchHost reference that click handling and reporting depend on.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportData;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportHelper;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.SoftKeyboardListener;
import com.huawei.fastapp.TabDataCache;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchHost;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.app.bi.SearchBIManager;
import com.huawei.fastapp.app.card.FragFastapp;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.SearchCardListAdapter;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hmf.annotation.FragmentDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * hotWord fragment
 *
 */
@FragmentDefine(protocol = HotWordFragmentProtocol.class, alias = "HotWord")
public class HotWordFragment extends FragFastapp<HotWordFragmentProtocol> implements View.OnLayoutChangeListener {
    private static final String TAG = "HotWordFragment";
    /**
     * Set only when the attaching activity implements SearchHost and cleared in onDetach, so it is
     * null outside attachment and every use checks it first.
     */
    private SearchHost searchListener;

    /**
     * One-shot flag: armed when the list view is created and cleared by the first qualifying
     * layout change or by a drag, so caclutExpose(0) runs at most once per created view.
     */
    private boolean requestSuccess;
    private SoftKeyboardListener layoutChangeListener;

    private HotWordFragmentProtocol hotWordProtocol;
    /**
     * Defaults to true but is overwritten in initData whenever the protocol carries a request,
     * whose own default is false.
     */
    private boolean needRequestHotWord = true;
    /**
     * Replaced in initData by the activity's runtime ID; used for detail requests and the tab
     * click report.
     */
    private int serviceType = AppStoreType.getDefaultServiceType();

    /**
     * Callers must have checked searchListener for null, since it is dereferenced here; stores the
     * search source on the host and reports it with the host's search info and the fixed value 4.
     */
    private void reportSearch(boolean isHotWord) {
        SearchBIManager manager = BiFactory.instantiate(SearchBIManager.class);
        // 1: hot word, 2: search history
        int type;
        if (isHotWord) {
            type = 1;
        } else {
            type = 2;
        }
        searchListener.setSearchSource(type);
        manager.reportSearch(getContext(), type, 4, searchListener.getSearchInfo());
    }

    @Override
    public FastAppDetailRequest createDetailRequest(String pkgName, int styleType) {
        // Builds the detail request for the service type resolved in initData rather than the
        // field's default.
        FastAppDetailRequest request =
            FastAppDetailRequest.createServiceRequest(pkgName, serviceType, styleType);
        request.setCacheID(request.getCacheID());
        request.setBlockIfProtocolNotAgreed(false);
        return request;
    }

    /**
     * Get the SearchCardListAdapter
     */
    @Override
    public CardListAdapter createAdapter(Context context, CardDataProvider dataProvider) {
        return new SearchCardListAdapter(context, dataProvider);
    }

    @Override
    public TabListPagerAdapter createTabListPagerAdapter() {
        // The pager gets a fresh Request whose isNeedRequestHotWord is false unless set.
        return new SearchTabPagerAdapter(getActivity(),
            getChildFragmentManager(), this.tabItemList, new HotWordFragmentProtocol.Request());
    }

    public int getTabCount() {
        return getTabItemListSize();
    }

    @Override
    public LoadingControler getLoadingControl() {
        // No loading controller is supplied; callers of this method receive null.
        return null;
    }

    public void refreshList() {
        // Calls before the adapter exists are a no-op.
        if (null == cardListAdapter) {
            return;
        }
        try {
            // RecyclerView throws IllegalStateException when notified during layout or scrolling;
            // that case is logged and the refresh dropped.
            cardListAdapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "ignore");
        }
    }


    /**
     * Init the data need when the fragment create
     */
    @Override
    public void initData() {
        super.initData();

        // The protocol may be absent; then the defaults for needRequestHotWord and uri stay.
        hotWordProtocol = getProtocol();
        HotWordFragmentProtocol.Request request =
            hotWordProtocol == null ? null : (HotWordFragmentProtocol.Request) hotWordProtocol.getRequest();
        if (null != request) {
            needRequestHotWord = request.isNeedRequestHotWord();
            this.uri = request.getUri();
        }
        // Runs even without a request, so the service type always follows the hosting activity.
        serviceType = RuntimeState.getID(getActivity());
    }

    /**
     * 无数据是显示的界面（不需要）
     */
    @Override
    public void initNoDataView(ViewGroup viewGroup) {
    }

    /**
     * Clear the cache
     */
    public void clearCache() {
        // Drops the cached response stored under the current uri, so the next load cannot reuse
        // it.
        TabDataCache.removeResponse(uri);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Click handling and search reporting work only for hosts implementing SearchHost.
        if (activity instanceof SearchHost) {
            this.searchListener = ((SearchHost) activity);
        }
    }

    @Override
    public void onClick(int i, AbsCard theCard) {
        Logger2.debug(TAG, "onClick:" + i + ",theCard.getBean:" + theCard.getBean());
        // The host hears about every click, including those of other types that go to the parent
        // class.
        if (searchListener != null) {
            searchListener.onCardClick();
        }
        // Only click type 7 is handled here: a hot-word bean searches its selected name as source
        // 1, a history bean its keyword as source 2; an empty keyword or missing host stops before
        // any report.
        if (i == 7) {
            if (theCard.getBean() instanceof HotWordCardBean) {
                HotWordCardBean hotbean = (HotWordCardBean) theCard.getBean();
                if (TextUtils.isEmpty(hotbean.getSelectedName())) {
                    Logger2.error(TAG, "key word is empty.");
                    return;
                }
                if (searchListener == null) {
                    return;
                }
                searchListener.onKeywordSelected(true, hotbean.getSelectedName());
                reportSearch(true);
                searchListener.showResult(hotbean.getSelectedName(), 0, true, true);
            } else if (theCard.getBean() instanceof HistorySearchCardBean) {
                HistorySearchCardBean historybean = (HistorySearchCardBean) theCard.getBean();
                if (TextUtils.isEmpty(historybean.getSelectedKeyword())) {
                    Logger2.error(TAG, "key word is empty.");
                    return;
                }
                if (searchListener == null) {
                    return;
                }
                searchListener.onKeywordSelected(false, historybean.getSelectedKeyword());
                reportSearch(false);
                searchListener.showResult(historybean.getSelectedKeyword(), 0, true, true);
            } else {
                Logger2.debug(TAG, "");
            }
        } else {
            super.onClick(i, theCard);
        }
    }


    /**
     * Event callback
     * when the column is selected by the user
     */
    @Override
    public void onColumnSelected(int tableNo) {
        super.onColumnSelected(tableNo);
        // tableName and uri are taken from the protocol request only while tableName is blank, so
        // later selections reuse them.
        if (StringUtils.isBlank(tableName) && getProtocol() != null) {
            HotWordFragmentProtocol.Request request =
                (HotWordFragmentProtocol.Request) getProtocol().getRequest();
            if (request != null) {
                tableName = request.getTitle();
                uri = request.getUri();
            }
        }

        // The report uses the uri as tab id, the table name as tab name, a hidden red dot, and the
        // service type as a string.
        TabClickReportHelper.onTabClickReport(new TabClickReportData.Builder().tabId(uri).tabName(tableName)
            .redStatus(TabClickReportData.RED_STATUS_HIDE).serviceType(String.valueOf(serviceType)).build());
    }

    /**
     * Event callback
     * when the column is no longer selected
     */
    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout config is recomputed after rotation or other configuration changes.
        NodeConfig.getInstance().reLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate------->");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The keyboard listener and the one-shot exposure flag exist only when the base class
        // created a list view.
        if (listView != null) {
            requestSuccess = true;
            layoutChangeListener = new SoftKeyboardListener(listView, this);
            listView.addOnLayoutChangeListener(layoutChangeListener);
        }
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is released first so no click can reach a detached activity; the same
        // listener instance is removed from the list.
        searchListener = null;
        if (listView != null) {
            listView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
        int oldBottom) {
        // Layouts are ignored when there is no keyboard listener or it reports the orientation
        // changed.
        if (layoutChangeListener == null || !layoutChangeListener.isOrientationUnchanged()) {
            return;
        }
        // Clearing the flag before the call keeps caclutExpose(0) from running again on later
        // layouts.
        if (requestSuccess) {
            requestSuccess = false;
            caclutExpose(0);
        }

    }

    @Override
    public void onLoadingRetry() {

        if (listView != null) {
            listView.beginLoading();
        }
        // A retry restarts paging at page 1 before excute reissues the request.
        nextPageNum = 1; // 重试到第一页
        excute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (layoutChangeListener != null) {
            // The keyboard listener is told to ignore the next layout pass that follows the pause.
            layoutChangeListener.setIgnoreNextLayout(true);
        }
    }

    /**
     * Skips the hot word request when it is not needed.
     */
    @Override
    public void onPrepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> baseRequestBeans) {
        // When the hot-word request is off, data is marked ready and no request beans are added,
        // so the base class never prepares the request.
        if (!needRequestHotWord) {
            setDataReady(true);
            return;
        }
        super.onPrepareRequestParams(taskFragment, baseRequestBeans);
    }

    @Override
    public void onRemoveDataCache() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView parent, int scrollState) {
        super.onScrollStateChanged(parent, scrollState);
        // Only a drag on the app list counts: it cancels the pending exposure call and hides the
        // soft keyboard.
        if (RecyclerView.SCROLL_STATE_DRAGGING == scrollState && parent.getId() == R.id.applistview) {
            requestSuccess = false;
            UiMetricsHelper.hideSoftInput(parent.getContext(), parent);
        }

    }

    @Override
    public List<PageTabInfo> transTabInfo(List<StartupResponse.TabInfo> list, String fastAppPkgName) {
        if (CollectionUtils.isEmpty(list)) {
            return new ArrayList();
        }
        // Fewer than two input tabs give an empty list.
        if (list.size() <= 1) {
            return new ArrayList();
        }
        List<PageTabInfo> tabItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            StartupResponse.TabInfo tabInfo = list.get(i);
            // Entries that are null or lack a tab id or name are skipped with a warning naming the
            // first missing part.
            if (tabInfo == null
                || TextUtils.isEmpty(tabInfo.getTabId_())
                || TextUtils.isEmpty(tabInfo.getTabName_())) {
                FastAppLogger
                    .warn(
                        "HotWordFragment",
                        "tabInfo = "
                            + (tabInfo == null ? "null"
                                : TextUtils.isEmpty(tabInfo.getTabId_()) ? "tabId is empty" : "tabName is empty."));
            } else {
                PageTabInfo tabItem = new PageTabInfo();
                // The first input position is titled with this fragment's uri instead of its tab
                // id.
                tabItem.setTitle(i == 0 ? this.uri : tabInfo.getTabId_());
                // Adding the index gives the same tab id different page types at different
                // positions; the int sum wraps on overflow.
                tabItem.setPageType(tabInfo.getTabId_().hashCode() + i);
                tabItem.setCount(tabInfo.getMarginTop_());
                tabItem.setSummary(tabInfo.getTabName_());
                tabItem.setLabel(tabInfo.getCurrentTag_());
                tabItem.setHint(tabInfo.getStatKey_());
                tabItem.setOffset(tabInfo.getStyle_());
                tabItem.setHeading(fastAppPkgName);
                tabItem.setPageCategory(pageLevel);
                tabItems.add(tabItem);
            }
        }
        // Checked again after filtering: three tabs with one invalid keep two, but two tabs with
        // one invalid give an empty list.
        return tabItems.size() <= 1 ? new ArrayList()
            : tabItems;
    }
}
