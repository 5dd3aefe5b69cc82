/*
 * Shows a tab's card list and loads it one page at a time. Detail requests go out through the
 * server agent. Successful responses fill the card data provider. onCompleted stores pages fetched
 * ahead in a PreLoadDataCache and sends live responses to onResponse, which splits into
 * onResponseSucc or errorDeal. nextPageNum, preLoadSecPageState and pageCurrentStatus are shared
 * state: they decide the next page to ask for, whether page 2 is fetched ahead, and when a
 * deferred load may start. Broadcasts, column selection and resume also trigger refreshes, video
 * playback and metric recording.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.distreport.impl.oper.OperReportRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.action.DownloadBroadcastAction;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.PageScrollStatus;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.CarrierInfo;
import com.huawei.appgallery.foundation.card.base.bean.ServiceInfo;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.store.report.TabRequestReport;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.activity.MainTabViewModel;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.PreLoadDataCache;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventDispatcher;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IViewPagerListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.provider.DetailResponsePageContextProcessor;
import com.huawei.appgallery.foundation.ui.framework.fragment.utils.AnalysisReportUtil;
import com.huawei.appgallery.foundation.ui.framework.fragment.utils.CheckRefreshHelper;
import com.huawei.appgallery.foundation.ui.framework.fragment.utils.IMetricInfoListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.utils.MetricRecordHelper;
import com.huawei.appgallery.foundation.ui.framework.listener.FistTabFragment;
import com.huawei.appgallery.foundation.ui.framework.listener.FistTabShowListenter;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.ShareBaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerBaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.TransitionViewModel;
import com.huawei.appgallery.foundation.ui.framework.uikit.transition.ContentAnimatorStatusObserver;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceViewPager;
import com.huawei.appgallery.foundation.ui.framework.widget.NodataWarnLayout;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appgallery.foundation.ui.framework.widget.recyclerview.HeaderViewAdapter;
import com.huawei.appgallery.foundation.ui.view.AgHwViewPager;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appmarket.support.preload.ViewPreloadManager;
import com.huawei.appmarket.support.video.VideoNetChangedEvent;
import com.huawei.fastapp.ActionBarClickListener;
import com.huawei.fastapp.ActionConstants;
import com.huawei.fastapp.AppIdFilter;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.CardActionCallback;
import com.huawei.fastapp.DistCardDataProviderCreator;
import com.huawei.fastapp.CardVideoManager;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.ExposureRefresher;
import com.huawei.fastapp.FirstTabSuccessListener;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.ImagePreloadUtils;
import com.huawei.fastapp.InteractiveRecommTrigger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.MultiWindowState;
import com.huawei.fastapp.NetworkTypes;
import com.huawei.fastapp.PageLevelUtils;
import com.huawei.fastapp.PageNameProvider;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.SearchLauncher;
import com.huawei.fastapp.SilenceService;
import com.huawei.fastapp.StoreCallback;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.TabCache;
import com.huawei.fastapp.StartupDataSession;
import com.huawei.fastapp.TabManager;
import com.huawei.fastapp.SearchEventReporter;
import com.huawei.fastapp.ToastUtils;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AppListFragment<T extends AppListFragmentProtocol> extends BaseListFragment<T>
        implements IAppListFragmentListener,IViewPagerListener, IRefreshListener, IViewPreloadManager, IFragmentStatus,
                        FistTabShowListenter{
    public static final String TAG = "AppListFragment";
    /**
     * Argument key where setLoadingControl stores the controller class name, so getLoadingControl
     * can rebuild the same controller after the fragment is recreated.
     */
    public static final String LOADING_CONTROL_ARG_NAME = "LOADING_CTL_NAME";
    public static final String V_PARAMETER = "&V=";
    public static final String V_FLAG = "&V=90001000";
    public static final String QUESTION_V_FLAG = "?&V=90001000";
    public static final long RELOAD_DELAY = 1000L;
    /**
     * Caps how many next pages onAfterUpdateProvider requests automatically in a row when a page
     * comes back without cards. autoLoadTimes goes back to 0 once a response is accepted.
     */
    private static final int MAX_AUTOLOAD_TIMES = 3;

    /**
     * Item view cache size applied only on pad devices and only when this fragment shows the first
     * tab.
     */
    private static final int DEFAULT_CACHE_SIZE = 2;

    /**
     * onResume reloads or retries only when more than this many milliseconds have passed since
     * lastLoadTime.
     */
    public static final long RELOAD_TIME = 2000L;
    private static final String KEY_CURRENT_REFRESH_TIME = "currentRefreshTime";

    /**
     * Delay in milliseconds before CachedResRunnable replays a stored response through the
     * main-thread handler.
     */
    private static final long RES_ONCOMPLETE_DELAY = 5L;
    private static final int FIRST_PAGE = 1;
    private static final int SECOND_PAGE = 2;

    /**
     * Number of consecutive automatic next-page loads triggered by empty pages. It is compared
     * with MAX_AUTOLOAD_TIMES and reset after an accepted response.
     */
    protected int autoLoadTimes;
    /**
     * Response supplied through setResponse or replaced by the tab data cache in createPageData.
     * It seeds the first data without a request, and initListView may read it for metrics.
     */
    protected TaskFragment.Response response;
    public OnListDataSyncListener onListDataSyncListener = null;
    /**
     * Page that prepareRequestParams asks for next. Refreshes reset it to 1, and
     * onAfterUpdateProvider raises it to one past the highest page received.
     */
    protected int nextPageNum = FIRST_PAGE;
    protected boolean isTabAppListView = false;
    protected boolean isSearchResultFragment = false;

    /**
     * 判断是否需要分静默arp请求(第二页)
     */
    protected boolean isSilence;

    private ViewPreloadManager viewPreloadManager;
    /**
     * Holds responses of pages fetched ahead, keyed by request id. A null entry marks a preload
     * still in flight. A parked "waiting" id marks a real request that must be sent once that
     * preload returns.
     */
    private PreLoadDataCache preLoadCache;
    private BounceViewPager bounceViewPager;
    private VideoNetChangedEvent netChangedEvent;
    private FistTabFragment fistTabFragment;

    /**
     * Set in onCreateView so the style sheet is applied once: in onStart if data is already there,
     * otherwise on the first successful response. Both places clear it.
     */
    private boolean needCssRedner = false;
    protected boolean isServerRequestFailed = false;
    /**
     * Start time of the first tab's first-page request. After a live first-page success it holds
     * the elapsed milliseconds that are reported. errorDeal also stamps it.
     */
    private long requestTime = 0;

    private BroadcastReceiver broadcastReceiver = null;

    private int networkType;
    /**
     * Seconds onProgressUpdate waits for installed-app data before filtering uninstalled packages.
     */
    private static final long WAIT_INSTALLED_DATA_TIMEOUT = 5L;
    private CardActionCallback interactiveListener;
    /**
     * True while this column is selected, or when the request is a single fragment. createPageData
     * publishes the single-fragment case through mutableLiveData.
     */
    private boolean isDrawInWindow = false;
    /**
     * Becomes true once data has been shown. reportLoadImageTime reports image cost only before
     * that.
     */
    private boolean isDateResponsed = false;
    /**
     * Last scroll state from onScrollStateChanged. onScroll forwards it to the video manager.
     */
    private int newstate = 0;
    private boolean isChinaArea = true;
    private FirstTabSuccessListener iFirstTabSuccess;
    /**
     * refreshPage posts true here so a refresh requested from any thread reaches DlRefreshObserver
     * on the main thread, and only while the view lifecycle is active.
     */
    private MutableLiveData<Boolean> dlRefreshLiveData = new MutableLiveData<>(false);

    // 当前刷新时间
    private long currentRefreshTime = 0;

    private ContentAnimatorStatusObserver animatorStatusObserve;

    /**
     * Set by onResume when a refresh is due but the tab is not selected. onColumnSelected performs
     * the refresh and clears it.
     */
    private boolean selectTableNeedRefresh = false;

    /**
     * Set when refreshFirstPage resets the apsid. updateRefreshTime clears it and then refreshes
     * the shared tab success time.
     */
    private boolean currentTableFirstRefresh = false;

    private static final int MSG_ID_DELAY_REFRESH = 1001;

    private static final long REFRESH_DELAY = 100L;

    /**
     * Active window width at the last adapter update in onRefreshNoExposure. The initial -1
     * guarantees that the first call updates.
     */
    private int expandPosition = -1;

    /**
     * Set by judgeRefresh when a long background stay calls for a refresh on an unselected tab.
     * onColumnSelected then performs a forced refresh.
     */
    private boolean selectNeedRefresh = false;

    /**
     * Main-looper handler. It runs the delayed CachedResRunnable replays and the throttled adapter
     * refresh message, whose obj carries the adapter to update.
     */
    private Handler resDelayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_ID_DELAY_REFRESH) {
                Object adapter = msg.obj;
                if (adapter instanceof CardListAdapter) {
                    ((CardListAdapter) adapter).notifyUpdateCurrentPage();
                }
            }
        }
    };

    /**
     * Page context strings keyed by page number. A request for page n sends the entry for page n -
     * 1. savePageContext and startPreloadSecondPage write entries, and each request's response
     * processor receives the same map.
     */
    private Map<Integer, String> pageContextMap = new HashMap<>();

    /**
     * Measures lifecycle and loading steps by name. dealMetricScene and addLayoutEndListener
     * report the result only for the first tab and the next tab.
     */
    protected final MetricRecordHelper metricRecordHelper = new MetricRecordHelper();

    /**
     * State of page 2 as written by this code: 0 not started, 1 request in flight, 2 success, 3
     * failure or no network. loadPageData and loadPageContinue use it to skip a duplicate page-2
     * request or to retry after a failure.
     */
    protected int preLoadSecPageState = 0;
    /**
     * Set when a background first-page load failed with response code 7. onColumnSelected then
     * reloads the tab.
     */
    private boolean preloadTabError = false;
    /**
     * Set by onColumnSelected just before its reload, so loadFirstPage treats that load as a
     * selected one.
     */
    private boolean selectLoadTab = false;
    /**
     * When true, loadFirstPage marks loads of tabs that are neither selected nor visible as load
     * type 1.
     */
    private boolean isSupportColumnChange = false;

    /**
     * Status of this page inside the tab pager adapter. It stays 0 until init sets 1, and
     * changeStatus only ever raises it. Value 2 marks a deferred first page and 6 a deferred
     * page-2 preload; checkAndNextStatus resumes both.
     */
    private int pageCurrentStatus = 0;


    private TabListPagerAdapter tabListPagerAdapter = null;

    /**
     * Makes tryStopVideo call onPlayerDetached at most once until onResume or onColumnSelected
     * clears the flag.
     */
    private boolean haveCallStopVideo = false;
    /**
     * Set while the tab is selected at resume or by a selection without reload, so onPause stops
     * video only for a tab that was showing.
     */
    private boolean everSelectedWhenPause = false;

    private Observer<Boolean> hideTabObserver;

    /**
     * Decides whether page 1 should be fetched again. It applies only in the main activity or
     * search results, and only for a tab configured to refresh. It is then true if the tab is
     * flagged for refresh and selected, or if this fragment loaded before the shared refresh
     * start. Example: load at 1000 with refresh start 1500 gives true. A load time of 0 gives
     * false.
     */
    private boolean checkNeedRefresh() {
        if (!isSupportRefreshPage()) {
            return false;
        }
        int pageIndex = RuntimeState.getID(getActivity());
        if (!CheckRefreshHelper.isTabConfigRefresh(pageIndex)) {
            AppLogger.d(TAG + getHash(), "checkNeedRefresh not config refresh");
            return false;
        }
        if (CheckRefreshHelper.isTabNeedRefresh(pageIndex) && isSelected) {
            AppLogger.d(TAG + getHash(), "checkNeedRefresh isTabNeedRefresh");
            return true;
        }
        AppLogger.i(TAG + getHash(), "checkNeedRefresh currentRefreshTime = " + currentRefreshTime);
        if (currentRefreshTime != 0 && currentRefreshTime < CheckRefreshHelper.getTabStartRefresh()) {
            return true;
        }
        return false;
    }

    /**
     * Runs a task once, on the first global layout of the list, then removes itself. The list is
     * held weakly so a pending listener does not keep the view alive.
     */
    public static class OnListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private static final String TAG = "OnListViewLayoutListener";
        private final WeakReference<PullUpListView> weakReference;
        private Runnable runnable;
        private boolean isMarkRemove;

        public OnListViewLayoutListener(PullUpListView listView, Runnable runnable) {
            this.weakReference = new WeakReference<>(listView);
            this.runnable = runnable;
        }

        @Override
        public void onGlobalLayout() {
            PullUpListView listView = weakReference.get();
            if (listView == null) {
                AppLogger.e(TAG, "onGlobalLayout with null listview.");
                return;
            }
            // Once the flag is set, further layout passes do nothing even if removal has not taken
            // effect yet.
            if (isMarkRemove) {
                AppLogger.d(TAG, "Has marked remove listener.");
                return;
            }
            isMarkRemove = true;
            if (runnable != null) {
                runnable.run();
            }
            // The runnable is dropped after running so its captured fragment state can be
            // released.
            runnable = null;
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * 监听下载状态、卡片移除、提示、页签切换等广播并刷新列表
     */
    public static class AppListReceiver extends SafeBroadcastReceiver {
        private static final String TAG = "AppListReceiver";
        /**
         * Held weakly so a still-registered receiver does not keep a destroyed fragment alive.
         * refreshOnReceiveMsg drops the intent when the reference is cleared.
         */
        private final WeakReference<AppListFragment> receiverRef;

        public AppListReceiver(AppListFragment fragment) {
            this.receiverRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // Handling touches views and the provider, so a broadcast received off the main thread
            // is reposted to the main looper. The weak reference is read only when the posted task
            // runs.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                AppLogger.e(TAG, "onReceiveMsg, not run on main thread.");
                new Handler(Looper.getMainLooper()).post(() -> refreshOnReceiveMsg(receiverRef.get(), intent));
                return;
            }
            refreshOnReceiveMsg(receiverRef.get(), intent);
        }

        public void refreshOnReceiveMsg(AppListFragment fragment, Intent intent) {
            if (fragment == null || intent == null) {
                AppLogger.e(TAG, "onReceiveMsg, fragment or intent null.");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                AppLogger.e(TAG, "onReceiveMsg, fragment or action null.");
                return;
            }

            // Download status: first removes cards whose package was uninstalled, then refreshes
            // the list and the download buttons.
            if (DownloadBroadcastAction.getDownloadStatusAction().equals(action)) {
                removeByUninstalledPkg(fragment, intent);
                refreshByDld(fragment);
            } else if ("com.huawei.appmarket.video.refresh.action".equals(action)) {
                refreshVideo(fragment);
            } else if ("cardlist_show_toast_action".equals(action)) {
                String tips = intent.getStringExtra("toast_tips");
                // A tip is shown only when it is non-empty and this tab is both selected and
                // resumed. Background tabs only log it, and any earlier toast is cancelled first.
                if (TextUtils.isEmpty(tips) || !(fragment.isSelected && fragment.isOnResumed)) {
                    AppLogger.i(TAG, "onReceive, tips: " + tips + ", isSelected = "
                            + fragment.isSelected + ", isOnResumed = " + fragment.isOnResumed);
                } else {
                    ToastUtils.cancel();
                    ToastUtils.makeText(tips, 0).show();
                }
            } else if (ActionConstants.Broadcast.REMOVE_CARD.equals(action)) {
                removeFromProvider(fragment, intent);
                refreshByDld(fragment);
            } else if (ActionConstants.Broadcast.SWITCH_TAB.equals(action)) {
                // Switch-tab broadcasts select the sub tab whose title equals the extra. A missing
                // extra is ignored.
                String tab = intent.getStringExtra("TAB_ID_ACTION_PARAM");
                if (tab != null) {
                    fragment.switchSubTab(tab);
                }
            }
        }

        /**
         * A card qualifies for removal only if all of these hold: its ctype is 0, 17, 20 or 21;
         * its install filter is not "0" (null counts as filtering); its package equals the
         * uninstalled one; and the status service says it is no longer installed. Example: ctype
         * 17, filter null, equal packages, not installed gives true. Filter "0" gives false.
         * uninstallPkg must be non-null because equals is called on it.
         */
        private boolean checkUninstallFilterCondition(String needInstallFilter,
                                                      String uninstallPkg, String childPkg, int cType) {
            if ((0 == cType) || (17 == cType) || (20 == cType) || (21 == cType)) {
                if (!"0".equals(needInstallFilter) && uninstallPkg.equals(childPkg)) {
                    if (!InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(childPkg)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * For cards whose isFa() is true, the package comes from the carrier of the first service
         * info. It is null when that entry or its carrier is absent. Other cards keep the package
         * passed in.
         */
        private String getCarrierPkgName(BaseDistCardBean innerCard, String packageName) {
            if (innerCard.isFa()) {
                ServiceInfo serviceInfo = (ServiceInfo) innerCard.getServiceInfos().get(0);
                if (serviceInfo == null) {
                    AppLogger.e(TAG, "getPackageNameInV1Data, serviceInfos(0) is null");
                    return null;
                }
                CarrierInfo carrierInfo = serviceInfo.getCarrierInfo();
                if (carrierInfo == null) {
                    return null;
                }
                packageName = carrierInfo.getPackageName();
            }
            return packageName;
        }

        /**
         * Posts a list refresh through dlRefreshLiveData, then calls refreshDlButton, which is
         * empty in this class.
         */
        private void refreshByDld(AppListFragment fragment) {
            fragment.refreshPage();
            fragment.refreshDlButton();
        }

        /**
         * 根据广播中的已卸载包名，删除频道中的相同包名的卡片。
         *
         * @param fragment 当前列表fragment
         * @param intent   包含卸载包名的广播
         */
        private void removeByUninstalledPkg(AppListFragment<?> fragment, Intent intent) {
            // Nothing happens unless the provider opts into uninstall filtering and the intent
            // carries a non-empty action_uninstall package.
            if (fragment.provider == null || !fragment.provider.isNeedUninstalledFilter()) {
                return;
            }
            if (!intent.hasExtra("action_uninstall")) {
                return;
            }
            String uninstallPkg = intent.getStringExtra("action_uninstall");
            if (TextUtils.isEmpty(uninstallPkg)) {
                AppLogger.e(TAG, "uninstallPkg is empty.");
                return;
            }

            List<CardChunk> dataItems = fragment.provider.getDataItems();
            if (ListUtils2.isEmpty(dataItems)) {
                AppLogger.e(TAG, "dataItems is empty.");
                return;
            }

            // Chunks are walked from the end. Only chunks with uninstalled filter 1 and a
            // non-empty data source are examined, and cards are removed through the iterator of
            // each chunk's data source list.
            ListIterator<CardChunk> listIterator = dataItems.listIterator(dataItems.size());
            while (listIterator.hasPrevious()) {
                CardChunk cardChunk = listIterator.previous();
                if (1 != cardChunk.getUninstalledFilter()) {
                    continue;
                }
                List<CardBean> cardBeanArrayList = cardChunk.getDataSource();
                if (ListUtils2.isEmpty(cardBeanArrayList)) {
                    continue;
                }
                Iterator<CardBean> iterator = cardBeanArrayList.iterator();
                while (iterator.hasNext()) {
                    CardBean cardBean = iterator.next();
                    String packageName = cardBean.getPackage_();
                    String needInstallFilter = null;
                    int cType = 0;
                    if (cardBean instanceof BaseDistCardBean) {
                        BaseDistCardBean innerCard = (BaseDistCardBean)cardBean;
                        needInstallFilter = innerCard.getNeedInstallFilter_();
                        cType = innerCard.getCtype_();
                        packageName = getCarrierPkgName(innerCard, packageName);
                    }

                    // 检测Card中的子元素，如果Child中要去除的pkg存在，则去除。
                    if (!"0".equals(needInstallFilter) && (cardBean instanceof BaseCardBean)) {
                        removeChildByUninstalledPkg(uninstallPkg, (BaseCardBean) cardBean);
                    }

                    // Children in the horizontal list are pruned first. The card itself is then
                    // removed if its own package meets the same condition.
                    if (checkUninstallFilterCondition(needInstallFilter, uninstallPkg, packageName, cType)) {
                        AppLogger.i(TAG, "Uninstall to remove card: " + cardBean.getLayoutName());
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Applies the uninstall test to each child of a card's horizontal list. Non-BaseCardBean
         * entries are skipped. A plain BaseCardBean child has a null filter and ctype 0, so it
         * qualifies whenever its package matches and is not installed.
         */
        private void removeChildByUninstalledPkg(@NonNull String uninstallPkg, BaseCardBean cardBean) {
            List horizontalList = cardBean.getHorizontalList();
            if (ListUtils2.isEmpty(horizontalList)) {
                return;
            }
            Iterator iterator = horizontalList.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (!(object instanceof BaseCardBean)) {
                    continue;
                }
                BaseCardBean childBean = (BaseCardBean) object;
                String packageName = childBean.getPackage_();
                String needInstallFilter = null;
                int cType = 0;
                if (childBean instanceof BaseDistCardBean) {
                    BaseDistCardBean innerCard = (BaseDistCardBean)childBean;
                    needInstallFilter = innerCard.getNeedInstallFilter_();
                    cType = innerCard.getCtype_();
                    packageName = getCarrierPkgName(innerCard, packageName);
                }
                if (checkUninstallFilterCondition(needInstallFilter, uninstallPkg, packageName, cType)) {
                    iterator.remove();
                    AppLogger.i(TAG, "removeChildByUninstalledPkg, card: " + childBean.getLayoutName());
                }
            }
        }

        /**
         * Tries to remove a whole card by close_card_id first. If the provider removes nothing, it
         * looks up the chunk for close_layout_id, which must parse as a long. It then deletes the
         * last child in the first card's horizontal list whose id equals the card id.
         */
        private void removeFromProvider(AppListFragment fragment, Intent intent) {
            String cardId = intent.getStringExtra("close_card_id");
            if (fragment.provider.remove(cardId) != null) {
                return;
            }
            String layoutId = intent.getStringExtra("close_layout_id");
            if (TextUtils.isEmpty(layoutId)) {
                AppLogger.i(TAG, "removeFromProvider layoutId is empty");
                return;
            }
            CardChunk cardChunk = fragment.provider.getCardChunkByID(Long.parseLong(layoutId));
            if (cardChunk == null) {
                AppLogger.i(TAG, "removeFromProvider cardChunk is null");
                return;
            }
            List<CardBean> dataSource = cardChunk.getDataSource();
            if (ListUtils2.isEmpty(dataSource)) {
                AppLogger.i(TAG, "removeFromProvider dataSource is empty");
                return;
            }
            CardBean cardBean = dataSource.get(0);
            if (!(cardBean instanceof BaseCardBean)) {
                return;
            }
            BaseCardBean parentCard = (BaseCardBean) cardBean;
            List horizontalList = parentCard.getHorizontalList();
            if (horizontalList == null) {
                AppLogger.i(TAG, "removeFromProvider list is null");
                return;
            }
            // Searching from the end and breaking after the first match removes at most one child
            // per broadcast.
            ListIterator iterator = horizontalList.listIterator(horizontalList.size());
            while (iterator.hasPrevious()) {
                Object object = iterator.previous();
                if (!(object instanceof BaseCardBean)) {
                    continue;
                }
                BaseCardBean childCardBean = (BaseCardBean) object;
                if (Objects.equals(cardId, childCardBean.getId())) {
                    horizontalList.remove(childCardBean);
                    AppLogger.i(TAG, "removeFromProvider packageName: " + childCardBean.getPackage_());
                    break;
                }
            }
        }

        /**
         * Players refresh only for a visible (visibility 0), selected, single-tab page, so hidden
         * tabs do not restart video.
         */
        public void refreshVideo(AppListFragment fragment) {
            if (fragment.getVisibility() == 0 && fragment.isSelected
                    && !fragment.isMultiTabPage()) {
                CardVideoManager.getInstance().refreshPlayers(fragment.listView);
            }
        }
    }

    /**
     * Replays a stored response through onResponse as if it had just arrived. The weak reference
     * drops the replay once the fragment is gone, and a null response is ignored.
     */
    public static class CachedResRunnable implements Runnable {
        private static final String TAG = "CachedResRunnable";
        private WeakReference<AppListFragment> fragmentRef;
        private TaskFragment.Response response;

        public CachedResRunnable(AppListFragment fragment, TaskFragment.Response response) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.response = response;
        }

        @Override
        public void run() {
            if (null == fragmentRef || null == response) {
                return;
            }
            AppListFragment fragment = fragmentRef.get();
            if (null != fragment) {
                AppLogger.i(TAG, "CachedResRunnable onResponse");
                fragment.onResponse(response);
            }
        }

    }

    private boolean needAutoLoadNextPage() {
        return autoLoadTimes < MAX_AUTOLOAD_TIMES;
    }

    @Override
    public void onAttach(Activity activity) {
        // isSilence is fetched through the main-thread executor rather than inline. It later
        // blocks page-2 preloads.
        boolean isLoseContext = metricRecordHelper.startRecord("onAttach");
        AsyncTasks.MAIN_THREAD
                .execute(() -> isSilence = InterfaceBusManager.callMethod(SilenceService.class).isSilence());
        super.onAttach(activity);
        // Each listener interface the host activity implements is picked up; all of them are
        // optional.
        if (activity instanceof ActionBarClickListener) {
            setImmerseListener((ActionBarClickListener) activity);
        }
        if (activity instanceof CardActionCallback) {
            setInteractiveListener((CardActionCallback) activity);
        }
        if (activity instanceof FistTabFragment) {
            setFistTabShowListenter((FistTabFragment) activity);
        }
        if (activity instanceof FirstTabSuccessListener) {
            iFirstTabSuccess = (FirstTabSuccessListener) activity;
        }
        metricRecordHelper.ignoreNextStep(isLoseContext).endRecord("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 手动记录时间
        boolean isLoseContext = metricRecordHelper.startRecord("onCreate");

        // Every instance starts at page 1 with no recorded failure. A provider restored from
        // cacheProvider can move nextPageNum forward below.
        nextPageNum = FIRST_PAGE;
        isServerRequestFailed = false;
        preLoadCache = new PreLoadDataCache();

        // The provider is reused from the per-fragment cache when one exists. A provider marked
        // fromCache is emptied. Otherwise its data is shown at once, the next page moves past
        // MaxPage, and page 2 is preloaded when MaxPage is 1. Example: MaxPage 1 preloads page 2
        // and sets nextPageNum 2. MaxPage 3 sets nextPageNum 4.
        if (null != cacheProvider) {
            provider = cacheProvider.getProvider(fragmentId);
        }
        if (null == provider) {
            provider = createProvider(getActivity().getApplicationContext());
        } else {
            if (provider.fromCache) {
                provider.clear();
                provider.notifyDataChanged();
            } else {
                if (!isMultiTabPage()) {
                    int maxPage = provider.getArg().getInt("MaxPage");
                    if (tabListPagerAdapter != null) {
                        tabListPagerAdapter.notifyObserverCheckStatus();
                    }
                    changeStatus(5);
                    if (isFirstPage(maxPage)) {
                        AppLogger.d(TAG + getHash(), "onCreate, preLoadSecondPage");
                        preLoadSecondPage(provider.isHasMore());
                    }
                    nextPageNum = maxPage + 1;
                } else {
                    AppLogger.d(TAG + getHash(), "onCreate, isMultiTabPage, uri = " + uri);
                }
                setDataReady(true);
                restoreDataFromProvider();
            }
            AppLogger.i(TAG + getHash(),
                    "OnCreate, restore CardDataProvider success from cache, nextPageNum:" + nextPageNum);
        }

        // A page with sub tabs counts as ready even without list data of its own.
        if (hasSubTab()) {
            setDataReady(true);
            AppLogger.d(TAG + getHash(), "onCreate, hasSubTab, dataReady, uri = " + uri);
        }

        super.onCreate(savedInstanceState);
        metricRecordHelper.ignoreNextStep(isLoseContext).endRecord("onCreate");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates a fixed menu resource into the options menu.
        menuInflater.inflate(1896742915, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 手动记录时间
        boolean isLoseContext = metricRecordHelper.startRecord("onCreateView");
        // Restores the refresh stamp saved by onSaveInstanceState, so checkNeedRefresh still
        // compares correctly after recreation.
        if (savedInstanceState != null) {
            currentRefreshTime = savedInstanceState.getLong(KEY_CURRENT_REFRESH_TIME, 0L);
        }
        // Node layout is recomputed, including for the activity's column system, before the base
        // class builds the view.
        NodeConfig.getInstance().reLayout();
        NodeConfig.getInstance().reLayoutForColumnSystem(getActivity());
        super.onCreateView(inflater, container, savedInstanceState);

        onCreateViewInit();
        renderLoadingView();
        renderFootView();

        if (null != netChangedEvent) {
            netChangedEvent.attachListView(listView);
        }

        // Data that is already there counts as responded, and a selected single-tab page can start
        // video at once.
        if (isDataReady()) {
            isDateResponsed = true;
            if(isSelected && !isMultiTabPage()) {
                CardVideoManager.getInstance().postPlayDelayed(listView);
            }
        }
        setImmerScrollTop(style);
        needCssRedner = true;

        initNetworkType();

        onInitTitle();

        isChinaArea = HomeCountryUtils.isChinaArea();
        registeRecommObserver();
        forceScrollonSwtich();
        if (cardListAdapter != null) {
            cardListAdapter.setRefreshListener(this);
            cardListAdapter.setViewPreloadManager(this);
        }

        metricRecordCreateViewInit(isLoseContext);
        // The observer is bound to the view lifecycle, so refreshes posted after onDestroyView are
        // not delivered to a dead list.
        dlRefreshLiveData.observe(getViewLifecycleOwner(), new DlRefreshObserver());
        // Tells the host that the first tab is showing once its view exists.
        if (isFirstTab() && fistTabFragment != null) {
            fistTabFragment.isFistTabShowing(this);
        }
        return rootView;
    }

    /**
     * Without data it shows loading, disables pager bounce until onResponse enables it again, and
     * retries if the last request failed. With data, a simple page with zero lines and no more
     * pages shows the no-data view without a footer. lastLoadTime is stamped so onResume can
     * measure staleness.
     */
    public void onCreateViewInit() {
        if (!isDataReady()) {
            showLoading(inflater);
            if (bounceViewPager != null) {
                bounceViewPager.setBounceEnable(false);
            }
            // 在请求详情过程中有错误产生, 数据错误按钮点击重新装载数据
            if (isServerRequestFailed) {
                onLoadingMore();
            }
        } else {
            boolean needInitNodataView = isSimpleDataPage() && provider.calculateLine() == 0 && !provider.isHasMore();
            if (needInitNodataView) {
                initNoDataViewStub();
                setViewVisibility(noDataView, View.VISIBLE);

                // 隐藏footView
                if (null != listView) {
                    listView.setNeedFootView(false);
                }
            }
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // CSS is applied here only if data arrived before the view; otherwise onResponseSucc
        // applies it.
        if (isDataReady() && needCssRedner) {
            applyCSS();
            needCssRedner = false;
        }
    }

    @Override
    public void onResume() {
        boolean isLoseContext = metricRecordHelper.startRecord("onResume");
        super.onResume();
        // The list is registered with AppIdFilter only while the fragment is visible. onPause and
        // onColumnUnselected unregister it.
        if (listView != null && isFragmentVisible()) {
            AppIdFilter.getInstance().addListView(listView);
            AppLogger.i(AppListFragment.TAG + getHash(), "onResume registerListView to AppIdFilter success");
        } else {
            AppLogger.i(AppListFragment.TAG + getHash(), "onResume registerListView to AppIdFilter failed");
        }
        if (getActivity() != null) {
            CardVideoManager.getInstance().observeStateChanges(getActivity());
        }
        if (isSelected && !isMultiTabPage()) {
            CardVideoManager.getInstance().refreshPlayers(listView);
        }
        // A due refresh runs now for the selected tab. Otherwise it is left to onColumnSelected
        // through selectTableNeedRefresh.
        boolean isNeedRefresh = false;
        if (!isMultiTabPage()) {
            isNeedRefresh = checkNeedRefresh();
            if (isNeedRefresh) {
                if (isSelected) {
                    refreshFirstPage();
                } else {
                    selectTableNeedRefresh = true;
                }
            }
        }

        // Runs only after a first load and when more than RELOAD_TIME has passed. If the page is
        // still loading with no data, it retries. Otherwise it refreshes only when judgeRefresh
        // allows. Example: loaded at 10000 and resumed at 12500 gives 2500 > 2000, so the check
        // runs.
        if (lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime > RELOAD_TIME) {
            lastLoadTime = System.currentTimeMillis();

            boolean notWork = !isDataReady() && null != loadingCtl && loadingCtl.isShowing();
            if (notWork) {
                AppLogger.i(TAG + getHash(), "onResume again , will retryConnect()");
                retryConnect();
            } else if (judgeRefresh()) {
                doRefresh(true);
            }
        }

        metricRecordHelper.ignoreNextStep(isLoseContext).endRecord("onResume");
        // Re-arms the stop guard so the next pause or unselect can stop video again. A selected
        // tab is marked so onPause stops its video.
        haveCallStopVideo = false;
        if (isSelected) {
            everSelectedWhenPause = true;
        }
    }

    @Override
    public void onPause() {
        AppLogger.i(TAG + getHash(), "onPause" + isFirstTab() + tableName);
        super.onPause();
        AppLogger.w(TAG, "onPause" + isFirstTab() + " tableName = " + tableName);
        if (listView != null) {
            AppIdFilter.getInstance().removeListView(listView);
        }
        // Only a tab marked as showing stops video on pause. The current player is paused in every
        // case.
        if (everSelectedWhenPause) {
            tryStopVideo();
            everSelectedWhenPause = false;
        }
        CardVideoManager.getInstance().pauseCurrentPlayer();
    }

    /**
     * True only for a selected tab when a long background stay calls for a refresh and the helper
     * agrees for this page. An unselected tab returns false and records selectNeedRefresh, so
     * onColumnSelected does a forced refresh later.
     */
    private boolean judgeRefresh() {
        int pageIndex = RuntimeState.getID(getActivity());
        boolean canRefresh = isBgLongStayRefresh() && CheckRefreshHelper.isNeedRefresh(pageIndex);
        if (canRefresh) {
            if (!isSelected) {
                selectNeedRefresh = true;
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only style 1 pushes titleName into the activity title.
     */
    private void onInitTitle() {
        if (style == 1) {
            getActivity().setTitle(titleName);
        }
    }

    @Override
    public void onDestroyView() {
        // Metric recording is marked finished and cleared, and the pending animator observer is
        // unregistered, before the base class tears down the view.
        metricRecordHelper.setRecordFinish(true).clear();
        AppLogger.i(AppListFragment.TAG + getHash(), "onDestroyView");
        if (animatorStatusObserve != null){
            animatorStatusObserve.clear();
            TransitionViewModel.unregisterObserve(getContext(), this, animatorStatusObserve);
            animatorStatusObserve = null;
        }
        super.onDestroyView();
        // Unregisters under the same conditions registeRecommObserver used to register.
        if(!TextUtils.isEmpty(uri) && interactiveListener != null && isChinaArea) {
            InteractiveRecommTrigger.getInstance().unregisterCallback(uri);
        }
        if(viewPreloadManager != null) {
            viewPreloadManager.clearCache();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the adapter before super.onDestroy keeps later status notifications from
        // reaching it.
        tabListPagerAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onRefreshNoExposure() {
        onRefreshNoExposure(true);
    }

    /**
     * Updates the current adapter page only when the active window width differs from the one
     * stored last time, then stores it. It returns whether an update happened. Example: stored -1,
     * width 1080 updates and stores 1080; a second call at 1080 returns false. With no adapter it
     * returns false and keeps the old width.
     */
    @Override
    public boolean onRefreshNoExposure(boolean needRefreshExposure) {
        int currentWidth = MultiWindowState.getInstance().getActiveWidth();
        if (expandPosition != currentWidth) {
            CardListAdapter adapter = cardListAdapter;
            if (adapter == null) {
                return false;
            }
            adapter.notifyUpdateCurrentPage();
            expandPosition = currentWidth;

            if (needRefreshExposure) {
                ExposureRefresher refresher = new ExposureRefresher(listView);
                refresher.refreshExposure();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onRefreshCurrPage() {
        // A manual refresh of the current page forgets the earlier failure and restarts from page
        // 1.
        isServerRequestFailed = false;
        nextPageNum = FIRST_PAGE;
        super.onRefreshCurrPage();
    }

    private boolean meetPreLoadConditions(int reqPageNum) {
        return provider != null && meetPreLoadConditions(provider.isHasMore(), reqPageNum);
    }

    /**
     * Pages are fetched ahead only on homepage-level single-tab pages with more data, and page 2
     * is never fetched ahead while isSilence is set. Example: homepage, single tab, more data,
     * silence on: page 2 gives false and page 3 gives true.
     */
    private boolean meetPreLoadConditions(boolean hasMore, int reqPageNum) {
        return isNeedPreLoad() && !isMultiTabPage() && hasMore
                && !(isSilence && SECOND_PAGE == reqPageNum);
    }

    /**
     * While a content transition animator runs, the response is handed to an observer registered
     * on the transition view model and nothing renders now. Once a return transition has started,
     * the response is dropped. Otherwise preload responses go to the cache and all others to
     * onResponse. Always returns false.
     */
    @Override
    public boolean onCompleted(TaskFragment fragment, TaskFragment.Response res) {
        if (TransitionViewModel.checkContentAnimatorStatus(getContext(),
                TransitionViewModel.ContentAnimatorStatus.RUNNING)) {
            animatorStatusObserve = new ContentAnimatorStatusObserver(fragment, res);
            TransitionViewModel.registerObserve(getContext(), this, animatorStatusObserve);
            return false;
        }
        if (TransitionViewModel.checkReturnTransitionStarted(getContext())) {
            AppLogger.i(TAG + getHash(), "fragment started finish. no more refresh.");
            return false;
        }
        metricRecordHelper.endRecord("callServerTaskTime")
                .startRecord("onCompleted");
        lastLoadTime = System.currentTimeMillis();
        RequestBean reqBean = res.request;
        ResponseBean resBean = res.responseObj;
        // Responses that are not tab request and response types are only logged.
        if ((reqBean instanceof ITabRequest) && (resBean instanceof ITabResponse)) {
            ITabRequest req = (ITabRequest) reqBean;
            ITabResponse<?> routeRes = (ITabResponse<?>) resBean;
            if (req.isPreLoad()) {
                onHandlePreLoadRes(req, routeRes);
            } else {
                onResponse(res);
            }
        } else {
            AppLogger.w(AppListFragment.TAG + getHash(), "onCompleted, ClassCastException");
        }
        metricRecordHelper.endRecord("onCompleted");
        return false;
    }

    /**
     * Clears the preload flag and records the page number so a later replay is treated as an
     * ordinary page, then caches it under its request id. On success, a real request parked for
     * this id is rebuilt and sent through loadPageData, which can then take the cached data.
     * Without a parked request, the response is replayed only if canRenderToPage allows it. On
     * failure, the error is shown only if a real request was waiting.
     */
    private void onHandlePreLoadRes(ITabRequest req, ITabResponse<?> routeRes) {
        String reqId = req.getRequestId();
        req.setPreLoad(false);
        routeRes.setPageNum(req.getReqPageNum());
        ResponseBean responseBean = (ResponseBean) routeRes;
        preLoadCache.cache(reqId, new TaskFragment.Response((RequestBean) req, responseBean));
        AppLogger.d(TAG + getHash(), "onHandlePreLoadRes, cache preLoad data reqId = " + reqId);
        if (isSucc(routeRes.getResponseCode(), routeRes.getRtnCode())) {
            // A successful page-2 preload sets state 2, so loadPageContinue will not request page
            // 2 again.
            if (SECOND_PAGE == req.getReqPageNum()) {
                preLoadSecPageState = 2;
            }
            if (preLoadCache.isWaittingCurrReq(reqId)) {
                AppLogger.d(TAG + getHash(), "onHandlePreLoadRes, load waitting pagedata.");
                ITabRequest tabReq = createTabRequest(uri, req.getReqPageNum());
                tabReq.setPreLoad(false);
                tabReq.setaId(getAId());
                loadPageData(tabReq, reqId);
            } else if (canRenderToPage()) {
                AppLogger.d(TAG + getHash(), "onHandlePreLoadRes, postDelayed CachedResRunnable.");
                TaskFragment.Response reqRes = preLoadCache.obtain(reqId);
                resDelayHandler.postDelayed(new CachedResRunnable(this, reqRes), RES_ONCOMPLETE_DELAY);
            }
        } else {
            AppLogger.d(TAG + getHash(),
                    tableName + " onHandlePreLoadRes, preLoad failed, responseCode = "
                            + routeRes.getResponseCode());
            if (null != preLoadCache && preLoadCache.isWaittingCurrReq(reqId)
                    && listView != null) {
                listView.setmPullRefreshing(false);
                errorDeal(routeRes.getResponseType(), responseBean);
            }
        }
    }

    /**
     * Returns false here, so finished preloads stay in the cache until the list asks for their
     * page.
     */
    public boolean canRenderToPage() {
        return false;
    }

    /**
     * Merges both failure sources into one code. It returns the transport response code, or 1 when
     * the transport succeeded but the server gave a nonzero rtnCode. Example: responseCode 0 with
     * rtnCode 5 gives 1. responseCode 3 gives 3.
     */
    public int getErrorCode(ResponseBean responseBean) {
        int responseCode = responseBean.getResponseCode();
        if (responseCode == 0 && responseBean.getRtnCode_() != 0) {
            responseCode = 1;
        }
        return responseCode;
    }

    /**
     * The list is hidden only when there is no data to keep showing behind the error.
     */
    public void onHandleLoadingError(ResponseBean responseBean) {
        if (provider == null || provider.calculateLine() == 0) {
            setViewVisibility(listView, View.INVISIBLE);
        }
    }

    /**
     * Used when there is no loading controller: shows a toast (suppressed for pages with sub tabs)
     * and marks the footer load as failed.
     */
    public void onHandlePullRefreshError(ResponseBean responseBean) {
        showRequestErrorToast(getErrorCode(responseBean));
        if (listView != null) {
            listView.loadingFailed();
        }
    }

    /**
     * 数据加载错误时调用，子类可以覆写扩展行为
     */
    public void errorDeal(ResponseBean.ResponseDataType dataType, ResponseBean responseBean) {
        int responseCode = responseBean.getResponseCode();
        AppLogger.e(TAG + getHash(),
                tableName + " errorDeal, rtnType = " + responseBean.getResponseType() + ", responseCode = "
                        + responseCode + ", rtnCode:" + responseBean.getRtnCode_() + ", loadingCtl = "
                        + loadingCtl);
        // A failed page 2 sets state 3 so the next request for it is sent again. Every error also
        // resets the preload cache, dropping pending and waiting entries.
        if (responseBean instanceof ITabResponse
                && SECOND_PAGE == ((ITabResponse) responseBean).getPageNum()) {
            preLoadSecPageState = 3;
        }
        if (null != preLoadCache) {
            preLoadCache.reset();
        }

        // A failure while only updating an already-shown cache entry leaves the page, the failure
        // flag and the error UI untouched.
        if (dataType != ResponseBean.ResponseDataType.UPDATE_CACHE) {
            isServerRequestFailed = true;
            requestTime = System.currentTimeMillis();

            onHandleLoadingError(responseBean);

            // Code 7 on page 1 only sets preloadTabError and returns without error UI.
            // onColumnSelected reloads the tab when it is selected.
            boolean selectPreload = (responseCode == 7)
                    && isFirstPage(((ITabResponse) responseBean).getPageNum());
            if (selectPreload) {
                preloadTabError = true;
                return;
            }

            // With a loading controller, the merged code goes to it; otherwise the pull-refresh
            // error path is used.
            if (null != loadingCtl) {
                loadingCtl.onEvent(getErrorCode(responseBean));
            } else {
                onHandlePullRefreshError(responseBean);
            }
        }
    }

    public void onResponseStart(TaskFragment.Response res) {
        if (listView != null) {
            listView.setmPullRefreshing(false);
        }
    }

    /**
     * Applies a successful tab response in order. It hides loading, handles first-tab timing and
     * page-2 preload, stamps the refresh time, takes the title fields and sub tabs, then fills the
     * provider unless an empty live first page would wipe cached data. Returns true only when the
     * data was accepted and the list updated. The autoload, no-data and empty-error paths return
     * false.
     */
    public boolean onResponseSucc(@NonNull ITabRequest reqBean, @NonNull ITabResponse resBean) {
        AppLogger.d(TAG + getHash(), "onResponseSucc, reqId = " + reqBean.getRequestId());
        // 当第一页缓存到界面时，如果列表正在滚动，则缓存的同步隐藏视图，延迟滚动结束后再调用
        if ((reqBean.getReqPageNum() == FIRST_PAGE)
                && !(PageScrollStatus.getInstance().checkCurrentScrollFinish()) && provider.isEmpty()) {
            AppLogger.d(TAG + getHash(), "delay hide " + titleName);
            // The hidden views are held weakly. The queued task shows them again and hides
            // loading, and hasRun stops a second call from repeating that.
            final List<Reference<View>> hideViews = new ArrayList<>();
            if (listView != null) {
                hideViews.add(new WeakReference<>(listView));
                listView.setVisibility(View.GONE);
            }
            if (listDataLayout != null) {
                hideViews.add(new WeakReference<>(listDataLayout));
                listDataLayout.setVisibility(View.GONE);
            }
            Runnable delayHideTask = new Runnable() {
                boolean hasRun = false;

                @Override
                public void run() {
                    if (hasRun) {
                        return;
                    }
                    for (Reference<View> reference : hideViews) {
                        if (reference.get() != null) {
                            reference.get().setVisibility(View.VISIBLE);
                        }
                    }
                    hasRun = true;
                    hideLoading(0);
                    AppLogger.d(TAG + getHash(), "delay hide finish " + titleName);
                }
            };
            PageScrollStatus.getInstance().addDelayHide(delayHideTask);
        } else {
            hideLoading(0);
        }
        List<PageTabInfo> tabItemLst = getTabItemList(resBean);
        // Only live responses, not cache reads, drive first-tab timing, page-2 preload and the
        // page-completed callback. A live page 2 sets state 2.
        if (resBean.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE) {
            if (reqBean.getReqPageNum() == FIRST_PAGE) {
                if (isFirstTab()) {
                    // requestTime held the start set by loadFirstPage; it now becomes the elapsed
                    // milliseconds that are reported.
                    requestTime = System.currentTimeMillis() - requestTime;
                    TabRequestReport.getInstance().reportFirstTabRequestTime(requestTime);
                    dispatchFirstTabReqSuccess();
                }
                AppLogger.d(TAG + getHash(),
                        "onResponseSucc\uff0c" + tableName + "\uff0chasNextPage\uff1a" + resBean.getHasNextPage()
                                + "\uff0clayoutFrom\uff1a" + resBean.getLayoutFrom() + " tabStyle: " + getTabStyle());
                if (isPreLoadSecondPage(resBean.getLayoutFrom(), tabItemLst)) {
                    preLoadSecondPage(resBean.getHasNextPage() != 0);
                }

                // Called for non-cache first pages here. The condition further down covers only
                // cache-first data read from the cache.
                if (pageStatusListener != null && resBean instanceof DetailResponse) {
                    pageStatusListener.onPageCompleted(getFragmentUri(), (DetailResponse) resBean);
                }
            } else if (SECOND_PAGE == reqBean.getReqPageNum()) {
                preLoadSecPageState = 2;
            }
        }

        // The refresh time is stamped for a live first page, and also for a cache-first request
        // even when its data came from the cache.
        if (reqBean.getReqPageNum() == FIRST_PAGE && (resBean.getResponseType()
            != ResponseBean.ResponseDataType.FROM_CACHE || reqBean.getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE_FIRST)) {
            updateRefreshTime();
        }

        if (pageStatusListener != null && reqBean.getReqPageNum() == FIRST_PAGE && resBean instanceof DetailResponse
            && (resBean.getResponseType() == ResponseBean.ResponseDataType.FROM_CACHE
            && reqBean.getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE_FIRST)) {
            pageStatusListener.onPageCompleted(getFragmentUri(), (DetailResponse) resBean);
        }

        if (reqBean instanceof BaseDetailRequest) {
            BaseDetailRequest request = (BaseDetailRequest) reqBean;
            reportLoadImageTime(request);
        }

        titleName = resBean.getName();
        returnTabId = resBean.getReturnTabId();
        if (!TextUtils.isEmpty(resBean.getStatKey())) {
            analyticId = resBean.getStatKey();
        }

        if (!isNeedHandleResponse(tabItemLst)) {
            AppLogger.d(TAG + getHash(), "onResponseSucc not need handleResponse, uri: " + uri);
            return false;
        }

        initSubTabData(resBean);

        // The empty-error check runs before onBeforeDataChanged, so a bad empty first page leaves
        // the existing provider data untouched.
        boolean hasServerEmptyErr = checkServerEmptyError(reqBean, resBean);
        AppLogger.i(TAG + getHash(),
                "onResponseSucc, hasServerEmptyErr " + hasServerEmptyErr + " res.getResponseType() "
                        + resBean.getResponseType());
        if (!hasServerEmptyErr) {
            // The first flag is true for cached data on a request that was not cache-first; the
            // second flag marks page 1.
            provider.onBeforeDataChanged(
                    resBean.getResponseType() == ResponseBean.ResponseDataType.FROM_CACHE
                            && reqBean.getRequestType() != RequestBean.RequestDataType.REQUEST_CACHE_FIRST,
                    reqBean.getReqPageNum() == FIRST_PAGE);
        }

        if (listView != null) {
            dealMetricScene(reqBean, resBean);
            // Update-cache responses do not switch the list's loading view.
            listView.setEnableChangeLoadingView(
                    resBean.getResponseType() != ResponseBean.ResponseDataType.UPDATE_CACHE);
        }

        if (!hasServerEmptyErr) {
            updateProvider(reqBean, resBean, (listView != null));
            initFirstPageLayout(reqBean, resBean);
        }
        // The page counts as ready even on the empty-error path, which skips the provider update.
        setDataReady(true);

        if (resBean.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE) {
            isServerRequestFailed = false;
            // A live simple page ending with zero lines and no more pages stops here. Only page 1
            // also hides the data layout to show the no-data view.
            if (isSimpleDataPage() && (provider.calculateLine() == 0) && (!provider.isHasMore())) {
                if (isFirstPage(reqBean.getReqPageNum())) {
                    setDataLayoutVisiable(false);
                    AppLogger.d(TAG + getHash(), "show noDataView, uri = " + uri);
                }
                return false;
            }
        }

        // Stores the provider per fragment id so a recreated fragment can restore it in onCreate.
        if (null != cacheProvider) {
            cacheProvider.setProvider(fragmentId, provider);
        }
        // 收到数据时回调
        if (!onAfterUpdateProvider(reqBean, resBean)) {
            return false;
        }
        // Reached only after onAfterUpdateProvider accepted the data, so the autoload count
        // restarts.
        autoLoadTimes = 0;
        if (hasServerEmptyErr) {
            return false;
        }

        onListUpdated((RequestBean) reqBean, (ResponseBean) resBean);
        // The style sheet may arrive with the data, so CSS is applied here once if onStart could
        // not apply it.
        if (needCssRedner) {
            applyCSS();
            needCssRedner = false;
        }
        isDateResponsed = true;
        if (isSelected && !isMultiTabPage()) {
            CardVideoManager.getInstance().postPlayDelayed(listView);
        }
        return true;
    }

    private void reportLoadImageTime(BaseDetailRequest request) {
        // Image load cost is reported once per fragment: only before any data was shown, only for
        // the first tab, and only for page 1.
        if (!isDateResponsed && isFirstTab() && request.getReqPageNum_() == FIRST_PAGE) {
            ComponentRepository.getRepository().lookup("ImageLoader").create(IImageLoader.class).reportCostTime(5);
        }
    }

    @Override
    public boolean isFirstPage(int reqPageNum) {
        return reqPageNum == 1;
    }

    /**
     * Single-tab pages show the data layout, clear the provider on page 1, and let the creator
     * append the cards. When a list exists, page 1 also scrolls to the top. Multi-tab pages drop
     * preload state and add default page data instead. A TabCardDataProvider also keeps page 1's
     * request, response and uri.
     */
    public void updateProvider(ITabRequest reqBean, ITabResponse resBean, boolean hasFooter) {
        if (!this.isMultiTabPage()) {
            setDataLayoutVisiable(true);
            onBeforeCreateProvider(reqBean);
            provider.setPageUri(this.uri);
            dataProviderCreator.createProvider(provider, reqBean, resBean, hasFooter);
            if (hasFooter && isFirstPage(reqBean.getReqPageNum())) {
                if (listView != null) {
                    listView.scrollToTop();
                }
                AppLogger.d(TAG + getHash(), "listView.setSelection(0), uri = " + uri);
            }
        } else {
            preLoadCache.reset();
            addDefaultPageData((RequestBean) reqBean, resBean);
        }

        if (provider instanceof TabCardDataProvider
            && isFirstPage(reqBean.getReqPageNum())) {
            TabCardDataProvider tabProvider = (TabCardDataProvider) provider;
            tabProvider.setPageUri(this.uri);
            tabProvider.setResponse(resBean);
            tabProvider.setRequest((RequestBean)reqBean);
        }
    }

    /**
     * Page 1 replaces the list: the provider is cleared and notified before new cards are added,
     * and nextPageNum restarts at 1.
     */
    public void onBeforeCreateProvider(ITabRequest reqBean) {
        if (isFirstPage(reqBean.getReqPageNum())) {
            nextPageNum = FIRST_PAGE;
            provider.clear();
            provider.notifyDataChanged();
        }
    }

    /**
     * 数据处理（第一次加载）
     */
    public void initFirstPageLayout(ITabRequest reqBean, ITabResponse resBean) {
        // Layout from a successful response is initialised only for the page-1 response.
        if (resBean != null && isFirstPage(resBean.getPageNum())) {
            initLayoutBySuccRes(resBean);
        }
    }

    public void dispatchFirstTabReqSuccess() {
        if(iFirstTabSuccess != null) {
            iFirstTabSuccess.onFirstTabSuccess();
        }
    }

    public void onListUpdated(RequestBean req, ResponseBean res) {
        if (null != onListDataSyncListener) {
            onListDataSyncListener.onListDataSync(res);
        }
    }

    /**
     * @return 返回false，丢弃本次数据
     */
    public boolean onAfterUpdateProvider(ITabRequest reqBean, ITabResponse<?> resBean) {
        if (!this.isMultiTabPage()) {
            nextPageNum = Math.max(reqBean.getReqPageNum() + 1, nextPageNum);
            AppLogger.i(TAG + getHash(), "onAfterUpdateProvider nextPageNum = " + nextPageNum);
            // 当前卡片页的卡片数为0，则自动加载下一页（最多3次），避免用户手动请求；
            if (needAutoLoadNextPage() && provider.isHasMore()
                    && (ListUtils2.isEmpty(resBean.getLayout()) || ListUtils2.isEmpty(resBean.getLayoutData()))) {
                // Returns false so onResponseSucc skips the list update while excute is called for
                // the next page. Example: three empty pages in a row bring autoLoadTimes to 3; a
                // fourth empty page only hides the footer and is accepted.
                autoLoadTimes++;
                excute();
                AppLogger.i(TAG + getHash(), "onAfterUpdateProvider autoLoadTimes = " + autoLoadTimes);
                return false;
            }

            // 当前页没数据，隐藏footView
            if (null != listView && (ListUtils2.isEmpty(resBean.getLayout())
                    || ListUtils2.isEmpty(resBean.getLayoutData()))) {
                listView.hideFooterView();
            }
        }
        return true;
    }

    /**
     * Moves the page status forward only. Nothing changes while the status is 0 (before init) or
     * when the new value is not larger. Example: status 3 changed to 5 becomes 5. Status 5 changed
     * to 4 stays 5 and logs an error.
     */
    private void changeStatus(int status) {
        if (pageCurrentStatus != 0 && status > pageCurrentStatus) {
            AppLogger.i(TAG + getHash(), tableName + " from " + pageCurrentStatus + " to " + status);
            pageCurrentStatus = status;
        } else {
            AppLogger.e(TAG + getHash(), tableName + " failed change status from " + pageCurrentStatus + " to " + status);
        }
    }

    @Override
    public void init(TabListPagerAdapter adapter) {
        tabListPagerAdapter = adapter;
        pageCurrentStatus = 1;
    }


    /**
     * True only for a live first-page response on a single-tab page whose layout or layout data is
     * empty.
     */
    private boolean checkListTabDataEmpty(@NonNull ITabResponse<?> res, @NonNull ITabRequest req) {
        // 多页签卡片页不做此检测
        return !isMultiTabPage()
                && (ResponseBean.ResponseDataType.FROM_CACHE != res.getResponseType())
                && isFirstPage(req.getReqPageNum())
                && (isResponseLayoutEmpty(res));
    }

    private boolean isResponseLayoutEmpty(@NonNull ITabResponse<?> res) {
        return ListUtils2.isEmpty(res.getLayout()) || ListUtils2.isEmpty(res.getLayoutData());
    }

    /**
     * 检测服务端返回错误数据功能
     * <p>
     * 请求第一页时layout或layoutData为空，且当前为缓存请求并已有数据时返回true
     */
    private boolean checkServerEmptyError(ITabRequest reqBean, ITabResponse resBean) {
        if (checkListTabDataEmpty(resBean, reqBean)) {
            AnalysisReportUtil.reportPageControl("2010500501", uri,
                    fragmentId);
            // Every empty live first page is reported. It counts as an error, keeping current
            // data, only for a REQUEST_CACHE request while the provider already has lines.
            if (checkCurrentResponseData((RequestBean) reqBean)) {
                AnalysisReportUtil.reportPageControl("2010500401", uri, fragmentId);
                return true;
            }
        }
        return false;
    }

    /**
     * 检测缓存数据是否存在
     *
     * @return 当前为缓存请求且已有数据
     */
    private boolean checkCurrentResponseData(RequestBean reqBean) {
        return RequestBean.RequestDataType.REQUEST_CACHE == reqBean.getRequestType()
                && provider.calculateLine() > 0;
    }

    /**
     * Called by the task fragment with a progress state. State 20 on a single-tab page with an
     * empty layout is reported and returns 201. State 18 preloads images and, when any layout uses
     * uninstall filtering, waits up to WAIT_INSTALLED_DATA_TIMEOUT seconds for installed-app data
     * on the calling thread; it then returns 0. Other states and a null response go to the base
     * class.
     */
    @Override
    public int onProgressUpdate(TaskFragment fragment, int state, TaskFragment.Response res) {
        if (res == null) {
            return super.onProgressUpdate(fragment, state, res);
        }

        ResponseBean responseBean = res.responseObj;

        if (20 == state) {
            if (res.request instanceof ITabRequest && responseBean instanceof ITabResponse) {
                if (!this.isMultiTabPage()
                        && isResponseLayoutEmpty((ITabResponse) responseBean)) {
                    AnalysisReportUtil.reportPageControl("2010500301", uri,
                            fragmentId);

                    return 201;
                }
            }
        } else if (18 == state) {
            ImagePreloadUtils.preloadForRequest(fragment.getActivity(), res.request, responseBean);
            if (checkUninstallFilterLayout(res)) {
                Task initInstalledResult =
                        InterfaceBusManager.callMethod(IAppDataManage.class).getInitInstalledResult();
                if (initInstalledResult != null && !initInstalledResult.isComplete()) {
                    try {
                        // A timeout or any other failure is only logged, and processing continues
                        // with whatever installed data exists.
                        Tasks.await(initInstalledResult, WAIT_INSTALLED_DATA_TIMEOUT, TimeUnit.SECONDS);
                        AppLogger.i(TAG + getHash(),
                                "getInitInstalledResult, result" + initInstalledResult.getResult());
                    } catch (TimeoutException e) {
                        AppLogger.w(TAG + getHash(), "getInitInstalledResult with timeout exception.");
                    } catch (Exception ignore) {
                        AppLogger.w(TAG + getHash(), "getInitInstalledResult with exception.");
                    }
                }
            }
            return 0;
        }

        return super.onProgressUpdate(fragment, state, res);
    }

    /**
     * True when any non-null layout data entry of a detail response has uninstalled filter 1.
     * Empty or non-detail responses give false.
     */
    private boolean checkUninstallFilterLayout(TaskFragment.Response res) {
        ResponseBean responseBean = res.responseObj;
        if (responseBean instanceof DetailResponse) {
            List<BaseDetailResponse.LayoutData> layoutDataList = ((DetailResponse) responseBean).getLayoutData();
            if (ListUtils2.isEmpty(layoutDataList)) {
                return false;
            }
            for (BaseDetailResponse.LayoutData layoutData : layoutDataList) {
                if (layoutData != null && 1 == layoutData.getUninstalledFilter()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Common entry for live and replayed responses. It stops pull-refresh and copies the request
     * page onto the response. For page 1 it moves the status to 5 on success or 4 on failure and
     * notifies the adapter. It then dispatches to onResponseSucc or errorDeal, and pager bounce is
     * enabled again in every case.
     */
    public void onResponse(TaskFragment.Response res) {
        onResponseStart(res);
        RequestBean reqBean = res.request;
        ResponseBean resBean = res.responseObj;
        if ((reqBean instanceof ITabRequest) && (resBean instanceof ITabResponse)) {
            ITabResponse tabResponse = (ITabResponse) resBean;
            ITabRequest tabRequest = (ITabRequest) reqBean;
            tabResponse.setPageNum(tabRequest.getReqPageNum());
            if (tabRequest.getReqPageNum() == FIRST_PAGE) {
                if (isSucc(resBean.getResponseCode(), resBean.getRtnCode_())) {
                    changeStatus(5);
                } else {
                    changeStatus(4);
                }
                if (tabListPagerAdapter != null) {
                    tabListPagerAdapter.notifyObserverCheckStatus();
                }
            }
            if (isSucc(resBean.getResponseCode(), resBean.getRtnCode_())) {
                onResponseSucc(tabRequest, tabResponse);
            } else {
                errorDeal(resBean.getResponseType(), resBean);
            }
        }
        if (bounceViewPager != null) {
            bounceViewPager.setBounceEnable(true);
        }
    }

    /**
     * Page 2 is fetched ahead unless the layout came from source 1 with more than one tab item.
     * Example: layoutFrom 1 with 3 items gives false; layoutFrom 1 with 1 item gives true;
     * layoutFrom 0 gives true.
     */
    public boolean isPreLoadSecondPage(int layoutFrom, List<PageTabInfo> tabItems) {
        return 1 != layoutFrom || ListUtils2.isEmpty(tabItems) || tabItems.size() <= 1;
    }

    /**
     * Success needs both a zero transport code and a zero server return code.
     */
    public boolean isSucc(int responseCode, int rtnCode) {
        return responseCode == 0 && rtnCode == 0;
    }

    /**
     * 默认预加载第二页，可以按需求设置预加载第几页<br/>
     * {@link #prepareRequestParams(TaskFragment, List)}
     */
    public boolean isNeedPreLoad() {
        return "homepage".equals(pageLevel);
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Stored so onScroll can forward it. Players are re-evaluated whenever scrolling comes to
        // rest.
        newstate = scrollState;
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isSelected && !isMultiTabPage()) {
                CardVideoManager.getInstance().refreshPlayers(listView);
            }
        }
    }

    @Override
    public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (listView == null) {
            AppLogger.e(TAG + getHash(), "onScroll, listView == null");
            return;
        }
        listView.setVerticalScrollBarEnabled(true);
        immerseBarScroll(firstVisibleItem);
        CardVideoManager.getInstance().onScrollStateChanged(newstate);
    }

    /**
     * Reports only for style 1 with an immerse listener, and nothing is sent when the list has no
     * child view yet.
     */
    public void immerseBarScroll(int firstVisibleItem) {
        if (immerseListener != null
            && style == 1) {
            View firstItemView = listView.getChildAt(0);
            if (firstItemView == null) {
                return;
            }
            if (firstVisibleItem == 0) {
                // Offset of the first item past the top, passed with the item height. Once scrolled
                // past the first item, (1, -1) is sent.
                int scrollValue = -firstItemView.getTop();
                // Example: first item at top -120 with height 600 sends (120, 600).
                immerseListener.onScrollChanged(scrollValue, firstItemView.getHeight());
            } else {
                immerseListener.onScrollChanged(1, -1);
            }
        }
    }

    private void forceScrollonSwtich() {
        if (listView != null) {
            // Posted so the immerse bar is set from the first visible item after the list has laid
            // out following a switch.
            listView.post(() -> {
                if (listView != null) {
                    immerseBarScroll(listView.getFirstVisiblePosition());
                }
            });
        }
    }

    @Override
    public void onLoadingRetry() {
        super.onLoadingRetry();
        AppLogger.d(TAG + getHash(),
                tableName + " applist\uff0conLoadingRetry, uri = " + uri + " reqPageNum = " + nextPageNum);
        // Shows the footer as loading before excute is called again.
        if (null != listView) {
            listView.beginLoading();
        }
        excute();
    }

    @Override
    public void onLoadingMore() {
        super.onLoadingMore();
        AppLogger.d(TAG + getHash(),
                tableName + " onLoadingMore, uri = " + uri + " reqPageNum = " + nextPageNum);
        excute();
    }

    /**
     * 有子页签时不展示错误提示
     *
     * @param code 错误码
     */
    @Override
    public void showRequestErrorToast(int code) {
        if (!hasSubTab()) {
            super.showRequestErrorToast(code);
        }
    }

    /**
     * 准备请求参数，并开始记录请求耗时
     *
     * @param task 当前请求任务
     * @param list 请求参数列表
     */
    @Override
    public void onPrepareRequestParams(TaskFragment task, List<BaseRequestBean> list) {
        // The callback timer starts after the request is prepared, so callServerTaskTime spans
        // only the server round trip; onCompleted ends it.
        onBeforePrepareReq();
        prepareRequestParams(task, list);
        metricRecordHelper.startRecord("callServerTaskTime");
    }

    /**
     * prepareRequestParams之前触发
     */
    public void onBeforePrepareReq() {
    }

    /**
     * Builds the request for nextPageNum with a fresh id. If the preload cache holds a null entry
     * for that id, a preload is still in flight: the id is parked, nothing is sent, and
     * onHandlePreLoadRes sends it later. Page 1 goes through loadFirstPage and later pages through
     * loadPageData.
     */
    public void prepareRequestParams(TaskFragment task, List<BaseRequestBean> reqBeanList) {
        if (null != listView) {
            listView.setmPullRefreshing(true);
        }
        ITabRequest req = createTabRequest(uri, nextPageNum);
        req.setaId(getAId());
        req.setRequestId(req.createRequestId());
        String reqId = req.getRequestId();
        if (null != preLoadCache && preLoadCache.cachedNull(reqId)) {
            preLoadCache.cacheWaittingReqId(reqId);
            AppLogger.d(TAG + getHash(), "prepareRequestParams, preLoadCache cachedNull reqId = " + reqId);
            return;
        }
        if (nextPageNum > FIRST_PAGE) {
            loadPageData(req, reqId);
        } else {
            loadFirstPage(req);
        }
    }

    /**
     * Each request carries the page context stored for the previous page, so page 1 reads key 0.
     * The response processor receives the same map, along with the spinner, filter and operation
     * info.
     */
    public DetailRequest createRequest(String pageUri, String extraParam, int pageNum) {
        DetailRequest request = DetailRequest.newInstance(pageUri, extraParam,
                RuntimeState.getID(getActivity()), pageNum);
        request.setSpinner_(getSpinnerInfo());
        request.setDataFilterSwitch_(FilterDataLayout.getCacheFilterString());
        request.setPageContext(pageContextMap.get(pageNum - 1));
        request.setResponseProcessor(new DetailResponsePageContextProcessor(pageContextMap));
        addOperationInfo(request);
        return request;
    }

    public ITabRequest createTabRequest(String pageUri, int pageNum) {
        return createRequest(pageUri, null, pageNum);
    }

    /**
     * Stamps the first-tab start time and reapplies spinner and filter. The request may be
     * deferred as status 2 for checkAndNextStatus. A tab that is not yet visible in a
     * column-changing pager loads as type 1; a selected load clears selectLoadTab and
     * preloadTabError. After sending, page-2 state returns to 0 and status moves to 3.
     */
    public void loadFirstPage(ITabRequest req) {
        if (isFirstTab()) {
            requestTime = System.currentTimeMillis();
        }
        this.cacheId = req.getCacheID();
        req.setCacheID(this.cacheId);
        if (req instanceof DetailRequest) {
            DetailRequest detailRequest = (DetailRequest) req;
            detailRequest.setSpinner_(getSpinnerInfo());
            detailRequest.setDataFilterSwitch_(FilterDataLayout.getCacheFilterString());
            if (shouldDelayLoadFirstPage()) {
                changeStatus(2);
                return;
            }
            if (isSupportColumnChange && !selectLoadTab && !isUserVisibleHint()) {
                detailRequest.setLoadType(1);
                AppLogger.i(TAG + getHash(), "preload tab for first page, preloadTabError: " + preloadTabError);
            } else {
                selectLoadTab = false;
                preloadTabError = false;
            }
        }

        AppLogger.i(TAG + getHash(), tableName + " start loadFirstPage");
        onSetRequestType(req);
        serverTask = ServerAgent.invokeServerForList((BaseRequestBean) req, new TaskFragment.ServerCallBackImpl(this));
        preLoadSecPageState = 0;
        changeStatus(3);
    }

    /**
     * Defers only a tab that is neither selected nor user-visible while the pager's current page
     * has not finished. A page already at status 2 is never deferred again, so the retry from
     * checkAndNextStatus goes through.
     */
    private boolean shouldDelayLoadFirstPage() {
        boolean delay = false;
        if (2 == pageCurrentStatus) {
            return delay;
        } else if (!isSelected && !isUserVisibleHint()) {
            if (tabListPagerAdapter != null && !tabListPagerAdapter.isCurrentPageFinished()) {
                delay = true;
            }
        }
        if (delay) {
            AppLogger.i(TAG + getHash(), tableName + " loadFirstPage delayed pageCurrentStatus " + pageCurrentStatus + " isSelected " + isSelected + " isUserVisibleHint " + isUserVisibleHint() + " isCurrentPageFinished " + (tabListPagerAdapter != null ? tabListPagerAdapter.isCurrentPageFinished() : "null"));
        }
        return delay;
    }

    /**
     * Without network it sets state 3 so the later real request will retry. Otherwise it sets
     * state 1 and nextPageNum 2, and moves page 1's context from TabCache into pageContextMap
     * before sending the preload.
     */
    private void startPreloadSecondPage() {
        AppLogger.i(TAG + getHash(), tableName + " startPreloadSecondPage .");
        if (!NetworkTypes.isNetworkConnected(getContext())) {
            preLoadSecPageState = 3;
            AppLogger.e(TAG + getHash(), "startPreloadSecondPage, network error.");
            return;
        }
        preLoadSecPageState = 1;
        nextPageNum = SECOND_PAGE;
        ITabRequest tabReq = createTabRequest(uri, SECOND_PAGE);
        tabReq.setaId(getAId());

        // 取出缓存的第一页pageContext
        if (!TextUtils.isEmpty(TabCache.getString(uri)) && tabReq instanceof DetailRequest) {
            pageContextMap.put(FIRST_PAGE, TabCache.getString(uri));
            // 保存第一页pageContext后，初始化TabCache
            TabCache.initStringKey(uri);
        }
        preLoadData(tabReq, nextPageNum);
    }

    /**
     * 判断是否加载第二页
     *
     * @param isHasMore 服务器下推的hasnextpage
     */
    public void preLoadSecondPage(boolean isHasMore) {
        if (meetPreLoadConditions(isHasMore, SECOND_PAGE)) {
            // A background tab after init only records status 6 and waits for checkAndNextStatus.
            // Otherwise the preload is posted to the main looper and the status moves to 7.
            if (pageCurrentStatus != 0 && !isSelected && !isUserVisibleHint()) {
                changeStatus(6);
                AppLogger.i(TAG + getHash(), tableName + " post delay preloadSecondPage.");
            } else {
                new Handler(Looper.getMainLooper()).post(() -> startPreloadSecondPage());
                changeStatus(7);
            }
        } else {
            AppLogger.d(TAG + getHash(),
                tableName + " preLoadSecondPage, not meet preload conditions, isSilence = " + isSilence);
        }
    }

    public void onSetRequestType(ITabRequest req) {
        // 第一页首先查看缓存数据
        if (supportNetwrokCache && isFirstPage(req.getReqPageNum())) {
            // A valid TabCache entry, consumed here, makes the request cache-first. It counts as
            // first-tab success at once, and its cached count serves as hasMore for the page-2
            // preload. Without one, the request type is REQUEST_CACHE, which checkServerEmptyError
            // relies on.
            if (TabCache.isValid(uri)) {
                req.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
                TabCache.removeValid(uri);
                AppLogger.d(TAG + getHash(), "setRequestType REQUEST_CACHE_FIRST, uri = " + uri);
                dispatchFirstTabReqSuccess();
                preLoadSecondPage(TabCache.getCount(uri) != 0);
                TabCache.initCountKey(uri);
            } else {
                req.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE);
                AppLogger.d(TAG + getHash(), "setRequestType REQUEST_CACHE, uri = " + uri);
            }
        }
    }

    /**
     * Clears any parked id first. For preload-eligible pages with cached data, the cached page is
     * replayed after a short delay, and the following page is preloaded first when the cached one
     * reports more. Without cached data, pages other than 2 are sent, page 2 is sent only after a
     * failed preload (state 3), and otherwise the id is parked to wait. Non-eligible pages go
     * through loadPageContinue.
     */
    private void loadPageData(ITabRequest req, String reqId) {
        if (null != preLoadCache) {
            preLoadCache.cacheWaittingReqId(null);
        }
        if (meetPreLoadConditions(req.getReqPageNum())) {
            if (null != preLoadCache && preLoadCache.hasData(reqId)) {
                TaskFragment.Response reqRes = preLoadCache.obtain(reqId);
                if (null != reqRes) {
                    ResponseBean respBean = reqRes.responseObj;
                    if ((respBean instanceof ITabResponse)
                            && 0 != ((ITabResponse) respBean).getHasNextPage()) {
                        preLoadData(req, req.getReqPageNum() + 1);
                    }
                }
                AppLogger.d(TAG + getHash(), "loadPageData, postDelayed CachedResRunnable reqId = " + reqId);
                resDelayHandler.postDelayed(new CachedResRunnable(this, reqRes), RES_ONCOMPLETE_DELAY);
            } else {
                if (req.getReqPageNum() != SECOND_PAGE) {
                    serverTask = ServerAgent.invokeServerForList((BaseRequestBean) req,
                            new TaskFragment.ServerCallBackImpl(this));
                } else if (3 == preLoadSecPageState) {
                    AppLogger.d(TAG + getHash(), "retry load second page for ERROR.");
                    preLoadSecPageState = 1;
                    serverTask = ServerAgent.invokeServerForList((BaseRequestBean) req,
                            new TaskFragment.ServerCallBackImpl(this));
                } else {
                    AppLogger.d(TAG + getHash(),
                            "load second page ignored. secondPageState: " + preLoadSecPageState);
                    preLoadCache.cacheWaittingReqId(reqId);
                }
            }
        } else {
            if (loadPageContinue(req)) {
                serverTask = ServerAgent.invokeServerForList((BaseRequestBean) req,
                        new TaskFragment.ServerCallBackImpl(this));
            }
        }
    }

    /**
     * Prevents duplicate page-2 loads: page 2 is sent only when its state is 0 or 3, setting state
     * 1. Other pages always go. A request that is not a BaseRequestBean is never sent.
     */
    private boolean loadPageContinue(ITabRequest req) {
        if (!(req instanceof BaseRequestBean)) {
            AppLogger.w(TAG + getHash(), "req is not instanceof BaseRequestBean.");
            return false;
        }
        if (req.getReqPageNum() != SECOND_PAGE) {
            return true;
        }
        if (preLoadSecPageState == 0 || preLoadSecPageState == 3) {
            preLoadSecPageState = 1;
            AppLogger.d(TAG + getHash(), "loadPageContinue\uff0cload second page.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks the request as a preload so onCompleted caches it, and stores a null placeholder under
     * its new id so prepareRequestParams sees the fetch is in flight. It also attaches the
     * previous page's context.
     */
    private void preLoadData(ITabRequest req, int pageNum) {
        req.setPreLoad(true);
        req.setPageNum(pageNum);
        req.setRequestId(req.createRequestId());
        if (null != preLoadCache) {
            preLoadCache.cache(req.getRequestId(), null);
        }
        if (req instanceof DetailRequest) {
            ((DetailRequest) req).setPageContext(pageContextMap.get(pageNum - 1));
        }
        serverTask = ServerAgent.invokeServerForList((BaseRequestBean) req, new TaskFragment.ServerCallBackImpl(this));
        AppLogger.d(TAG + getHash(), "preLoadData, preLoad reqId = " + req.getRequestId());
    }

    @Override
    public void onClick(int resId, final AbsCard card) {
        // Only BaseCardBean cards are dispatched; clicks on other beans are ignored.
        CardBean cardBean = card.getBean();
        if (cardBean instanceof BaseCardBean) {
            AppLogger.d(TAG, "onClick, eventType=" + resId + ", bean=" + cardBean.getClass().getSimpleName());
            CardEventDispatcher.getInstance().clickEvent(resId, (BaseCardBean) cardBean, card, getActivity());
        }
    }

    public void jumpDetailActivity(BaseCardBean cardBean) {
        CardEventDispatcher.getInstance().jumpDetailActivity(cardBean, null, getActivity());
    }

    @Override
    public void onClickSearchBtn() {
        // The page uri goes into the report only for homepage-level pages. Schema and recommend
        // uri are passed only when at least one is set; otherwise both go as null.
        String pageUri = "homepage".equals(pageLevel) ? uri : null;
        SearchEventReporter.reportSearchButtonClick(getActivity(), traceId, pageUri, "0", null);
        if (TextUtils.isEmpty(searchSchema) && TextUtils.isEmpty(searchRecommendUri)) {
            SearchLauncher.getInstance().startSearch(getActivity(), traceId, null, null, rootView);
        } else {
            SearchLauncher.getInstance().startSearch(getActivity(), traceId, searchSchema, searchRecommendUri, rootView);
        }
    }

    @Override
    public void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo) {
        if (shareInfo != null && getActivity() != null) {
            clickShareAnalytic(shareInfo.getShareUrl_());
        }
    }

    @Override
    public void onClickSubscribeBtn() {
        SearchEventReporter.logUnsupportedSubscribe(getActivity());
    }

    /**
     * 刷新列表中的下载按钮等状态
     */
    public void refreshPage() {
        // postValue may be called from any thread. Several posts before delivery collapse into one
        // onChanged.
        dlRefreshLiveData.postValue(true);
    }

    /**
     * Unwraps a HeaderViewAdapter to reach the card adapter and updates only a non-empty list. On
     * pad devices where the support util reports version 31 or later, the update is throttled
     * through a 100 ms message; elsewhere it runs at once. refreshDlButton is called every time.
     */
    public class DlRefreshObserver implements Observer<Boolean> {

        private DlRefreshObserver() {
        }

        @Override
        public void onChanged(Boolean refresh) {
            if (refresh == null || !refresh || listView == null) {
                return;
            }
            CardListAdapter adapter;
            if (listView.getAdapter() instanceof HeaderViewAdapter) {
                adapter = ((CardListAdapter)(((HeaderViewAdapter) listView.getAdapter()).getWrappedAdapter()));
            } else {
                adapter = ((CardListAdapter) listView.getAdapter());
            }
            if (adapter != null && adapter.getItemCount() > 0) {
                if (EMUISupportUtil.getInstance().getEmuiVersion() >= 31
                        && DeviceSession.getInstance().isPadDevice()) {
                    sendDelayRefreshMsg(adapter);
                } else {
                    adapter.notifyUpdateCurrentPage();
                }
            }
            // 更新Dl button
            refreshDlButton();
        }
    }

    private void sendDelayRefreshMsg(CardListAdapter cardListAdapter) {
        // While a message is pending, further requests are dropped, so a burst of refreshes yields
        // one update per REFRESH_DELAY window.
        if (!resDelayHandler.hasMessages(MSG_ID_DELAY_REFRESH)) {
            Message message = Message.obtain(resDelayHandler, MSG_ID_DELAY_REFRESH);
            message.obj = cardListAdapter;
            resDelayHandler.sendMessageDelayed(message, REFRESH_DELAY);
        }
    }

    /**
     * 刷新DL按钮状态
     */
    public void refreshDlButton() {

    }

    /**
     * 设置预加载管理器
     */
    public void setViewPreloadManager(ViewPreloadManager preLoadManager) {
        this.viewPreloadManager = preLoadManager;
    }

    /**
     * 获取预加载View
     */
    @Override
    public View getPreloadView(String viewType, int layoutId) {
        // Without a preload manager this returns null.
        if (viewPreloadManager != null) {
            return viewPreloadManager.getPreloadView(viewType, layoutId);
        }
        return null;
    }

    /**
     * 注册广播接收器
     */
    @Override
    public void registerReceiver() {
        // One receiver instance is registered twice. The system registration covers download
        // status and requires the download manager permission. The local broadcast registration
        // covers download status, card removal, toasts, tab switches and video refresh.
        // unRegisterReceiver removes both.
        super.registerReceiver();
        registerNetWork();
        broadcastReceiver = new AppListReceiver(this);
        // 刷新数据广播接收
        IntentFilter intentFilter = new IntentFilter(DownloadBroadcastAction.getDownloadStatusAction());
        ActivityUtils2.registerReceiverWithPermission(getActivity(), intentFilter, broadcastReceiver,
                DownloadBroadcastAction.getDownloadManagerPermission(), null);

        // 刷新Dl按钮广播接收
        IntentFilter filter = new IntentFilter(DownloadBroadcastAction.getDownloadStatusAction());
        filter.addAction(ActionConstants.Broadcast.REMOVE_CARD);
        filter.addAction("cardlist_show_toast_action");
        filter.addAction(ActionConstants.Broadcast.SWITCH_TAB);
        filter.addAction("com.huawei.appmarket.video.refresh.action");
        LocalBroadcastManager.getInstance(ApplicationWrapper.e().c()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 解注册广播接收器
     */
    @Override
    public void unRegisterReceiver() {
        super.unRegisterReceiver();
        // The receiver is removed from both registrations, and the network listener is dropped so
        // registerReceiver can create a new one.
        ActivityUtils2.unregisterReceiverSafely(getActivity(), broadcastReceiver);
        LocalBroadcastManager.getInstance(ApplicationWrapper.e().c()).unregisterReceiver(broadcastReceiver);
        if (null != netChangedEvent) {
            netChangedEvent.unregister();
            netChangedEvent = null;
        }
    }

    private void registerNetWork() {
        if (getActivity() != null) {
            netChangedEvent = new VideoNetChangedEvent(getActivity());
            netChangedEvent.register();
        }
    }

    private String getAId() {
        // The aId comes from the protocol's request; without a protocol or request it is null.
        AppListFragmentProtocol redirectProtocol = (AppListFragmentProtocol) getProtocol();
        if (redirectProtocol != null && redirectProtocol.getRequest() != null) {
            return redirectProtocol.getRequest().getAId();
        } else {
            return null;
        }
    }

    /**
     * Hands the provider's style sheet to the immerse listener. Without a sheet or a listener,
     * nothing is styled.
     */
    public void applyCSS() {
        CSSStyleSheet root = provider.cssSheet;
        if (root == null) {
            return;
        }

        if (null != immerseListener) {
            immerseListener.onStyleSheetLoaded(style, root, cssSelector);
        }
    }

    @Override
    public View getExpandLayout() {
        return new FilterDataLayout(getActivity());
    }

    /**
     * Rebuilds the loading controller from the class name that setLoadingControl stored, using its
     * no-argument constructor. A missing name, a missing class or a failed instantiation falls
     * back to DefaultLoadingController.
     */
    @Override
    public LoadingControler getLoadingControl() {
        LoadingControler controler = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            String className = arguments.getString(LOADING_CONTROL_ARG_NAME);
            if (className != null) {
                try {
                    controler = (LoadingControler) Class.forName(className).newInstance();
                } catch (java.lang.InstantiationException e) {
                    AppLogger.w(TAG + getHash(), "InstantiationException: " + className + ", error: " + e.toString());
                    controler = null;
                } catch (IllegalAccessException e) {
                    AppLogger.w(TAG + getHash(), "IllegalAccessException: " + className + ", error: " + e.toString());
                    controler = null;
                } catch (ClassNotFoundException e) {
                    AppLogger.w(TAG + getHash(), "ClassNotFoundException: " + className + ", error: " + e.toString());
                    controler = null;
                }
            }
        }
        return controler == null ? new DefaultLoadingController(isTabAppListView) : controler;
    }

    @Override
    public void setLoadingControl(LoadingControler loadingControler) {
        // A null controller is ignored. Otherwise its class name goes into the arguments so the
        // same type can be rebuilt after recreation.
        if (loadingControler != null) {
            this.loadingCtl = loadingControler;
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putString(LOADING_CONTROL_ARG_NAME, loadingControler.getClass().getName());
            }
        }
    }

    @Override
    public void initNoDataView(NodataWarnLayout noDataView) {
        String noDataTxt = null;
        if (getProtocol() != null && ((AppListFragmentProtocol) getProtocol()).getRequest() != null) {
            noDataTxt = ((AppListFragmentProtocol) getProtocol()).getRequest().getNoDataText();
        }
        if (noDataView != null) {
            noDataView.setWarnImage(1896351934);
            if (!StringUtils.isEmptyString(noDataTxt)) {
                noDataView.setWarnTextOne(noDataTxt);
            } else {
                noDataView.setWarnTextOne(1897006986);
            }
            noDataView.setViewVisible(NodataWarnLayout.ViewType.WARN_BTN, View.GONE);
            noDataView.setViewVisible(NodataWarnLayout.ViewType.WARN_TEXTTWO, View.GONE);
            if (!TextUtils.isEmpty(cssSelector) && provider.cssSheet != null) {
                CSSStyleSheet root = provider.cssSheet;
                CSSView.wrap(noDataView, new CSSSelector(cssSelector).getRule(root.getRootRule())).render();
            }
        }
    }

    public void setImmerScrollTop(int style) {
        if (null != listView && style == 1) {
            listView.setInterceptScrollOnTop(true);
        }
    }

    @Override
    public void initListView(View view) {
        super.initListView(view);
        // A smaller item cache is used only on pad devices and only for the first tab.
        if (listView != null && DeviceInfoUtil.isPad() && isFirstTab()) {
            listView.setItemViewCacheSize(DEFAULT_CACHE_SIZE);
        }
        // isSynCallbackMetricInfo is false here. When it returns true, metrics come from the
        // stored response as soon as the list exists, instead of waiting for a response.
        if(isSynCallbackMetricInfo() && isDataReady()) {
            if (response != null) {
                RequestBean request = response.request;
                ResponseBean responseBean = response.responseObj;
                if (request instanceof ITabRequest && responseBean instanceof ITabResponse) {
                    dealMetricScene((ITabRequest)request, (ITabResponse<?>)responseBean);
                }
            }
        }
    }

    /**
     * Runs when this tab becomes the selected column. It registers the list with AppIdFilter,
     * marks the home tab for column 0 of a homepage-level home tab page, starts video, and
     * performs any deferred first-page refresh. It then either reloads (after a deferred
     * background refresh or an earlier preload error) or resumes deferred work through
     * checkAndNextStatus.
     */
    @Override
    public void onColumnSelected(int column) {
        super.onColumnSelected(column);

        isSupportColumnChange = true;
        if (listView != null) {
            AppIdFilter.getInstance().addListView(listView);
            AppLogger.i(AppListFragment.TAG + getHash(), "onColumnSelected registerListView to AppIdFilter success");
        } else {
            AppLogger.i(AppListFragment.TAG + getHash(), "onColumnSelected registerListView to AppIdFilter failed");
        }
        isDrawInWindow = true;
        PageLevelUtils.setHomeTab(
                column == 0 && "homepage".equals(pageLevel)
                        && isHomeTabPage());
        if (isSelected && !isMultiTabPage()) {
            CardVideoManager.getInstance().postPlayDelayed(listView);
        }
        // 判断刷新第一页
        boolean isNeedRefresh = checkNeedRefresh();
        AppLogger.d(TAG + getHash(), "onColumnSelected isMultiTabPage = " + isMultiTabPage()
                + ";isNeedRefresh = " + isNeedRefresh + ";selectTableNeedRefresh = " + selectTableNeedRefresh);
        if (!isMultiTabPage() && (selectTableNeedRefresh || isNeedRefresh)) {
            AppLogger.d(TAG + getHash(), "onColumnSelected refreshFirstPage");
            refreshFirstPage();
            selectTableNeedRefresh = false;
        }
        boolean forceRefresh = selectNeedRefresh;
        // When only preloadTabError is set, forceRefresh is false, so the reload runs without the
        // refresh event report.
        if (forceRefresh || preloadTabError) {
            // 其他页签自动刷新
            selectNeedRefresh = false;
            selectLoadTab = true;
            AppLogger.i(TAG + getHash(), "onColumnSelected doRefresh, force = " + forceRefresh);
            doRefresh(forceRefresh);
        } else {
            checkAndNextStatus();
            haveCallStopVideo = false;
            everSelectedWhenPause = true;
        }
    }

    @Override
    public void checkAndNextStatus() {
        // Deferred work runs only when this tab is selected, when there is no adapter, or once the
        // adapter's current page has finished. Status 2 loads the first page and status 6 starts
        // the page-2 preload if it has not begun.
        boolean canCheckAndNext = isSelected || (tabListPagerAdapter == null) || (tabListPagerAdapter.isCurrentPageFinished());
        if (!canCheckAndNext) {
            AppLogger.i(TAG + getHash(), tableName + "checkAndNextStatus delay.");
            return;
        }
        switch (pageCurrentStatus) {
            case 2:
                doRefresh(false);
                break;
            case 6:
                if (preLoadSecPageState == 0 && provider != null) {
                    preLoadSecondPage(provider.isHasMore());
                }
                break;
            default:
                AppLogger.i(TAG + getHash(), tableName + " checkAndNextStatus status " + pageCurrentStatus);
                break;
        }
    }

    /**
     * Restarts loading from page 1. Only forced refreshes are reported as refresh events.
     */
    private void doRefresh(boolean force) {
        nextPageNum = FIRST_PAGE;
        excute();
        if (force) {
            // 资讯卡片页刷新事件上报
            CheckRefreshHelper.reportRefreshEvent(uri, fragmentId, pageLevel);
        }
    }

    /**
     * 只刷新首页卡片列表
     */
    private void refreshFirstPage() {
        // Without network nothing is requested; the caller has already consumed its flag.
        if (!NetworkTypes.isNetworkConnected(getContext())) {
            AppLogger.e(TAG + getHash(), "refreshFirstPage no network");
            return;
        }
        // A selected tab flagged for refresh gets a new apsid from the current time and sets
        // currentTableFirstRefresh, so the next successful load updates the shared success time.
        if (CheckRefreshHelper.isTabNeedRefresh(RuntimeState.getID(getActivity())) && isSelected) {
            // 重置apsid
            AppLogger.d(TAG + getHash(), "refreshFirstPage  reset apsid");
            BaseRequestBean.setApsid_(System.currentTimeMillis());
            currentTableFirstRefresh = true;
        }
        nextPageNum = FIRST_PAGE;
        excute();
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
        // Leaving the column unregisters the list and stops video once through the guard.
        if (listView != null) {
            AppIdFilter.getInstance().removeListView(listView);
        }
        isDrawInWindow = false;
        tryStopVideo();
    }

    private void tryStopVideo() {
        if (!haveCallStopVideo) {
            haveCallStopVideo = true;
            CardVideoManager.getInstance().onPlayerDetached();
        }
    }

    @Override
    public void reportClickEvent(String url) {
        // Sends an operation report for the clicked url with no callback.
        ServerAgent.invokeServer(OperReportRequest
                .newInstance("1", url, RuntimeState.getID(getActivity())), null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so onCreateView can restore the refresh stamp and checkNeedRefresh keeps working
        // after recreation.
        outState.putLong(KEY_CURRENT_REFRESH_TIME, currentRefreshTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * 是否支持资讯卡片页数据刷新
     *
     * @return true 可以刷新，false 不可以刷新
     */
    private boolean isSupportRefreshPage() {
        if (!(getActivity() instanceof PageNameProvider)) {
            return false;
        }
        PageNameProvider pageNameProvider = (PageNameProvider) getActivity();
        if ("MainActivity".equals(pageNameProvider.getPageName())) {
            return true;
        }
        if ("SearchActivity".equals(pageNameProvider.getPageName())) {
            return isSearchResultFragment;
        }
        return false;
    }

    /**
     * Records the shared success time and this fragment's stamp. When the load came from
     * refreshFirstPage, it also refreshes the shared tab success time and clears that flag.
     */
    private void updateRefreshTime() {
        if (!isSupportRefreshPage()) {
            AppLogger.d(TAG + getHash(), "not support refresh page");
            return;
        }
        CheckRefreshHelper.initTabSuccTime();
        currentRefreshTime = System.currentTimeMillis();
        if (currentTableFirstRefresh) {
            currentTableFirstRefresh = false;
            CheckRefreshHelper.refreshTabSuccTime();
        }
        AppLogger.d(TAG + getHash(),
                "updateRefreshTime currentRefreshTime = " + currentRefreshTime + ";tabStartRefresh = " + CheckRefreshHelper
                        .getTabStartRefresh());
    }

    /**
     * With no provider, a new one is built from the response, then adopted and cached only if it
     * has cards. An existing provider is filled in place only while it is empty.
     */
    public void initDataProvider(ITabRequest req, ITabResponse res) {
        if (null == provider) {
            CardDataProvider newProvider = createProvider(ApplicationWrapper.e().c());
            newProvider.setPageUri(uri);
            dataProviderCreator.createProvider(newProvider, req, res, false);
            if (!newProvider.isEmpty()) {
                provider = newProvider;
                if (null != cacheProvider) {
                    cacheProvider.setProvider(fragmentId, newProvider);
                }
            }
        } else if (provider.isEmpty()) {
            dataProviderCreator.createProvider(provider, req, res, true);
        }
    }

    public void initSubTabData(ITabResponse res) {
        // Sub tabs are rebuilt from the tab info only for a page-1 response.
        if (res != null && isFirstPage(res.getPageNum())) {
            // 获得页签数据
            setTabItemList(transTabInfo(res.getTabInfo(), res.getReturnTabId()));
        }
    }

    @Override
    public List<CardBean> onGetCardBeans(String layoutIdStr, String subPageUri) {
        // Filtered card lists exist only for a TabCardDataProvider; any other provider yields
        // null.
        if (provider instanceof TabCardDataProvider) {
            return ((TabCardDataProvider) provider).getFilterList(layoutIdStr, subPageUri);
        }
        return null;
    }

    @Override
    public void onReset() {
        // Stores the current width so the next onRefreshNoExposure does not update for the same
        // width.
        expandPosition = MultiWindowState.getInstance().getActiveWidth();
    }

    @Override
    public void setSupportColumnChange(boolean isSupport) {
        this.isSupportColumnChange = isSupport;
    }

    @Override
    public void onRefreshCards() {
        // Stores the current width and refreshes the cards for it.
        expandPosition = MultiWindowState.getInstance().getActiveWidth();
        new ExposureRefresher(listView).refreshCards(expandPosition);
    }

    @Override
    public void createDataProviderCreator() {
        dataProviderCreator = new DistCardDataProviderCreator();
    }

    @Override
    public int getCurrentPageStatus() {
        return pageCurrentStatus;
    }

    /**
     * Builds the first data without a request. A single-fragment request sets isDrawInWindow and
     * publishes it. A cached tab response replaces response and sets the refresh stamp if it is
     * unset. The page context is saved before onInitData so the following page request sends it.
     */
    public void createPageData() {
        AppListFragmentProtocol protocol = (AppListFragmentProtocol) getProtocol();
        if (protocol != null && protocol.getRequest() != null) {
            if (!isDrawInWindow) {
                isDrawInWindow = protocol.getRequest().isSingleFragment();
                if (isDrawInWindow) {
                    mutableLiveData.setValue(isDrawInWindow);
                }
            }
            TaskFragment.Response tabResponse = getTabDataCache();
            if (tabResponse != null) {
                if (currentRefreshTime == 0) {
                    currentRefreshTime = System.currentTimeMillis();
                }
                response = tabResponse;
                AppLogger.d(TAG + getHash(), "initData, response is from tabDataCache: " + uri);
            }
            if (response != null) {
                onRemoveDataCache();
                TaskFragment.Response response = this.response;
                RequestBean requestBean = response.request;
                ResponseBean resBean = response.responseObj;
                if ((requestBean instanceof ITabRequest) && (resBean instanceof ITabResponse)) {
                    ITabResponse tabResponse1 = (ITabResponse) resBean;
                    ITabRequest tabRequest = (ITabRequest) requestBean;
                    tabResponse1.setPageNum(tabRequest.getReqPageNum());
                    savePageContext(requestBean, resBean);
                    onInitData(tabRequest, tabResponse1);
                }
            }
        }
    }

    /** 将返回数据中的pageContext保存下来 */
    private void savePageContext(RequestBean requestBean, ResponseBean responseBean) {
        if ((requestBean instanceof DetailRequest) && (responseBean instanceof DetailResponse)) {
            DetailResponse detailResponse = (DetailResponse) responseBean;
            DetailRequest detailRequest = (DetailRequest) requestBean;
            pageContextMap.put(detailRequest.getReqPageNum(), detailResponse.getPageContext());
        }
    }

    /**
     * Takes the title and tab fields from the response, adds default page data for multi-tab
     * pages, and builds the provider only if there is none or it is empty.
     */
    public void onInitData(ITabRequest requestBean, ITabResponse resBean) {
        titleName = resBean.getName();
        returnTabId = resBean.getReturnTabId();
        if (!TextUtils.isEmpty(resBean.getStatKey())) {
            analyticId = resBean.getStatKey();
        }

        setTabItemList(getTabItemList(resBean));
        setDataLayoutVisiable(true);
        if (isMultiTabPage()) {
            addDefaultPageData((RequestBean) requestBean, resBean);
        }
        initPageData(resBean);
        initDataProvider(requestBean, resBean);
    }

    public interface OnListDataSyncListener {
        void onListDataSync(ResponseBean responseBean);
    }

    public void setOnListDataSyncListener(OnListDataSyncListener onListDataSyncListener) {
        this.onListDataSyncListener = onListDataSyncListener;
    }

    @Override
    public void setResponse(TaskFragment.Response response) {
        this.response = response;
    }

    public void setServerRequestFailed(boolean fail) {
        isServerRequestFailed = fail;
    }

    /**
     * Looks up the title bean registered for titleType and fills it in. A share or spinner bean
     * also gets shareInfo or spinnerInfo. Without a registered bean, the title info carries only
     * its type.
     */
    @Override
    public void initTitleInfo() {
        titleInfo = new TitleInfo();
        titleInfo.setTitleType(titleType);
        BaseTitleBean titleBean = TitleRegister.getTitleBean(titleType);
        if (titleBean != null) {
            titleBean.setDetailId(uri);
            titleBean.setPageLevel(pageLevel);
            titleBean.setStatKey(statKey);
            titleBean.setTabItems(tabItemList);
            titleBean.setTitleIconType(titleIconType);
            if (!TextUtils.isEmpty(titleName)) {
                titleBean.setName_(titleName);
            }
            if (titleBean instanceof ShareBaseTitleBean) {
                ((ShareBaseTitleBean) titleBean).setShareInfo_(shareInfo);
            }
            if (titleBean instanceof SpinnerBaseTitleBean) {
                ((SpinnerBaseTitleBean) titleBean).setSpinnerInfo_(spinnerInfo);
            }
            titleInfo.setTitleBean(titleBean);
        }
    }

    @Override
    public void createTitleLayout(TitleInfo titleInfo) {
        super.createTitleLayout(titleInfo);
        initTabViewModel();
    }

    /**
     * Observes the activity-scoped hideTab flag. Any earlier observer is removed first, so
     * repeated title creation keeps exactly one. Hiding hides the title layout and disables
     * horizontal pager swipes; null counts as shown.
     */
    private void initTabViewModel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MainTabViewModel model = new ViewModelProvider(activity).get(MainTabViewModel.class);
        if (model != null) {
            LiveData hideTab = model.hideTab;
            if (hideTab != null) {
                if (hideTabObserver != null) {
                    hideTab.removeObserver(hideTabObserver);
                }
                hideTabObserver = isHide -> {
                    boolean hide = isHide != null && isHide;
                    AppLogger.i(TAG + getHash(), "hideTab:" + hide);
                    setViewVisibility(titleLayout, hide ? View.GONE : View.VISIBLE);
                    if (viewPager instanceof AgHwViewPager) {
                        ((AgHwViewPager) viewPager).disableHorizontalScroll(hide);
                    }
                };
                hideTab.observe(this, hideTabObserver);
            }
        }
    }

    /**
     * Each tab item whose title equals tabId and that is not the current page is selected through
     * the scrollable tab. tabId must be non-null.
     */
    private void switchSubTab(String tabId) {
        if (tabItemList == null) {
            return;
        }
        for (int i = 0; i < tabItemList.size(); i++) {
            if (tabId.equals(tabItemList.get(i).getTitle())) {
                if (viewPager != null && viewPager.getCurrentItem() != i && scrollableTab != null) {
                    setPostSubTabSelectedStatus();
                    scrollableTab.setSubTabSelected(i);
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        createPageData();
    }

    @Override
    public boolean isFistTabShowing() {
        AppLogger.w("FixePop1", " AppListFragment  isFirstTab()=" + isFirstTab() + " tableName= "
                + tableName + (getVisibility() == 0) + " titleName=" + titleName);
        // Only the first tab whose fragment visibility is 0 counts as showing.
        return isFirstTab() && getVisibility() == 0;
    }

    private boolean isFirstTab() {
        return isSameTab(StartupDataSession.getInstance().getFirstTabId());
    }

    private boolean isNextFirstTab() {
        return isSameTab(TabManager.getInstance().getNextTabId());
    }

    /**
     * Compares only the part before the first '?', so query parameters are ignored. An empty tabId
     * or uri never matches. Example: "a?x=1" and "a?y=2" match; "a?x" and "b?x" do not.
     */
    private boolean isSameTab(String tabId) {
        if (TextUtils.isEmpty(tabId) || TextUtils.isEmpty(uri)) {
            return false;
        }
        String[] tabIdContents = tabId.split("\\?");
        String[] uriContents = uri.split("\\?");
        if (uriContents.length == 0 || tabIdContents.length == 0) {
            AppLogger.e(TAG, "uriContents or  tabIdContents length error");
            return false;
        }
        return tabIdContents[0].equals(uriContents[0]);
    }

    public void renderLoadingView() {
        // do nothing
    }

    /**
     * Styles the footer only for style 1 with an existing footer, and only when the provider's
     * sheet has a rule for the selector.
     */
    public void renderFootView() {
        if (style != 1 || listView == null
                || listView.getFootView() == null) {
            return;
        }
        if (provider != null && provider.cssSheet != null && cssSelector != null) {
            CSSRule rule = new CSSSelector(cssSelector).getRule(provider.cssSheet.getRootRule());
            if (rule != null) {
                CSSView.wrap(listView.getFootView(), rule).render();
            }
        }
    }

    @Override
    public void setViewPager(BounceViewPager bounceViewPager) {
        this.bounceViewPager = bounceViewPager;
    }

    public void addOperationInfo(DetailRequest request) {
    }

    /**
     * Registers for this page's uri only inside the China area and only with an interactive
     * listener. Scroll notifications become onItemClick on the list, and store calls are forwarded
     * only when the notify uri equals this page's uri.
     */
    private void registeRecommObserver() {
        if (TextUtils.isEmpty(uri) || interactiveListener == null || !isChinaArea) {
            return;
        }
        InteractiveRecommTrigger.getInstance().registerCallback(uri, new StoreCallback() {
            @Override
            public void onNotifyScroll(int dstPositon) {
                if (interactiveListener != null) {
                    interactiveListener.onItemClick(listView, dstPositon);
                }

            }

            @Override
            public void startCallStore(String notifyUri, BaseRequestBean request) {
                if (interactiveListener != null && TextUtils.equals(uri, notifyUri)) {
                    interactiveListener.sendRequest(uri, provider, request);
                }
            }
        });
    }

    /**
     * Records the current network type from the application context.
     */
    public void initNetworkType() {
        ConnectivityManager connMgr = (ConnectivityManager) ApplicationWrapper.e().c()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        networkType = NetworkTypes.getNetworkType(ApplicationWrapper.e().c());
    }

    /**
     * Only the first tab (scene 0) and the next tab (scene 1) are measured; other tabs finish and
     * clear recording. For page 1 the response's metrics map is attached to the next list layout.
     * Any later page or a finished record does nothing.
     */
    private void dealMetricScene(ITabRequest req, ITabResponse<?> res) {
        boolean isFinished = metricRecordHelper.isRecordFinish();
        if (isFinished) {
            AppLogger.d(TAG + getHash(), "Has set record finish.");
            return;
        }
        int scene = getMetricScene();
        if (-1 == scene) {
            metricRecordHelper.setRecordFinish(true).clear();
            return;
        }

        if (isFirstPage(req.getReqPageNum()) && (res instanceof ResponseBean)) {
            ResponseBean responseBean = (ResponseBean) res;
            Map<String, String> metricsMap = responseBean.getMetricsMap();
            addLayoutEndListener(scene, metricsMap);
        } else {
            AppLogger.d(TAG + getHash(), "Interrupt scene: " + scene);
        }
    }

    /**
     * The first tab takes precedence: a tab matching both ids reports scene 0.
     */
    public int getMetricScene() {
        if (isFirstTab()) {
            return 0;
        }
        if (isNextFirstTab()) {
            return 1;
        }
        return -1;
    }

    /**
     * Ends the onCreateView step, then starts the loadingTime measure on the first layout of the
     * loading container and removes that listener. Tabs outside both scenes stop recording here.
     */
    private void metricRecordCreateViewInit(boolean isLoseContext) {
        metricRecordHelper.ignoreNextStep(isLoseContext).endRecord("onCreateView");
        if (metricRecordHelper.isRecordFinish()) {
            AppLogger.d(TAG + getHash(), "Has set record finish.");
            return;
        }
        if (-1 == getMetricScene()) {
            metricRecordHelper.setRecordFinish(true).clear();
            return;
        }
        if (null == loadingContainer || null == loadingContainer.getViewTreeObserver()) {
            AppLogger.d(TAG + getHash(), "loadingContainer is null.");
            return;
        }
        loadingContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        metricRecordHelper.startRecord("loadingTime");
                        if (null != loadingContainer
                                && null != loadingContainer.getViewTreeObserver()) {
                            loadingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
	}

    /**
     * Ends loadingTime and starts cardsLoading. On the list's next layout it ends cardsLoading,
     * adds the uri, merges the server metrics into the recorded data, passes the result to the
     * activity for this scene, and clears. Without a list or metrics it only finishes recording
     * when isRecordOnce was true.
     */
    private void addLayoutEndListener(int metricScene, Map<String, String> metricsMap) {
        boolean isRecordSet = metricRecordHelper.isRecordOnce();
        if (null == listView || ListUtils2.isMapEmpty(metricsMap)) {
            if (isRecordSet) {
                metricRecordHelper.setRecordFinish(true).clear();
            }
            AppLogger.w(TAG + getHash(), "addLayoutEndListener with error info.");
            return;
        }

        FragmentActivity activity = getActivity();
        metricRecordHelper.endRecord("loadingTime");
        if (activity instanceof IMetricInfoListener) {
            metricRecordHelper.startRecord("cardsLoading");
            IMetricInfoListener metricInfoListener = (IMetricInfoListener) activity;
            listView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnListViewLayoutListener(listView, () -> {
                        if (isRecordSet) {
                            metricRecordHelper.setRecordFinish(true);
                        }
                        metricRecordHelper.endRecord("cardsLoading");

                        if (!TextUtils.isEmpty(uri)) {
                            metricRecordHelper.addData("uri", uri);
                        }

                        LinkedHashMap<String, String> recordMap = metricRecordHelper.getPreMetricData();
                        recordMap.putAll(metricsMap);
                        metricInfoListener.onCallBack(metricScene, recordMap);

                        metricRecordHelper.clear();
                    }));
        }

    }

    public void setFistTabShowListenter(FistTabFragment fistTabFragment) {
        this.fistTabFragment = fistTabFragment;
    }

    public void setInteractiveListener(CardActionCallback interactiveListener) {
        this.interactiveListener = interactiveListener;
    }

    public void setDrawInWindow(boolean isDrawInWindow) {
        this.isDrawInWindow = isDrawInWindow;
    }

    /**
     * Empty in this class.
     */
    public void caclutExpose(int page) {

    }

    /**
     * Returning true lets initListView compute metrics from the stored response.
     */
    public boolean isSynCallbackMetricInfo() {
        return false;
    }

    /**
     * Empty in this class; onClickShareBtn calls it with the share url.
     */
    public void clickShareAnalytic(String shareUrl) {

    }
}
