/*
 * Shows a list of quick-app cards, turns card clicks and local-card actions into app launches,
 * navigation and click reports, and reports how long the page stayed visible. createAdapter makes
 * a QuickCardListAdapter2, and initListViewAdapter registers this fragment on it as event and data
 * listener; the lifecycle callbacks forward pause, resume, stop, destroy, configuration and
 * visibility changes to that adapter. The singleFragment flag is shared state: request data can
 * only turn it on, while column selection and setDrawInWindow set it either way. The loading
 * controller survives through its class name in the arguments bundle, which getLoadingControl uses
 * to rebuild it reflectively.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.card.widget.customwidget.card.samplecard.CustomWidgetSampleCard;
import com.huawei.fastapp.app.card.widget.localrecordcard.LocalCardBean;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.activity.MineActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

public class QuickCardListFragment<T extends AppListFragmentProtocol>
        extends BaseListFragment<T>
        implements IAppListFragmentListener, LocalCardListener, BottomEventListener {
    /**
     * Argument key under which setLoadingControl saves the controller's class name;
     * getLoadingControl reads it back.
     */
    public static final String LOADING_CTL_NAME_KEY = "LOADING_CTL_NAME";

    public static final String TAG = "QuickCardListFragment";

    public static final String SELECTED_TAB_POSITION_KEY = "seleted_tab_postion";

    /**
     * Shared by the click paths and onActivityResult, which asks it to open a card after request
     * 2001 returns RESULT_OK.
     */
    public final CardJumpHelper cardActionHandler = new CardJumpHelper(this);

    /**
     * True when the page is shown as a single fragment; initData, initProviderFromResponse, column
     * selection and setDrawInWindow all change it.
     */
    public boolean singleFragment = false;

    public boolean useDefaultLoading = false;

    /**
     * Created lazily by getExposureHelper.
     */
    public ExposureMonitor exposureHelper;

    /**
     * Tab response that initProviderFromResponse turns into the card data provider; a cached
     * response for this uri replaces it there.
     */
    public TaskFragment.Response response;

    /**
     * Builds the ordered stay-time report map. The "time" entry is the current time minus
     * stayTime: if stayTime lies 5000 ms in the past, it is "5000".
     */
    private LinkedHashMap<String, String> getAnalyticInfo() {
        LinkedHashMap<String, String> analyticInfo = new LinkedHashMap<>();
        analyticInfo.put("pagename", tableName);
        analyticInfo.put("pageid", uri);
        analyticInfo.put("third_id", IChannel.getThirdId());
        analyticInfo.put("service_type", String.valueOf(ServiceTypeResolver.getServiceType2(getActivity())));
        analyticInfo.put("time", String.valueOf(System.currentTimeMillis() - stayTime));
        return analyticInfo;
    }

    @Override
    public CardListAdapter createAdapter(Context context, CardDataProvider cardDataProvider) {
        return new QuickCardListAdapter2(context, cardDataProvider);
    }

    /**
     * Uses the velocity as a vertical scroll distance and ignores the direction; nothing happens
     * before listView exists.
     */
    @Override
    public void onEdgeReached(String direction, int velocityX) {
        if (listView != null) {
            listView.smoothScrollBy(0, velocityX);
        }
    }

    /**
     * Dispatches on the local card's jump type. Type 9 opens MineActivity and reports a "more"
     * click, and type 1 opens the card's quick app and reports the click. Type 3 does the same as
     * type 1 unless launching is restricted and the package is not installed. Any other type does
     * nothing.
     */
    @Override
    public void onLocalCardAction(LocalCardBean cardBean, String positionD) {
        int jumpType = cardBean.getType();
        if (9 == jumpType) {
            Intent intent = new Intent(getActivity(), MineActivity.class);
            ActivityNavigator.startFragmentActivity(this, intent);
            // Type 9 has no real card bean, so a blank BaseCardBean carries the built location
            // string as its detail id for the click report.
            BaseCardBean baseCardBean = new BaseCardBean();
            baseCardBean.setDetailId_(ExposureReporter.buildAgLocationUrl("automore|normalcard|" + positionD,
                    "quickapp.firstpagetab", positionD, "automore|normalcard|" + positionD));
            CardReportData cardReportData = new CardReportData.Builder(baseCardBean).build();

            BiReporter.getInstance().reportCardClick(getContext(), cardReportData, positionD);
            BiReporter.getInstance().reportClickEvent(getContext(), "more");
        } else if (1 == jumpType) {
            // A card without a package is skipped entirely: no launch and no report.
            if (!TextUtils.isEmpty(cardBean.getPackage_())) {
                if (cardBean.isH5FastApp()) {
                    OpenAppUtils.openH5FastApp(getContext(), cardBean, false);
                } else {
                    OpenAppUtils.openFastApp(getContext(), cardBean, false, jumpType);
                }

                // The report uses a new LocalCardBean built from the card plus a location string
                // made from its detail id, the position and its app id.
                LocalCardBean cardBeanCopy =
                        new LocalCardBean(cardBean, ExposureReporter.buildAgLocationUrl(cardBean.getDetailId_(),
                                "quickapp.firstpagetab", positionD, cardBean.getAppid_()));
                CardReportData cardReportData = new CardReportData.Builder(cardBeanCopy).build();
                BiReporter.getInstance().reportCardClick(getContext(), cardReportData, positionD);
            }
        } else if (3 == jumpType) {
            if (!TextUtils.isEmpty(cardBean.getPackage_())) {
                // When all apps are restricted and this package is not installed locally, the user
                // is sent to a confirmation page instead, and no launch or report happens.
                if (RestrictionsManager.getInstance().isRestrictAll()
                        && FastAppDBManager.getInstance(getContext()).getInstalledAppByPkg(
                        cardBean.getPackage_()) == null) {
                    cardActionHandler.jumpToConfirmPage(cardBean);
                    return;
                }
                if (cardBean.isH5FastApp()) {
                    OpenAppUtils.openH5FastApp(getContext(), cardBean, false);
                } else {
                    OpenAppUtils.openFastApp(getContext(), cardBean, false, jumpType);
                }

                LocalCardBean cardBeanCopy =
                        new LocalCardBean(cardBean, ExposureReporter.buildAgLocationUrl(cardBean.getDetailId_(),
                                "quickapp.firstpagetab", positionD, cardBean.getAppid_()));
                CardReportData cardReportData = new CardReportData.Builder(cardBeanCopy).build();
                BiReporter.getInstance().reportCardClick(getContext(), cardReportData, positionD);
            }
        }
    }

    /**
     * Returns null when there is no protocol or no request.
     */
    public String getAId() {
        AppListFragmentProtocol protocol = getProtocol();
        if (protocol != null && protocol.getRequest() != null) {
            return protocol.getRequest().getAId();
        }

        return null;
    }

    /**
     * Picks the stay-time event key. On the homepage, secondary tabs map to 360201, third-level
     * tabs to 360301 and other tabs to 360101; every other page level uses 360301.
     */
    public final String getAnalyticKey() {
        String key;
        if ("homepage".equals(pageLevel)) {
            if (isSecondaryTabPage()) {
                key = "360201";
            } else if (isThirdTabPage()) {
                key = "360301";
            } else {
                key = "360101";
            }
        } else {
            key = "360301";
        }
        return key;
    }

    /**
     * Rebuilds the controller from the class name saved by setLoadingControl, using its
     * no-argument constructor. A missing bundle or name, a failed load or instantiation, or a
     * class that is not a LoadingControler all fall back to a new FastLoadingController.
     */
    @Override
    public LoadingControler getLoadingControl() {
        LoadingControler ret = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String instanceStr = bundle.getString(LOADING_CTL_NAME_KEY);
            if (instanceStr != null) {
                try {
                    Class<?> clazz = Class.forName(instanceStr);
                    Object instance = clazz.newInstance();
                    if (instance instanceof LoadingControler) {
                        ret = (LoadingControler) instance;
                    } else {
                        AppLogger.warn(TAG, "instance " + instanceStr + "cannot cast " +
                                " LoadingControler");
                    }

                } catch (java.lang.InstantiationException e) {
                    AppLogger.error(TAG, "instance " + instanceStr + " error", e);
                } catch (IllegalAccessException e) {
                    AppLogger.error(TAG, "instance " + instanceStr + " error", e);
                } catch (ClassNotFoundException e) {
                    AppLogger.error(TAG, "instance " + instanceStr + " error", e);
                }
            }
        }
        if (ret == null) {
            return new FastLoadingController(useDefaultLoading);
        } else {
            return ret;
        }
    }

    @Override
    public void initData() {
        // The base setup runs first. The request's single-fragment flag is adopted only while the
        // field is still false, so an earlier true is never cleared here. The live data is pushed
        // only when the result is true.
        super.initData();
        AppListFragmentProtocol protocol = getProtocol();
        if (protocol != null && protocol.getRequest() != null && !singleFragment) {
            singleFragment = protocol.getRequest().isSingleFragment();
            if (singleFragment) {
                mutableLiveData.setValue(singleFragment);
            }
        }
    }

    @Override
    public void initListViewAdapter() {
        super.initListViewAdapter();
        // Only the quick-card adapter receives this fragment as its event and data listener.
        if (cardListAdapter instanceof QuickCardListAdapter2) {
            ((QuickCardListAdapter2) cardListAdapter).setEventListener(this);
            ((QuickCardListAdapter2) cardListAdapter).setDataListener(this);
        }
    }

    public ExposureMonitor getExposureHelper() {
        // Built on the first call with whatever listView is at that moment, then reused on every
        // later call.
        if (exposureHelper == null) {
            exposureHelper = new ExposureMonitor(listView);
        }
        return exposureHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info(TAG, "onActivityResult requestCode=" + requestCode);
        // Request 1001 needs nothing beyond the log line. For 2001, the card is opened only on
        // RESULT_OK; any other request is ignored.
        if (requestCode == 1001) {
            return;
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                cardActionHandler.openBeanCard(getContext());
            }
        }
    }

    @Override
    public void onClick(int eventType, AbsCard card) {
        // Only event types 0, 9, 100 and 101 are handled; for example, 5 returns immediately.
        if (!isSupportedClickType(eventType)) {
            return;
        }
        BaseCardBean baseCard = null;
        CardBean cardBean = null;

        // Sample cards supply their current bean and leave cardBean null, so the distribution-bean
        // check below applies only to other cards.
        if (card instanceof CustomWidgetSampleCard) {
            CustomWidgetSampleCard sampleCard = (CustomWidgetSampleCard) card;
            baseCard = sampleCard.getCurrentBean();
        } else {
            cardBean = card.getBean();
            if (cardBean instanceof BaseCardBean) {
                baseCard = (BaseCardBean) cardBean;
            }
        }

        // A distribution card with neither a detail id nor intent info is dropped before any
        // report or exposure.
        if (cardBean instanceof BaseDistCardBean) {
            BaseDistCardBean distBean = (BaseDistCardBean) cardBean;
            if (distBean.getDetailId_() == null && distBean.getIntentInfo_() == null) {
                return;
            }
        }

        if (baseCard == null) {
            return;
        }

        // Reporting and jumping need a detail id, but a card without one is still exposed below.
        // Event 101 takes the button-jump path; every other accepted type takes the card-jump
        // path.
        if (baseCard.getDetailId_() != null) {
            FastLogUtils.iF(TAG, "reportCardClick eventType:" + eventType
                    + " jumpType :" + baseCard.getJumpType());
            cardActionHandler.reportCardClick(getContext(), eventType, baseCard);
            if (eventType == 101) {
                cardActionHandler.jumpByButtonClick(baseCard);

            } else {
                cardActionHandler.jumpByCardClick(baseCard, eventType, card);

            }
        }
        ExposureMonitor.exposeCard(baseCard);
    }

    @Override
    public void onColumnSelected(int position) {
        super.onColumnSelected(position);
        // Selecting a column marks the page as single; deselecting clears the flag again.
        singleFragment = true;
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();

        singleFragment = false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cardListAdapter instanceof LifecycleCallbacks2) {
            ((LifecycleCallbacks2) cardListAdapter).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardListAdapter instanceof QuickCardListAdapter2) {
            ((QuickCardListAdapter2) cardListAdapter).onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the title and search-icon sizes and drops the no-data view before the base
        // teardown runs.
        titleHeight = 0;
        searchIconWidth = 0;
        noDataView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cardListAdapter instanceof QuickCardListAdapter2) {
            ((QuickCardListAdapter2) cardListAdapter).onPause();
        }
    }

    @Override
    public void onReportPauseAnalytic() {
        // Skips the report when stayTime is zero or less; otherwise the report runs on the shared
        // executor, off the calling thread.
        if (stayTime <= 0) {
            return;
        }

        new StringBuilder().append("getAnalyticKey: ").append(getAnalyticKey())
                .append(", getAnalyticInfo: ").append(getAnalyticInfo().toString());
        ExecutorHolder.getExecutor().execute(this::reportPauseAnalytic);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cardListAdapter instanceof QuickCardListAdapter2) {
            ((QuickCardListAdapter2) cardListAdapter).onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cardListAdapter instanceof QuickCardListAdapter2) {
            ((QuickCardListAdapter2) cardListAdapter).onStop();
        }
    }

    public boolean isSupportedClickType(int eventType) {
        return eventType == 0
                || 9 == eventType
                || 101 == eventType
                || 100 == eventType;
    }

    /**
     * Runs on the executor, so the "time" value inside getAnalyticInfo is measured when this runs,
     * not when the pause was seen.
     */
    public final void reportPauseAnalytic() {
        // 上报页面停留时长
        BiReporter2.report(getContext(), BiHelper.getBiConfig(), getAnalyticKey(),
                getAnalyticInfo());
    }

    /**
     * Writes the same singleFragment flag that column selection and the request flag control.
     */
    public void setDrawInWindow(boolean singleFragment) {
        this.singleFragment = singleFragment;
    }

    @Override
    public void setLoadingControl(LoadingControler loadingCtl) {
        // A null controller is ignored. Otherwise its class name is saved in the arguments so
        // getLoadingControl can recreate it, which needs a no-argument constructor it can access.
        if (loadingCtl != null) {
            this.loadingCtl = loadingCtl;
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putString(LOADING_CTL_NAME_KEY, loadingCtl.getClass().getName());
            }
        }
    }

    @Override
    public void setResponse(TaskFragment.Response response) {
        this.response = response;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (cardListAdapter instanceof QuickCardListAdapter2) {
            ((QuickCardListAdapter2) cardListAdapter).onUserVisibleHint(visible);
        }
    }

    // 初始化Card数据提供者
    public void initProviderFromResponse() {
        // Does nothing without a protocol and request. The request can only turn singleFragment
        // on, as in initData.
        AppListFragmentProtocol protocol = getProtocol();
        if (protocol == null || protocol.getRequest() == null) {
            return;
        }
        if (!singleFragment) {
            singleFragment = protocol.getRequest().isSingleFragment();
        }
        // A cached response for this uri replaces the stored one. The provider is built only when
        // a response exists and no provider is set yet, and the cache entry is removed at that
        // point.
        TaskFragment.Response cachedResponse = TabDataCache.getResponse(uri);
        if (cachedResponse != null) {
            response = cachedResponse;
        }

        if (response != null && provider == null) {
            new StringBuilder().append("provider == null ").append(tableName);
            TabDataCache.removeResponse(uri);
            BaseDetailResponse detailResponse = ActivityUtils.castTo(response.responseObj, DetailResponse.class,
                    true);
            // Title, return tab, analytics id and tab list are taken from the detail response
            // before any page data is built.
            titleName = detailResponse.getName_();
            returnTabId = detailResponse.getReturnTabId_();
            analyticId = detailResponse.getStatKey_();
            setTabItemList(getTabItemList(detailResponse));

            setDataLayoutVisiable(true);

            BaseDetailRequest request = ActivityUtils.castTo(response.request, BaseDetailRequest.class, true);
            // Tags the response with the page number that was requested.
            detailResponse.setPageNum(request.getReqPageNum_());

            // Multi-tab pages add default page data before initPageData runs.
            if (isMultiTabPage()) {
                addDefaultPageData(request, detailResponse);
            }

            initPageData(detailResponse);
            // The new provider is filled by dataProviderCreator, then stored on the fragment and,
            // when a cache provider exists, also stored under this fragmentId.
            CardDataProvider provider = createProvider(ApplicationWrapper.getInstance()
                    .getContext());
            dataProviderCreator.createProvider(provider, request, detailResponse, true);

            this.provider = provider;
            if (cacheProvider != null) {
                cacheProvider.setProvider(fragmentId, provider);
            }
        }
    }
}
