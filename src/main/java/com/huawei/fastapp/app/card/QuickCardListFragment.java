/*
 * Hosts a list of quick cards and turns taps on them into navigation. Taps arrive in two ways:
 * from the card list through onClick, or as JSON from card nodes through onClickApp and
 * onClickMore. Both paths end in dispatchCardClick, which uses the bean's detail id and package to
 * choose a deep link, an in-app web page, a fast app launch or an app detail page. When the
 * parental content switch is on, a fast app launch first goes through a password screen and
 * resumes in onActivityResult. DetailLauncher builds the list's data provider from a cached or
 * injected detail response, and lifecycle and visibility callbacks are passed on to a
 * QuickCardListAdapter.
 */
package com.huawei.fastapp.app.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventDispatcher;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appmarket.support.video.VideoPlayManager;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.app.card.adatpter.QuickCardListAdapter;
import com.huawei.fastapp.app.card.node.QuickCardNodeListener;
import com.huawei.fastapp.app.card.support.CardClickHelper;
import com.huawei.fastapp.app.card.support.FastAppLauncher;
import com.huawei.fastapp.FastLoadingController;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.ResponseCache;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;
import com.huawei.fastapp.EventKeyProvider;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.PackageConstants;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class QuickCardListFragment<T extends AppListFragmentProtocol> extends BaseListFragment<T>
        implements QuickCardNodeListener, IAppListFragmentListener {
    private static final String LOADING_CONTROL_NAME_KEY = "LOADING_CTL_NAME";
    private static final int REQUEST_CODE_DETAIL = 1001;
    private static final String SELECTED_TAB_POSITION_KEY = "seleted_tab_postion";
    private static final String TAG = "QuickCardListFragment";
    /**
     * Created lazily by getCardHelper; use that accessor rather than the field, which stays null
     * until the first click.
     */
    protected CardClickHelper cardHelper;
    protected DetailLauncher detailLauncher = new DetailLauncher();
    /**
     * True while this fragment is the selected column or after setDrawInWindow(true);
     * loadDetailData only changes it when it is false, copying the request's single-fragment flag.
     */
    protected boolean drawInWindow = false;
    private boolean loadingDisabled = false;
    private PasswordVerifier passwordVerifier = new PasswordVerifier();
    /**
     * Detail response handed in through setResponse; loadDetailData replaces it with any entry
     * cached for this fragment's uri before using it.
     */
    private TaskFragment.Response response;

    /**
     * Starts the app detail page for a card and turns a stored detail response into this list's
     * data provider, reading and writing the enclosing fragment's protocol, uri, response and
     * provider fields.
     */
    protected class DetailLauncher {
        /**
         * Acts only when the host activity is an AppDetailActivity whose protocol carries a
         * non-empty event key; otherwise the request keeps the key it already has.
         */
        private void copyEventKeyFromDetail(FragmentActivity fragmentActivity, AppDetailActivityProtocol.Request request) {
            if (!(fragmentActivity instanceof AppDetailActivity)) {
                return;
            }
            AppDetailActivityProtocol protocol = ((AppDetailActivity) fragmentActivity).getProtocol();
            if (protocol != null) {
                String eventKey = protocol.getRequest().getEventKey();
                if (!TextUtils.isEmpty(eventKey)) {
                    request.setEventKey(eventKey);
                }
            }
        }

        private void launchDetail(String detailId, String trace) {
            FragmentActivity activity = QuickCardListFragment.this.getActivity();
            AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request(detailId, trace);
            // Order matters: the key from an EventKeyProvider host is set first, and a non-empty
            // key from a hosting detail page then overwrites it.
            setEventKeyFromActivity(activity, request);
            copyEventKeyFromDetail(activity, request);
            AppDetailActivityProtocol appDetailActivityProtocol = new AppDetailActivityProtocol();
            appDetailActivityProtocol.setRequest(request);
            Launcher.getLauncher().startActivity(QuickCardListFragment.this.getActivity(), new Offer("appdetail.activity", appDetailActivityProtocol));
        }

        private void setEventKeyFromActivity(FragmentActivity fragmentActivity, AppDetailActivityProtocol.Request request) {
            if (fragmentActivity instanceof EventKeyProvider) {
                request.setEventKey(String.valueOf(((EventKeyProvider) fragmentActivity).getEventKey()));
            }
        }

        /**
         * Returns null when the fragment has no protocol or the protocol has no request.
         */
        public String getAId() {
            AppListFragmentProtocol appListFragmentProtocol = (AppListFragmentProtocol) QuickCardListFragment.this.getProtocol();
            if (appListFragmentProtocol == null || appListFragmentProtocol.getRequest() == null) {
                return null;
            }
            return appListFragmentProtocol.getRequest().getAId();
        }

        /**
         * Reads the "detailId" and "trace" keys; a key missing from the fastjson object yields
         * null, which is passed on into the detail request.
         */
        public void launchDetailFromJson(JSONObject jsonObject) {
            launchDetail(jsonObject.getString("detailId"), jsonObject.getString("trace"));
        }

        public void launchDetailFromBean(BaseCardBean baseCardBean) {
            launchDetail(baseCardBean.getDetailId_(), baseCardBean.getTrace_());
        }

        /**
         * Does nothing without a request in the protocol, and builds a provider only while none
         * exists; after that, calls change at most drawInWindow and response.
         */
        public void loadDetailData() {
            AppListFragmentProtocol appListFragmentProtocol = (AppListFragmentProtocol) QuickCardListFragment.this.getProtocol();
            if (appListFragmentProtocol != null && appListFragmentProtocol.getRequest() != null) {
                QuickCardListFragment quickCardListFragment = QuickCardListFragment.this;
                if (!quickCardListFragment.drawInWindow) {
                    quickCardListFragment.drawInWindow = appListFragmentProtocol.getRequest().isSingleFragment();
                }
                // A cached entry for this uri takes precedence over a response given through
                // setResponse.
                TaskFragment.Response cachedResponse = ResponseCache.get(QuickCardListFragment.this.uri);
                if (cachedResponse != null) {
                    QuickCardListFragment.this.response = cachedResponse;
                }
                if (QuickCardListFragment.this.response != null && QuickCardListFragment.this.provider == null) {
                    // The cache entry is removed as soon as it is consumed, so a later load for
                    // the same uri cannot rebuild from it.
                    ResponseCache.remove(QuickCardListFragment.this.uri);
                    BaseDetailResponse detailResponse = (DetailResponse) IntentUtils.convert(QuickCardListFragment.this.response.responseObj, DetailResponse.class, true);
                    QuickCardListFragment.this.titleName = detailResponse.getName_();
                    QuickCardListFragment.this.returnTabId = detailResponse.getReturnTabId_();
                    QuickCardListFragment.this.analyticId = detailResponse.getStatKey_();
                    QuickCardListFragment quickCardListFragment2 = QuickCardListFragment.this;
                    quickCardListFragment2.setTabItemList(quickCardListFragment2.getTabItemList(detailResponse));
                    QuickCardListFragment.this.setDataLayoutVisiable(true);
                    BaseDetailRequest baseDetailRequest = (BaseDetailRequest) IntentUtils.convert(QuickCardListFragment.this.response.request, BaseDetailRequest.class, true);
                    // On a multi-tab page the default tab's data is added from the request and
                    // response before initPageData reads the response.
                    if (QuickCardListFragment.this.isMultiTabPage()) {
                        QuickCardListFragment.this.addDefaultPageData(baseDetailRequest, detailResponse);
                    }
                    QuickCardListFragment.this.initPageData(detailResponse);
                    // The provider is built with the application context rather than the activity.
                    // It becomes the fragment's provider and, when a cache provider exists, is
                    // also stored there under fragmentId.
                    CardDataProvider createProvider = QuickCardListFragment.this.createProvider(ApplicationWrapper.getInstance().getContext());
                    QuickCardListFragment.this.dataProviderCreator.createProvider(createProvider, baseDetailRequest, detailResponse, true);
                    QuickCardListFragment.this.provider = createProvider;
                    if (QuickCardListFragment.this.cacheProvider != null) {
                        QuickCardListFragment.this.cacheProvider.setProvider(QuickCardListFragment.this.fragmentId, createProvider);
                    }
                }
            }
        }
    }

    /**
     * Holds the card whose launch waits on the parental-control password and launches it once
     * onActivityResult reports success.
     */
    private class PasswordVerifier {
        /**
         * Replaced on each verifyPasswordThen call and not cleared after a launch.
         */
        BaseCardBean pendingBean;

        private PasswordVerifier() {
            this.pendingBean = null;
        }

        private void launchPendingCard() {
            BaseCardBean baseCardBean = this.pendingBean;
            if (baseCardBean != null) {
                if (baseCardBean.isH5FastApp()) {
                    FastAppLauncher.launchH5App(QuickCardListFragment.this.getContext(), this.pendingBean);
                } else {
                    FastAppLauncher.launchApp(this.pendingBean.getPackage_(), this.pendingBean.getDetailId_(), 1001, QuickCardListFragment.this.getContext(), this.pendingBean.detailType_);
                }
            }
        }

        // Asks the parental control app for the password; the card is launched once it is confirmed
        private void verifyPasswordThen(BaseCardBean baseCardBean) {
            // Stored before the activity starts so the result handler has a card to launch; if the
            // password screen cannot be started, the error is only logged and nothing is launched.
            this.pendingBean = baseCardBean;
            try {
                Intent intent = new Intent();
                intent.setClassName(PackageConstants.PARENT_CONTROL_PACKAGE, "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity");
                // 2001 is the request code that onActivityResult checks for this confirmation.
                QuickCardListFragment.this.startActivityForResult(intent, 2001);
            } catch (ActivityNotFoundException e) {
                Logger2.error("QuickCardListFragment", e.toString());
            } catch (SecurityException e2) {
                Logger2.error("QuickCardListFragment", e2.toString());
            }
        }
    }

    /**
     * Empty or null uris are ignored. The intent is limited to the given package so it resolves to
     * DeepLinkActivity there; a missing activity is logged, not thrown.
     */
    private void startDeepLink(@NonNull Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(context, DeepLinkActivity.class);
            intent.setData(Uri.parse(uri));
            intent.setPackage("com.huawei.fastapp");
            Logger2.info("QuickCardListFragment", "Start activity, intent: " + intent.toString());
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error("QuickCardListFragment", "Failed to start activity, intent: " + intent.toString());
            }
        }
    }

    /**
     * Detail ids can carry a routing prefix: "deeplink|a|b" opens b as a deep link, "html|u" opens
     * u in the web view, and anything else goes to the package check. A null detail id is treated
     * as empty, so it goes straight to the package check.
     */
    private void dispatchCardClick(@NonNull BaseCardBean baseCardBean) {
        String url;
        List parts;
        String detailId_ = baseCardBean.getDetailId_() == null ? "" : baseCardBean.getDetailId_();
        if (detailId_.startsWith("deeplink")) {
            parts = Arrays.asList(detailId_.split("\\|", 3));
            if (parts.size() == 3 && getContext() != null) {
                url = (String) parts.get(2);
                startDeepLink(getContext(), url);
                return;
            }
        }
        if (detailId_.startsWith("html")) {
            // Limit 2 keeps everything after the first '|' as the address, so "html|a|b" opens
            // "a|b"; a bare "html" gives one part and falls through.
            parts = Arrays.asList(detailId_.split("\\|", 2));
            if (parts.size() == 2 && getContext() != null) {
                url = (String) parts.get(1);
                openWebView(getContext(), url);
                return;
            }
        }
        // A card with a package is launched as a fast app; a card without one opens its app detail
        // page instead.
        if (!TextUtils.isEmpty(baseCardBean.getPackage_())) {
            // With the parental content switch on, the launch waits for the password result in
            // onActivityResult.
            if (RpkRestrictionsManager.getInstance().isParentControlContentSwitchOn()) {
                this.passwordVerifier.verifyPasswordThen(baseCardBean);
            } else if (baseCardBean.isH5FastApp()) {
                FastAppLauncher.launchH5App(getContext(), baseCardBean);
            } else {
                FastAppLauncher.launchApp(baseCardBean.getPackage_(), baseCardBean.getDetailId_(), baseCardBean.getNonAdaptType_(), getContext(), baseCardBean.detailType_);
            }
        } else {
            this.detailLauncher.launchDetailFromBean(baseCardBean);
        }
    }

    /**
     * The address is parsed and rebuilt through Uri.Builder before it goes into the bundle, and
     * the web view is asked to show a title bar. Empty addresses are ignored, and a missing
     * activity is only logged.
     */
    private void openWebView(@NonNull Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_bundle_url", builder.build().toString());
            bundle.putBoolean("intent_bundle_is_had_title_bar", true);
            intent.putExtras(bundle);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error("QuickCardListFragment", "Failed to start activity, intent: " + intent.toString());
            }
        }
    }

    @Override
    public void onClickMore(JSONObject jsonObject) {
        // Both values are used only for the debug log; launchDetailFromJson reads the JSON again
        // itself.
        String detailId = jsonObject.getString("detailId");
        String traceId = jsonObject.getString("traceId");
        this.detailLauncher.launchDetailFromJson(jsonObject);
        Logger2.debug("QuickCardListFragment", "quick card item onClickMoretraceId:" + traceId + " + detailId" + detailId);
    }

    @Override
    public void onClickApp(JSONObject jsonObject) {
        StringBuilder sb;
        String detailId = jsonObject.getString("detailId");
        String name = jsonObject.getString("name");
        String layoutId = jsonObject.getString("layoutId");
        Logger2.debug("QuickCardListFragment", "quick card item onClickappName:" + name + " + detailId" + detailId);
        BaseCardBean baseCardBean = new BaseCardBean();
        // The fastjson object is a Map, so org.json builds its own object from it for the bean's
        // fromJson parser.
        org.json.JSONObject beanJson = new org.json.JSONObject(jsonObject);
        try {
            baseCardBean.fromJson(beanJson);
            // Applied after fromJson, so this layout id is the one the bean keeps.
            baseCardBean.setLayoutID(layoutId);
            // Routing runs before the click helper is told, and only when parsing succeeded; any
            // parse failure below is only logged and the tap has no further effect.
            dispatchCardClick(baseCardBean);
            getCardHelper().onCardClick(baseCardBean);
        } catch (IllegalAccessException e) {
            sb = new StringBuilder();
            sb.append("parse json error:");
            sb.append(e.getMessage());
            Logger2.error("QuickCardListFragment", sb.toString());
        } catch (java.lang.InstantiationException e2) {
            sb = new StringBuilder();
            sb.append("parse json error:");
            sb.append(e2.getMessage());
            Logger2.error("QuickCardListFragment", sb.toString());
        } catch (ClassNotFoundException e3) {
            sb = new StringBuilder();
            sb.append("parse json error:");
            sb.append(e3.getMessage());
            Logger2.error("QuickCardListFragment", sb.toString());
        } catch (JSONException e4) {
            sb = new StringBuilder();
            sb.append("parse json error:");
            sb.append(e4.getMessage());
            Logger2.error("QuickCardListFragment", sb.toString());
        }
    }

    @Override
    protected CardListAdapter createAdapter(Context context, CardDataProvider cardDataProvider) {
        return new QuickCardListAdapter(context, cardDataProvider);
    }

    /**
     * Needs listView to exist on the first call, since the helper is built around it and then
     * reused for every later click.
     */
    protected CardClickHelper getCardHelper() {
        if (this.cardHelper == null) {
            this.cardHelper = new CardClickHelper(this.listView);
        }
        return this.cardHelper;
    }

    /**
     * Rebuilds the controller from the class name that setLoadingControl stored in the arguments,
     * which are kept across fragment recreation. The class needs a public no-argument constructor;
     * a class that is not a LoadingControler, or that fails to instantiate, falls back to
     * FastLoadingController.
     */
    @Override
    protected LoadingControler getLoadingControl() {
        LoadingControler loadingControler = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            String className = arguments.getString("LOADING_CTL_NAME");
            if (className != null) {
                try {
                    Object newInstance = Class.forName(className).newInstance();
                    if (newInstance instanceof LoadingControler) {
                        loadingControler = (LoadingControler) newInstance;
                    } else {
                        FastAppLogger.warn(TAG, "instance " + className + "cannot cast  LoadingControler");
                    }
                } catch (java.lang.InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("instance ");
                    sb.append(className);
                    sb.append(" error");
                    FastAppLogger.error(TAG, sb.toString(), e);
                }
            }
        }
        if (loadingControler == null) {
            return new FastLoadingController(this.loadingDisabled);
        }
        return loadingControler;
    }

    @Override
    protected void initListViewAdapter() {
        super.initListViewAdapter();
        // Registers this fragment as the node listener so taps inside quick card nodes reach
        // onClickApp and onClickMore.
        CardListAdapter cardListAdapter = this.cardListAdapter;
        if (cardListAdapter instanceof QuickCardListAdapter) {
            ((QuickCardListAdapter) cardListAdapter).setNodeListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FastAppLogger.info(TAG, "onActivityResult requestCode=" + requestCode);
        // Results for request code 1001 are ignored here; only 2001, the password confirmation, is
        // acted on.
        if (requestCode == 1001) {
            return;
        }
        if (requestCode == 2001) {
            // -1 is Activity.RESULT_OK; any other result, including a cancelled password screen,
            // leaves the pending card unlaunched.
            if (resultCode == -1) {
                this.passwordVerifier.launchPendingCard();
            } else {
                Logger2.error("QuickCardListFragment", "password error");
            }
        } else {
            Logger2.error("QuickCardListFragment", "unknown requestCode");
        }
    }

    @Override
    public void onClick(int eventType, AbsCard absCard) {
        // Only event types 0 and 9 are handled; every other event is ignored.
        if (eventType == 0 || 9 == eventType) {
            BaseCardBean baseCardBean = null;
            // A bean of another type is logged here and then rejected by the null check below.
            if (absCard.getBean() instanceof BaseCardBean) {
                baseCardBean = (BaseCardBean) absCard.getBean();
            } else {
                FastAppLogger.warn(TAG, "cardBean cannot cast BaseCardBean");
            }
            if (baseCardBean instanceof BaseDistCardBean) {
                BaseDistCardBean baseDistCardBean = (BaseDistCardBean) absCard.getBean();
                baseCardBean = baseDistCardBean;
                // A distributed-card bean needs a detail id or intent info; when both are null the
                // tap is dropped without logging.
                if (baseDistCardBean == null || baseDistCardBean.getDetailId_() == null && baseDistCardBean.getIntentInfo_() == null) {
                    return;
                }
            }
            if (baseCardBean == null) {
                FastAppLogger.warn(TAG, "onClick, cardBean == null");
                return;
            }
            // The shared CardEventDispatcher gets the first chance, and dispatchCardClick runs
            // only when it returns false; beans without a detail id skip routing entirely. The
            // click helper is notified in every case that reaches this point.
            if (baseCardBean.getDetailId_() != null && !CardEventDispatcher.getInstance().dispatch(getActivity(), baseCardBean, eventType)) {
                dispatchCardClick(baseCardBean);
            }
            getCardHelper().onCardClick(baseCardBean);
        }
    }

    @Override
    public void onColumnSelected(int position) {
        super.onColumnSelected(position);
        // Marks this column as shown and attaches the list to the video manager;
        // onColumnUnselected reverses both.
        this.drawInWindow = true;
        VideoPlayManager.getInstance().bindListView(this.listView);
    }

    @Override
    public void onColumnUnselected() {
        super.onColumnUnselected();
        this.drawInWindow = false;
        VideoPlayManager.getInstance().unbindListView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CardListAdapter cardListAdapter = this.cardListAdapter;
        // Only an adapter that implements ConfigurationChangeListener is told about configuration
        // changes.
        if (cardListAdapter instanceof ConfigurationChangeListener) {
            ((ConfigurationChangeListener) cardListAdapter).onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This and the lifecycle callbacks below reach the adapter only when it is a
        // QuickCardListAdapter, and always after the base fragment has handled them.
        CardListAdapter cardListAdapter = this.cardListAdapter;
        if (cardListAdapter instanceof QuickCardListAdapter) {
            ((QuickCardListAdapter) cardListAdapter).onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CardListAdapter cardListAdapter = this.cardListAdapter;
        if (cardListAdapter instanceof QuickCardListAdapter) {
            ((QuickCardListAdapter) cardListAdapter).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CardListAdapter cardListAdapter = this.cardListAdapter;
        if (cardListAdapter instanceof QuickCardListAdapter) {
            ((QuickCardListAdapter) cardListAdapter).onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CardListAdapter cardListAdapter = this.cardListAdapter;
        if (cardListAdapter instanceof QuickCardListAdapter) {
            ((QuickCardListAdapter) cardListAdapter).onStop();
        }
    }

    public void setDrawInWindow(boolean drawInWindow) {
        this.drawInWindow = drawInWindow;
    }

    @Override
    public void setLoadingControl(LoadingControler loadingControler) {
        // A null controller is ignored. The class name goes into the arguments so
        // getLoadingControl can rebuild the controller by reflection; without arguments, only the
        // field is set.
        if (loadingControler != null) {
            this.loadingCtl = loadingControler;
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putString("LOADING_CTL_NAME", loadingControler.getClass().getName());
            }
        }
    }

    @Override
    public void setResponse(TaskFragment.Response response) {
        // Read later by loadDetailData, where a cached response for the same uri takes priority.
        this.response = response;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The new visibility reaches the adapter after the base class has recorded it.
        CardListAdapter cardListAdapter = this.cardListAdapter;
        if (cardListAdapter instanceof QuickCardListAdapter) {
            ((QuickCardListAdapter) cardListAdapter).onUserVisibleHint(isVisibleToUser);
        }
    }
}
